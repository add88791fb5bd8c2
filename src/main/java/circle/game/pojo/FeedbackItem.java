package circle.game.pojo;

/**
 * One row of tbl_user_feedback, in the column order of Database.selectAllFeedback. The type is
 * "feedback" for a message the player sent and "reply" for an answer pushed back. Only the id, the
 * message and the type are read by the screens, so the other columns are not kept.
 */
public class FeedbackItem {
    private int id;
    private String message;
    private String type;

    public FeedbackItem(int id, String message, String type, String replyId, String urlTitle, String url,
                        String imageUrl, String imageLocal, String timestamp, String isRead) {
        this.id = id;
        this.message = message;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }
}
