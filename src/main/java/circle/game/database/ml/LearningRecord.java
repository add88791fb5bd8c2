/*
 * Builds an in-memory string of learned boards and their move lists, then writes the whole string
 * as one row of tbl_boards. Entries take the form token=moves_, where moves are separated by
 * commas. Each entry is checked against the pending text and against the stored rows through
 * MachineLearning.isExist before it is appended, and a sound reports which case applied. Entries
 * are added either in one step with addBoard(token, operation, converted) or in two steps with
 * addBoard(mark) followed by addOperation. saveToDatabase persists the buffer and then clears it.
 */
package circle.game.database.ml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import circle.game.ai.LearningData;
import circle.game.utils.Sound;

import java.util.List;

public class LearningRecord {
	
	/**
	 * Pending buffer of entries; an empty string means there is nothing to save.
	 */
	String          pendingBoards = "";
    private Context       	context;
    public Sound          	sound;
    MachineLearning         machineLearning;
	
    // C O N S T R U C T O R
	public LearningRecord(Context context)
	{
        this.context            = context;
        machineLearning 		= new MachineLearning(context);
        sound                   = new Sound(context);
	}

    /**
     * Mirrors each two-digit move: the first digit becomes 8 minus it and the second becomes 4
     * minus it, while '-' and ',' are copied. For example, "12,34" becomes "72,50". Any other
     * character is read as the start of a digit pair, so a non-digit there throws
     * NumberFormatException.
     */
    private String convertToOppositeOperation(String operation)
    {
        String output = "";

        for (int i = 0; i < operation.length(); )
        {
            char input = operation.charAt(i);

            if (input == '-' || input == ',')
            {
                output += input;
                i++;
            }
            else
            {
                int position1 = Integer.parseInt(operation.charAt(i) + "");
                int position2 = Integer.parseInt(operation.charAt(i + 1) + "");

                output += (8 - position1);
                output += (4 - position2);
                i += 2;
            }
        }

        return output;
    }

	public void addBoard(String token, String operation, boolean converted)
	{
        // CHECK IF IT HAS ',' at END
        if (operation.charAt(operation.length() - 1) == ',')
        {
            operation = operation.substring(0, operation.length() - 1);
        }

		// For example, token "T" with operation "12,34" and converted true appends "T=72,50_".
		addThisBoard(token + "=" + (converted ? convertToOppositeOperation(operation) : operation) + "_");
	}

    /**
     * Expects a non-empty buffer; when the last character is neither '=' nor '_', nothing changes.
     * For example, "T=" plus "12" gives "T=12_", and adding "34" afterwards gives "T=12,34_".
     */
    public void addOperation(String operation)
    {
        // modify the last board, which ends with '=' or '_'

        if (pendingBoards.charAt(pendingBoards.length() - 1) == '=')
        {
            // ADD THE OPERATION IN PENDING BOARD AND ADD '_'
            pendingBoards += (operation + "_");
        }
        else if (pendingBoards.charAt(pendingBoards.length() - 1) == '_')
        {
            // ADD ',' AND THEN APPEND THE NEW OPERATION
            pendingBoards = pendingBoards.substring(0, pendingBoards.length() - 1);
            // The closing '_' is removed first so the new move joins the same entry instead of
            // starting a new one.
            pendingBoards += ("," + operation + "_");
        }
    }

    public void addBoard(String mark)
    {
        // Opens an entry with no moves; addOperation must follow to close it with '_'.
        pendingBoards += (mark + "=");
    }

	public void addThisBoard(String board)
	{
        Log.e("addThisBoard",board);
        LearningData.convertToNormalBoard(board);

        // The duplicate check is a substring test, so text that already appears inside a longer
        // pending entry also counts as added.
        if (pendingBoards.contains(board))
		{
            Log.e("addThisBoard","Board already added");
            sound.play(Sound.SOUND_ML_ALREADY_ADDED, true);
        }
		else if (machineLearning.isExist(board))
		{
            Log.e("addThisBoard","Board is in database");
            sound.play(Sound.SOUND_ML_IN_DATABASE, true);
		}
		else
		{
            // Only a board found neither in the buffer nor in the database gets appended.
            pendingBoards += board;
            Log.e("addThisBoard","Board Added");
            sound.play(Sound.SOUND_ML_LEARNED, true);
        }
    }

    public void addBoard(String token, List<String> operation, boolean converted)
	{
		addBoard(token, prepareOperation(operation), converted);
	}

    public String prepareOperation(List<String> operation)
	{
        String output = "";

		for (String item : operation)
		{
			// Every item, including the last, is followed by a comma, and addBoard strips the
			// final one; an empty list gives an empty string.
			output += (item + ",");
		}
        return output;
	}

	public void clear()
	{
        pendingBoards = "";
    }

	public void removeLastBoard()
	{
        // Buffers shorter than 40 characters are left unchanged.
        if (pendingBoards.length() < 40) return;

        // Dropping the final '_' first makes lastIndexOf find the separator that ends the previous
        // entry.
        String trimmed = pendingBoards.substring(0, pendingBoards.length() - 1);
        try
		{
            // Removes the last entry and keeps the '_' before it, so "a=1_b=2_" becomes "a=1_".
            // With no earlier '_', substring throws and pendingBoards is kept.
            int separator = trimmed.lastIndexOf("_");
            pendingBoards = trimmed.substring(0, separator) + "_";
        }
		catch (Exception ignore)
		{
        }
	}

	public void saveToDatabase()
	{
		if (pendingBoards.length() <= 0) return;

		String tableName 	= "tbl_boards";
		String insert 		= "INSERT INTO " + tableName + "(boards) values (?)";

		// Opens machine_learning.db through LearningRecordHelper, the same file name
		// MachineLearning opens, on a connection used only for this save.
		SQLiteOpenHelper helper = new LearningRecordHelper(this.context);
		SQLiteDatabase db 		= helper.getWritableDatabase();

		SQLiteStatement statement = db.compileStatement(insert);
		// The whole buffer, with all of its entries, goes into a single row.
		statement.bindString(1, pendingBoards);
		statement.executeInsert();
		statement.close();

		// For one specific manufacturer, a full WAL checkpoint copies pending write-ahead log
		// pages into the main database file before the helper closes.
		if(Build.MANUFACTURER.equals("itel"))
		{
			Cursor cursor 	= db.rawQuery("PRAGMA wal_checkpoint(full)", null);
			if(cursor != null)
				cursor.moveToFirst();
			if(cursor != null){cursor.close();}
		}
		helper.close();

		// The buffer is cleared only after the insert, so an exception above leaves the pending
		// boards in place.
		clear();
    }

	public void sendToServer()
	{
    }
}
