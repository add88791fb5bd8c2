/*
 * Wraps one writable SQLite connection for two tables, notifications and user feedback, offering
 * inserts, bulk and per-row deletes, an unread count and full-table reads. The constructor opens
 * the database through DatabaseHelper and compiles both insert statements once, and every later
 * insert reuses them, so each call needs a fully built instance. Reads turn each row into a
 * NotificationItem or FeedbackItem, passing columns by position in the same order they are
 * queried.
 */
package circle.game.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import circle.game.pojo.FeedbackItem;
import circle.game.pojo.NotificationItem;

import java.util.ArrayList;
import java.util.List;

public class Database {

	private static final String TABLE_NOTIFICATIONS = "tbl_notifications";
	private static final String TABLE_USER_FEEDBACK = "tbl_user_feedback";

	/**
	 * Opened once in the constructor and used by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Compiled once and rebound on each insert; all nine placeholders are bound on every call, so
	 * no value from an earlier insert carries over.
	 */
	private SQLiteStatement insertNotificationStmt;
    private SQLiteStatement insertFeedbackStmt;
	private Context context;

    /**
     * The column order here fixes the bind order in insertNotification, and INSERT_FEEDBACK does
     * the same for insertFeedback, so a column change must touch both places.
     */
    private static final String INSERT_NOTIFICATION = "INSERT INTO " + TABLE_NOTIFICATIONS + "(title, message, url_title, url, image_url, image_local, notification_type, timestamp, is_read) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String INSERT_FEEDBACK     = "INSERT INTO " + TABLE_USER_FEEDBACK + "(message, type, reply_id, url_title, url, image_url, image_local, timestamp, is_read) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public Database(Context context) {
		this.context = context;
		DatabaseHelper dbHelper = new DatabaseHelper(this.context);
		db = dbHelper.getWritableDatabase();

        insertNotificationStmt   = db.compileStatement(INSERT_NOTIFICATION);
        insertFeedbackStmt       = db.compileStatement(INSERT_FEEDBACK);
	}

	public long countUnreadNotification()
	{
		// Counts only rows whose is_read text is exactly 'no'; the statement is compiled per call
		// and closed before returning.
		SQLiteStatement s = db.compileStatement("select count(*) from "+ TABLE_NOTIFICATIONS +" where is_read='no'; ");
		long count = s.simpleQueryForLong();
		s.close();
		return count;
	}

    public void deleteAllFeedback()
    {
        // A null where clause removes every row; the deleted count is discarded.
        db.delete(TABLE_USER_FEEDBACK, null, null);
    }

    public void deleteAllNotification()
    {
        db.delete(TABLE_NOTIFICATIONS, null, null);
    }

    public boolean deleteFeedbackForID(int id)
    {
        // Returns true only when at least one row had that _id, and false for an unknown id.
        return db.delete(TABLE_USER_FEEDBACK, "_id='" + id + "'", null) > 0;
    }

	public boolean deleteNotificationAt(long id) {
        return db.delete(TABLE_NOTIFICATIONS, "_id = " + id, null) > 0;
    }

    public boolean deleteNotificationForID(int _id)
    {
        return db.delete(TABLE_NOTIFICATIONS, "_id='" + _id + "'", null) > 0;
    }

    public boolean deleteNotificationForTitle(String title)
    {
        // The title is bound as an argument, and every notification with exactly that title is
        // removed, not just the first.
        return db.delete(TABLE_NOTIFICATIONS, "title=?", new String[]{ title }) > 0;
    }

    public long insertFeedback(String message
                                    , String type
                                    , String feedback_id
                                    , String url_title
                                    , String url
                                    , String image_url
                                    , String image_local
                                    , String timestamp
                                    , String is_read)
    {
        // SQLite parameters are one-based, and the post-increment walks the nine placeholders in
        // INSERT_FEEDBACK order, so feedback_id is stored in the reply_id column.
        int i = 1;
        // bindString rejects null, so every argument must be a non-null string.
        insertFeedbackStmt.bindString(i++, message);
        insertFeedbackStmt.bindString(i++, type);
        insertFeedbackStmt.bindString(i++, feedback_id);
        insertFeedbackStmt.bindString(i++, url_title);
        insertFeedbackStmt.bindString(i++, url);
        insertFeedbackStmt.bindString(i++, image_url);
        insertFeedbackStmt.bindString(i++, image_local);
        insertFeedbackStmt.bindString(i++, timestamp);
        insertFeedbackStmt.bindString(i++, is_read);

        // Returns the new row's _id, or -1 if the insert fails.
        return insertFeedbackStmt.executeInsert();
    }

	public long insertNotification(String title
                                    , String message
									, String url_title
                                    , String url
									, String image_url
                                    , String image_local
									, String notification_type
                                    , String timestamp
                                    , String is_read)
	{
		int i = 1;

        // Same binding scheme as insertFeedback, with nine values in the column order of
        // INSERT_NOTIFICATION.
        insertNotificationStmt.bindString(i++, title);
		insertNotificationStmt.bindString(i++, message);
		insertNotificationStmt.bindString(i++, url_title);
		insertNotificationStmt.bindString(i++, url);
		insertNotificationStmt.bindString(i++, image_url);
		insertNotificationStmt.bindString(i++, image_local);
		insertNotificationStmt.bindString(i++, notification_type);
		insertNotificationStmt.bindString(i++, timestamp);
		insertNotificationStmt.bindString(i++, is_read);

		return insertNotificationStmt.executeInsert();
	}

    public List<FeedbackItem> selectAllFeedback()
    {
        List<FeedbackItem> list = new ArrayList<>();
        // Rows come oldest first by _id; positions 0 to 9 must line up with the FeedbackItem
        // constructor arguments, with _id read as an int and the rest as strings.
        Cursor cursor = db.query(TABLE_USER_FEEDBACK, new String[]{ "_id", "message",
                "type", "reply_id", "url_title", "url", "image_url", "image_local", "timestamp", "is_read" }, null, null, null, null, "_id asc");
        // moveToFirst is false for an empty table, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                list.add(new FeedbackItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9)));
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) cursor.close();
        return list;
    }

	public List<NotificationItem> selectAllNotification()
	{
		List<NotificationItem> list = new ArrayList<>();
		// Rows come newest first because they are ordered by descending _id.
		Cursor cursor = db.query(TABLE_NOTIFICATIONS, new String[]{ "_id", "title", "message",
				"url_title", "url", "image_url", "image_local", "notification_type", "timestamp", "is_read" }, null, null, null, null, "_id desc");
		if (cursor.moveToFirst()) {
			do {
				list.add(new NotificationItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getString(8), cursor.getString(9)));
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) cursor.close();
		return list;
	}

}
