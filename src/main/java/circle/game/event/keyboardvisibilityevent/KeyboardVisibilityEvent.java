package circle.game.event.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's layout for the soft keyboard: the keyboard counts as open while it covers
 * more than 15% of the root view's height.
 */
public class KeyboardVisibilityEvent {

    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;

    /**
     * Calls the listener each time the keyboard opens or closes, until the returned Unregistrar
     * removes it.
     */
    public static Unregistrar setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View activityRoot = getActivityRoot(activity);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(visible);
                int screenHeight = activityRoot.getRootView().getHeight();
                boolean isOpen = screenHeight - visible.height() > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (isOpen != wasOpened) {
                    wasOpened = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new SimpleUnregistrar(activity, layoutListener);
    }

    /**
     * The top view of the activity's content.
     */
    public static View getActivityRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
