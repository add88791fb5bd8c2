package circle.game.libraries.sqliteasset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a database shipped under assets/databases/. Hands on to the served SQLiteAssetHelper
 * (com.readystatesoftware.sqliteasset), which copies the asset on first use and reads the
 * version from the file's user_version.
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
