/*
 * Removes a global layout listener from an activity's root view when asked. Both the activity and
 * the listener are held only through weak references, so this object does not keep the activity
 * alive. unregister detaches the listener only while both are still reachable, then clears the
 * references, so later calls do nothing.
 */
package circle.game.event.keyboardvisibilityevent;

import android.app.Activity;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import java.lang.ref.WeakReference;

public class SimpleUnregistrar implements Unregistrar {

    private WeakReference<Activity> mActivityWeakReference;
    private WeakReference<OnGlobalLayoutListener> mOnGlobalLayoutListenerWeakReference;

    public SimpleUnregistrar(Activity activity, OnGlobalLayoutListener onGlobalLayoutListener) {
        mActivityWeakReference = new WeakReference<>(activity);
        mOnGlobalLayoutListenerWeakReference = new WeakReference<>(onGlobalLayoutListener);
    }

    @Override
    public void unregister() {
        Activity activity = mActivityWeakReference.get();
        OnGlobalLayoutListener onGlobalLayoutListener = mOnGlobalLayoutListenerWeakReference.get();
        // If either was already collected, there is nothing left to detach.
        if (activity != null && onGlobalLayoutListener != null) {
            KeyboardVisibilityEvent.getActivityRoot(activity).getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        mActivityWeakReference.clear();
        mOnGlobalLayoutListenerWeakReference.clear();
    }
}
