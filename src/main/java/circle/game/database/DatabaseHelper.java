package circle.game.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates bead16.db with the two tables of Database: the pushed notifications and the feedback
 * conversation. All columns but _id are text; is_read holds "yes" or "no".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bead16.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_notifications(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, "
                + "url_title TEXT, url TEXT, image_url TEXT, image_local TEXT, notification_type TEXT, timestamp TEXT, is_read TEXT)");
        db.execSQL("CREATE TABLE tbl_user_feedback(_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, type TEXT, "
                + "reply_id TEXT, url_title TEXT, url TEXT, image_url TEXT, image_local TEXT, timestamp TEXT, is_read TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbl_notifications");
        db.execSQL("DROP TABLE IF EXISTS tbl_user_feedback");
        onCreate(db);
    }
}
