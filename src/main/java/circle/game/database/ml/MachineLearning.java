/*
 * Reads learned boards from tbl_boards in machine_learning.db, opened through SQLiteAssetHelper
 * with the same name and version that LearningRecordHelper uses. isExist checks whether a board
 * already appears in a stored row. search returns a random move list for a matching board.
 * getBoard extracts one segment of a chosen row, and countBoardInDatabase tallies entries by their
 * '_' separators. The connection is opened once in the constructor and reused by every query.
 */
package circle.game.database.ml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import circle.game.ai.LearningData;
import circle.game.libraries.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MachineLearning extends SQLiteAssetHelper
{
    private static final String DATABASE_NAME    = "machine_learning.db";
    private static final String TABLE_NAME       = "tbl_boards";
    private static final int    DATABASE_VERSION = 5;
    private static final String SEARCH           = "boards";

    private SQLiteDatabase database;

    public MachineLearning(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
        database = getWritableDatabase();
    }

    /**
     * Swaps the players in a board string by passing each digit through alterPlayer and keeping
     * commas, so "102,2" becomes "201,1"; any other character throws NumberFormatException.
     */
    private String forOpositePlayer(String nowBoard)
    {
        String output = "";

        for (int i = 0; i < nowBoard.length(); i++)
        {
            char coins = nowBoard.charAt(i);

            if (coins == ',') output += coins;
            else output += (alterPlayer(Integer.parseInt(nowBoard.charAt(i) + "")));
        }

        return output;
    }

    public int countBoardInDatabase()
    {
        Cursor  cursor = database.rawQuery("SELECT * FROM" + " " + TABLE_NAME, null);
        int     counter = 0;

        if (cursor.moveToFirst()) {
            do {
                String item = cursor.getString(1);
                String replace = item.replace("_", "");
                // Counts the '_' separators in each row by length difference and subtracts one, so
                // "a=1_b=2_" has two and adds 1; an empty table gives 0.
                counter += item.length() - replace.length() - 1;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return counter;
    }

    public String getBoard(int rowId, int play, boolean forFriend)
    {
        String sql      = "SELECT * FROM tbl_boards WHERE _id='" + rowId + "'";
        Cursor  cursor  = database.rawQuery(sql, null);

        cursor.moveToFirst();
        String output = cursor.getString(1);
        cursor.close();

        // The row is split on '_', and play 0 selects the second segment; for example, "a_b_c"
        // with play 1 gives "c". The row must exist and hold that many segments.
        if (forFriend) return forOpositePlayer(LearningData.convertToNormalBoard(output.split("_")[play + 1]));
        else return LearningData.convertToNormalBoard(output.split("_")[play + 1]);
    }

    public boolean isExist(String board){
        String query    = "SELECT * FROM " + TABLE_NAME + " WHERE " + SEARCH + " LIKE ?";
        Cursor cursor   = database.rawQuery(query, new String[]{ "%" + board + "%" });
        // Matches when board occurs anywhere inside a stored row, because the argument is wrapped
        // in '%' on both sides.
        int count       = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public String search(String current, String alter)
    {
        List<String> output = new ArrayList<>();
        String query        = "SELECT * FROM " + TABLE_NAME + " WHERE " + SEARCH + " LIKE ?" + " OR " + SEARCH + " LIKE ?";

        Cursor cursor       = database.rawQuery(query, new String[]{ "%" + current + "%", "%" + alter + "%" });
        if (cursor.moveToFirst()) {
            do {
                String item = cursor.getString(1);

                // Rows matched only through alter are skipped here, so alter widens the query but
                // adds no moves.
                if (item.contains(current))
                {
                    try {
                        int start   = 0;
                        while ((start = item.indexOf(current, start)) >= 0)
                        {
                            // For each occurrence of current, takes the text from the next '=' up
                            // to the following '_'; for "X=12_Y=34_" and current "X", that is
                            // "12". Incrementing start also finds later and overlapping
                            // occurrences.
                            int t = item.indexOf("=", start) + 1;
                            output.add(item.substring(t, item.indexOf("_", t)));
                            start++;
                        }
                    }catch (Exception ignore){}
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Picks at random among all collected moves, so a move found several times is more likely;
        // returns an empty string when nothing matched.
        if (output.size() > 0) return output.get(new Random().nextInt(output.size()));
        else return "";
    }

    private int alterPlayer(int move)
    {
        int value = move;

        // Only 1 and 2 are swapped; any other value, such as 0, passes through unchanged.
        if (value == 1) value = 2;
        else if (value == 2) value = 1;

        return value;
    }
}
