/*
 * Translates board tokens to compact codes and back. Each comma-separated token is a five-digit
 * string whose first digit (1–4) selects one of four tables, and it is encoded as that digit
 * followed by the token's index in the table. convertToMLBoard encodes through getPosition, and
 * convertToNormalBoard decodes through getValue. Both use the same switch on the first digit, so
 * the two stay inverse only while the tables keep their order.
 */
package circle.game.ai;

import android.util.Log;

public class LearningData {
    /**
     * Table order defines the codes: an entry's index is its encoded value, so inserting or
     * reordering entries changes every code produced and breaks decoding of stored ones.
     */
    public static String[] ONE = {"11111", "11112", "11113", "11121", "11122", "11123", "11131", "11132", "11133",
            "11211", "11212", "11213", "11221", "11222", "11223", "11231", "11232", "11233",
            "11311", "11312", "11313", "11321", "11322", "11323", "11331", "11332", "11333",
            "12111", "12112", "12113", "12121", "12122", "12123", "12131", "12132", "12133",
            "12211", "12212", "12213", "12221", "12222", "12223", "12231", "12232", "12233",
            "12311", "12312", "12313", "12321", "12322", "12323", "12331", "12332", "12333",
            "13111", "13112", "13113", "13121", "13122", "13123", "13131", "13132", "13133",
            "13211", "13212", "13213", "13221", "13222", "13223", "13231", "13232", "13233",
            "13311", "13312", "13313", "13321", "13322", "13323", "13331", "13332", "13333",
            "14141", "14142", "14143", "14241", "14242", "14243", "14341", "14342", "14343"};
    public static String[] TWO = {"21111", "21112", "21113", "21121", "21122", "21123", "21131", "21132", "21133",
            "21211", "21212", "21213", "21221", "21222", "21223", "21231", "21232", "21233",
            "21311", "21312", "21313", "21321", "21322", "21323", "21331", "21332", "21333",
            "22111", "22112", "22113", "22121", "22122", "22123", "22131", "22132", "22133",
            "22211", "22212", "22213", "22221", "22222", "22223", "22231", "22232", "22233",
            "22311", "22312", "22313", "22321", "22322", "22323", "22331", "22332", "22333",
            "23111", "23112", "23113", "23121", "23122", "23123", "23131", "23132", "23133",
            "23211", "23212", "23213", "23221", "23222", "23223", "23231", "23232", "23233",
            "23311", "23312", "23313", "23321", "23322", "23323", "23331", "23332", "23333",
            "24141", "24142", "24143", "24241", "24242", "24243", "24341", "24342", "24343"};
    public static String[] THREE = {"31111", "31112", "31113", "31121", "31122", "31123", "31131", "31132", "31133",
            "31211", "31212", "31213", "31221", "31222", "31223", "31231", "31232", "31233",
            "31311", "31312", "31313", "31321", "31322", "31323", "31331", "31332", "31333",
            "32111", "32112", "32113", "32121", "32122", "32123", "32131", "32132", "32133",
            "32211", "32212", "32213", "32221", "32222", "32223", "32231", "32232", "32233",
            "32311", "32312", "32313", "32321", "32322", "32323", "32331", "32332", "32333",
            "33111", "33112", "33113", "33121", "33122", "33123", "33131", "33132", "33133",
            "33211", "33212", "33213", "33221", "33222", "33223", "33231", "33232", "33233",
            "33311", "33312", "33313", "33321", "33322", "33323", "33331", "33332", "33333",
            "34141", "34142", "34143", "34241", "34242", "34243", "34341", "34342", "34343"};
    /**
     * This table is shorter than the other three, so tokens starting with 4 encode to a smaller
     * index range.
     */
    public static String[] FOUR = {"41114", "41124", "41134",
            "41214", "41224", "41234",
            "41314", "41324", "41334",
            "42114", "42124", "42134",
            "42214", "42224", "42234",
            "42314", "42324", "42334",
            "43114", "43124", "43134",
            "43214", "43224", "43234",
            "43314", "43324", "43334",
    };

    private static int charToInt(char c) {
        // Parses one digit character; a non-digit throws NumberFormatException.
        return Integer.parseInt(c+"");
    }

    public static String convertToMLBoard(String simsBoard) {
        String[] stateBoard = simsBoard.split(",");
        String mlBoard = "";

        for (String s : stateBoard) {
            int player = charToInt(s.charAt(0));
            // Example: "11113" has player 1 and sits at index 2 of ONE, so it becomes "12".
            mlBoard += "" + player + getPosition(player, s) + ",";

        }
        // Drops the trailing comma left by the loop.
        mlBoard = mlBoard.substring(0, mlBoard.length() - 1);
        return mlBoard;
    }

    public static String convertToNormalBoard(String convertNumber) {
        String board;
        // Anything from the first "=" onward is discarded, so "12,25=x" decodes as "12,25".
        if (convertNumber.contains("=")) {
            board = convertNumber.substring(0, convertNumber.indexOf('='));
        } else {
            board = convertNumber;
        }

        String[] set = board.split(",");

        String normalBoard = "";

        for (String s : set) {
            int player = charToInt(s.charAt(0));
            // The index after the first digit may have several digits, for example "289" means
            // player 2, index 89.
            normalBoard += getValue(player, Integer.parseInt(s.substring(1))) + ",";

        }
        normalBoard = normalBoard.substring(0, normalBoard.length() - 1);
        Log.e("addThisBoard", normalBoard);
        return normalBoard;
    }

    public static int getPosition(int player, String s) {

        String[] playerPos;
        // Starts at -1 because it is incremented before each comparison, so a match on the first
        // entry yields 0.
        int position = -1;
        switch (player) {
            case 1:
                playerPos = ONE;
                break;
            case 2:
                playerPos = TWO;
                break;
            case 3:
                playerPos = THREE;
                break;
            case 4:
                playerPos = FOUR;
                break;
            default:
                // Any first digit outside 1–4 throws here, and so does the same switch in
                // getValue.
                throw new IllegalStateException("Unexpected value: " + player);
        }
        for (String pos : playerPos) {
            position++;
            if (pos.equals(s)) {
                break;
            }
        }
        return position;
    }

    public void test() {
    }

    public static String getValue(int player, int i) {

        String[] playerPos;
        switch (player) {
            case 1:
                playerPos = ONE;
                break;
            case 2:
                playerPos = TWO;
                break;
            case 3:
                playerPos = THREE;
                break;
            case 4:
                playerPos = FOUR;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + player);
        }
        // An index past the end of the chosen table throws ArrayIndexOutOfBoundsException.
        return playerPos[i];
    }
}
