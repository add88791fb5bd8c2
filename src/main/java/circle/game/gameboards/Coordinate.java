/*
 * Computes pixel positions for board points on a 9-row by 5-column grid. Rows 2 to 6 form a full 5
 * by 5 square, and rows 0–1 and 7–8 fill only some columns to make top and bottom triangles.
 * Results live in static arrays shared by every instance, so the latest prepare call wins and the
 * getters return those live arrays.
 */
package circle.game.gameboards;

import android.content.Context;

public class Coordinate {

    private static int[][] positionX = new int[9][5];
    private static int[][] positionY = new int[9][5];
    private static Context context;

    public Coordinate(Context context) {
        Coordinate.context = context;
    }

    public void prepare(int width, int height) {

        // A 60-pixel margin is kept left and right and 40 top and bottom. For a 600 by 800 view:
        // iW=240, iH=240, gapX=gapY=120. Columns fall at x 60, 180, 300, 420, 540, and rows 2 to 6
        // at y 160 to 640.
        int iW = (width - 120) / 2;
        int iH = (height - 80) / 3;
        int gapX = iW / 2;
        int gapY = iH / 2;
        for (int i = 2; i < 7; i++) {
            for (int j = 0; j < 5; j++) {
                positionX[i][j] = 60 + j * gapX;
                positionY[i][j] = (i - 1) * gapY + 40;
            }
        }

        // Set Triangle position
        positionX[0][0] = positionX[2][1];
        positionY[0][0] = 40;
        positionX[0][2] = positionX[2][2];
        positionY[0][2] = 40;
        positionX[0][4] = positionX[2][3];
        positionY[0][4] = 40;
        // Row 1 sits halfway between the top apex row and row 2. With the 600 by 800 example,
        // (1,1) is (240,100) and (1,3) is (360,100). Only columns 1 to 3 are set here; row 0 uses
        // columns 0, 2 and 4, and every unset cell in rows 0, 1, 7 and 8 stays 0.
        positionX[1][1] = (positionX[0][0] + positionX[2][2]) / 2;
        positionY[1][1] = (positionY[0][0] + positionY[2][2]) / 2;
        positionX[1][2] = positionX[2][2];
        positionY[1][2] = (positionY[0][0] + positionY[2][2]) / 2;
        positionX[1][3] = (positionX[0][4] + positionX[2][2]) / 2;
        positionY[1][3] = (positionY[0][4] + positionY[2][2]) / 2;
        positionX[8][0] = positionX[6][1];
        // The bottom triangle mirrors the top one, with its base row 40 pixels above the bottom
        // edge. In the example that is y 760, so row 7 lands at (640+760)/2 = 700.
        positionY[8][0] = height - 40;
        positionX[8][2] = positionX[6][2];
        positionY[8][2] = height - 40;
        positionX[8][4] = positionX[6][3];
        positionY[8][4] = height - 40;
        positionX[7][1] = positionX[1][1];
        positionY[7][1] = (positionY[6][1] + positionY[8][0]) / 2;
        positionX[7][2] = positionX[1][2];
        positionY[7][2] = positionY[7][1];
        positionX[7][3] = positionX[1][3];
        positionY[7][3] = positionY[7][1];
    }

    public int[][] getPositionX() {
        return positionX;
    }

    public int[][] getPositionY() {
        return positionY;
    }
}
