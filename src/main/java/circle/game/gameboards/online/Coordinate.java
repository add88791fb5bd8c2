/*
 * Computes the screen positions of the 9×5 grid of board points for the online board, keeping them
 * in two static arrays that every Coordinate instance shares. The constructor stores the Context,
 * and prepare must run before the getters are used, because it needs that Context to turn the
 * margins into pixels and only then fills X and Y. The getters return those same static arrays, so
 * a later prepare call changes what earlier callers already hold.
 */
package circle.game.gameboards.online;

import android.content.Context;
import android.graphics.Canvas;

import circle.game.gameboards.Properties;

public class Coordinate {
    private static Context context;
    public static int[][] X = new int[9][5], Y = new int[9][5];
    private static int jumpX, jumpY, rectWidth, rectHeight, marginX, marginY;
    private static Canvas canvas;

    public Coordinate(Context context) {
        Coordinate.context = context;
    }

    public void prepare(int screenWidth, int screenHeight) {

        // margin of left and right
        marginX = Properties.pxToDp(context, Properties.MARGIN_ONLINE_X);
        // margin of top and bottom
        marginY = Properties.pxToDp(context, Properties.MARGIN_ONLINE_Y);

        // The usable width is split into two rectangles and the usable height into three, and half
        // of each becomes the step between points. For example, with screenWidth 1000 and marginX
        // 50, rectWidth is 450 and jumpX is 225, so columns 0..4 fall at x = 50, 275, 500, 725 and
        // 950.
        rectWidth = (screenWidth - (marginX * 2)) / 2;
        rectHeight = (screenHeight - (marginY * 2)) / 3;

        jumpX = rectWidth / 2;
        jumpY = rectHeight / 2;

        // fill the middle rows 2..6 with evenly spaced points
        for (int i = 2; i < 7; i++) {
            for (int j = 0; j < 5; j++) {
                X[i][j] = marginX + (jumpX * j);
                // Row i sits i-1 vertical steps below the top margin, so rows 2..6 run from one
                // step to five steps down, which leaves room for the narrow rows 0, 1, 7 and 8.
                Y[i][j] = marginY + ((i - 1) * jumpY);
            }
        }
        // now top row
        X[0][0] = X[2][1];
        Y[0][0] = marginY;
        X[0][2] = X[2][2];
        Y[0][2] = marginY;
        X[0][4] = X[2][3];
        Y[0][4] = marginY;
        // below top row
        X[1][1] = (X[0][0] + X[2][2]) / 2;
        Y[1][1] = (marginY + Y[2][2]) / 2;
        X[1][2] = X[2][2];
        Y[1][2] = (marginY + Y[2][2]) / 2;
        X[1][3] = (X[0][4] + X[2][2]) / 2;
        Y[1][3] = (marginY + Y[2][2]) / 2;
        // now last bottom row
        X[8][0] = X[2][1];
        Y[8][0] = screenHeight - marginY;
        X[8][2] = X[2][2];
        Y[8][2] = screenHeight - marginY;
        X[8][4] = X[2][3];
        Y[8][4] = screenHeight - marginY;
        // above bottom row
        X[7][1] = X[1][1];
        Y[7][1] = (screenHeight - marginY + Y[6][2]) / 2;
        X[7][2] = X[1][2];
        Y[7][2] = (screenHeight - marginY + Y[6][2]) / 2;
        X[7][3] = X[1][3];
        Y[7][3] = (screenHeight - marginY + Y[6][2]) / 2;
    }

    public int[][] getPositionX() {
        return X;
    }

    public int[][] getPositionY() {
        return Y;
    }

}
