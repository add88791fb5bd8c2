/*
 * Holds shared settings: a points value kept as text, a player cap and the 9 by 5 board size.
 */
package circle.game.ai;

public class Preference {
    public static String GAME_POINTS = "16";
    public static int MAX_PLAYER = 5;


    public static final int ROW = 9;
    public static final int COLUMN = 5;

    public static String getMaxPlayer() {
        return String.valueOf(MAX_PLAYER);
    }
}
