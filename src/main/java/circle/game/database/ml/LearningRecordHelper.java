/*
 * Creates and versions machine_learning.db, whose tbl_boards holds one text column of saved board
 * strings per row, keyed by an auto-increment _id.
 */
package circle.game.database.ml;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LearningRecordHelper extends SQLiteOpenHelper {

	private static final String   DATABASE_NAME    = "machine_learning.db";
	private static final int      DATABASE_VERSION = 5;
	private static final String   TABLE_LEARNING_CREATE = "CREATE TABLE tbl_boards( _id    INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, boards TEXT (20000) NOT NULL )";

    public LearningRecordHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
        db.execSQL(TABLE_LEARNING_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Any version change drops tbl_boards and recreates it empty, so rows stored earlier are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS tbl_boards");
		onCreate(db);
	}
}
