package circle.game.ai;

/**
 * The board tables of {@link Data} as an object, for the two-player AI.
 */
public class Data1 {

    public String[] getMove(int row, int col) {
        return Data.getMove(row, col);
    }

    public String[] getBeat(int row, int col) {
        return Data.getBeat(row, col);
    }
}
