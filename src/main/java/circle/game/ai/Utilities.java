/*
 * Provides board helpers for the 9 by 5 int grid: finding a player's cells, counting both sides'
 * pieces, and turning the grid into text and back. It also has digit-string parsing, a coin toss
 * and blocking pauses that swallow interruption.
 */
package circle.game.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utilities {

    /**
     * Scans row by row and returns "RC" codes in the same format Data's tables use; the board must
     * be at least 9 by 5.
     */
    public static List<String> getPlayerPosition(int player, int[][] board) {
        List<String> playerPos = new ArrayList<>();
        for (int R = 0; R < Value.ROW; R++) {
            for (int C = 0; C < Value.COLUMN; C++) {

                if (board[R][C] == player) {
                    playerPos.add("" + R + C);
                }
            }
        }

        return playerPos;
    }
    public static List<int[]> getPlayerLocation(int player, int[][] board) {
        List<int[]> playerPos = new ArrayList<>();
        for (int R = 0; R < Value.ROW; R++) {
            for (int C = 0; C < Value.COLUMN; C++) {

                if (board[R][C] == player) {
                    playerPos.add(new int[]{R,C});
                }
            }
        }

        return playerPos;
    }

    public static boolean toss() {
        // Uses a new Random on every call.
        return new Random().nextBoolean();
    }

    public static void sleep() {
        try {
            Thread.sleep(400L);
        } catch (InterruptedException e) {

        }
    }

    public static int[] stringToArrayInt(String string) {
        int[] array = new int[string.length()];
        for (int i = 0; i < string.length(); i++) {
            // Dash characters leave 0 in their slot, so "2200-11" gives {2, 2, 0, 0, 0, 1, 1} and
            // keeps positions aligned with the string.
            if (!(string.charAt(i) + "").equals("-"))
                array[i] = Integer.parseInt(string.charAt(i) + "");
        }
        return array;
    }

    /**
     * Cells in a row are joined by "," and rows by "-", for example "3,3,1,3,3-...", with nine row
     * groups in all.
     */
    public static String getPositionStatus(int[][] positionArray) {
        String status = "";
        String temp;
        for (int R = 0; R < Value.ROW; R++) {
            temp = "";
            for (int C = 0; C < Value.COLUMN; C++) {
                temp += positionArray[R][C] + ",";
            }
            temp = temp.substring(0, temp.length() - 1);
            status += temp + "-";
        }
        return status.substring(0, status.length() - 1);
    }

    /**
     * Reverses the string form; rows or cells absent from the text stay 0, and a non-number throws
     * NumberFormatException.
     */
    public static int[][] getPositionStatus(String positionStatus) {
        int[][] dest_position = new int[Value.ROW][Value.COLUMN];
        String[] rows = positionStatus.split("-");
        for (int R = 0; R < rows.length; R++) {
            String[] row = rows[R].split(",");
            for (int C = 0; C < row.length; C++) {
                dest_position[R][C] = Integer.parseInt(row[C]);
            }
        }
        return dest_position;
    }

    public static void sleepBeat() {
        try {
            // Fixed two-second pause; an interruption ends it early and is ignored.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {

        }
    }

    public static void sleepNormal() {
        sleepRandom();
    }

    public static void sleepRandom() {

        // random pause between 400 and 2400 ms
        int sleep = (int) ((Math.random() * ( 2000 + 1)) + 400);
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Index 0 counts Value.ME cells (2) and index 1 counts Value.OPP cells (1); other values are
     * not counted.
     */
    public static int[] getRemainBeadStatus(int[][] positionArray) {
        int[] beadRemain = {0, 0};
        for (int R = 0; R < Value.ROW; R++) {
            for (int C = 0; C < Value.COLUMN; C++) {
                int position = positionArray[R][C];
                if (position == Value.ME) {
                    beadRemain[0]++;
                }else if (position == Value.OPP) {
                    beadRemain[1]++;
                }
            }
        }

        return beadRemain;
    }
}
