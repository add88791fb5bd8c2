package circle.game.ai;

public class Value {
   public static final int ROW = 9;

    // Each board that has lower points will be considered as weaker

    // Moving
//    WHEN MOVE TO SAFE POINTS
    public static Float SAFE_MOVE = 2f;
    // beaten is the worst move
    public static Float BEATEN_MOVE = -8f;
    /**
     * EMPTY and NOT_PLAYER share 3, and DISABLE is 4, so neither can be mistaken for a player
     * code.
     */
    public static final int EMPTY = 3;
    // defence before beating sometimes is worse than beating if can't break the defence
    public static Float DEFENCING_BEFORE_MOVE = -2f;
    public static Float DEFENCING_AFTER_MOVE = 2f;
    public static Float SELF_DEFENCE_MOVE = 2f;
//    if this action can cause another action to trap the opp then it will be good
    public static Float TRAP_MOVE = 2f;
    public static Float SELF_TRAP_MOVE = -2f;
    public static Float IN_DANGER_MOVE = 4f;
    public static Float MOVE_WILL_BEAT = 2f;
    public static Float MOVE_WILL_Be_BEAT_THEN = -2f;

    //    Beating
    public static Float FAR_BEATEN =-2f;
    public static final int NOT_PLAYER = 3;
    public static int BEAT_MOVE = -2;
    public static int BEAT_1_PLUS = 1;
    public static int BEAT_1_Minus = -1;


    public static final int DISABLE = 4;
    public static final int NEGATIVE = -1;
    public static final int COLUMN = 5;

    public static int SAFE_TRAP = -2;
    public static int BEAT_TRAP = -2;
    public static int DEFENCE_MOVE = 3;
    public static int BEAT_ME = -2;
    public static int SAFE_BEAT = 4;
    public static int SAFE_DEFENCE_BEAT = 5;
    public static int ONE_ONE_BEAT = 2;
    public static int ONE_ONE_DEFENCE_BEAT = 3;
    /**
     * HUMAN and ME are both 2, and ANDROID and OPP are both 1. A comparison against either alias
     * sees the same cells.
     */
    public static final int HUMAN = 2;
    public static final int ME = 2;
    public static final int OPP = 1;
    public static final int ANDROID = 1;
    public static int SAFE_TWO_BEAT = 6;
    public static int TWO_ONE_BEAT = 4;
    public static int TWO_TWO_BEAT = 2;

    public static int MORE_BEAT = 6;

    public static int WILL_BEAT = -1;

//    even self blocked, if the dest can be belonged by new placed ball
//    and opp cant beat anymore, then this position will be high
    public static int SAFE_SELF_DEFENCE_MOVE = 4;


}
