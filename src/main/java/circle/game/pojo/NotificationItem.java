package circle.game.pojo;

/**
 * One row of tbl_notifications, in the column order of Database.selectAllNotification. Only the
 * id, the title, the message and the timestamp are read by the screens, so the other columns are
 * not kept.
 */
public class NotificationItem {
    private int id;
    private String title;
    private String message;
    private String timestamp;

    public NotificationItem(int id, String title, String message, String urlTitle, String url, String imageUrl,
                            String imageLocal, String notificationType, String timestamp, String isRead) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
