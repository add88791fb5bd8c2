package circle.game.helper;

/**
 * The swipe helper of the notification list, which slides its rows as the feedback list does.
 */
public class NotificationItemTouchHelper extends FeedbackItemTouchHelper {

    public NotificationItemTouchHelper(int dragDirs, int swipeDirs, NotificationItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }

    public interface NotificationItemTouchHelperListener extends FeedbackItemTouchHelperListener {
    }
}
