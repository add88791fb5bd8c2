package circle.game.ai.pojo;

/**
 * A board cell: x is the row, y the column.
 */
public class XY {
    private final int x;
    private final int y;

    public XY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
