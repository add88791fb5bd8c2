/*
 * Builds the bar in code (a message plus an optional action button), lays it over the top of the
 * window's content frame and slides it down from above. show starts the slide and, unless the
 * duration is indefinite, schedules a timed dismiss. Tapping the action also dismisses the bar.
 * Both paths go through dismiss, which cancels the pending timer, removes the view and tells the
 * callback which event closed the bar.
 */
package circle.game.libraries.ui.tsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import circle.game.bead16.R;

/**
 * A snackbar that slides in at the top of the window instead of the bottom. Its view holds the
 * message (id snackbar_text) and an action button (id snackbar_action). The durations are
 * Snackbar's: -2 stays until the action is tapped, -1 is short and 0 is long.
 */
public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int DISMISS_EVENT_ACTION = 1;
    private static final int DISMISS_EVENT_TIMEOUT = 2;

    /** Told when the bar leaves the screen, with the reason (1 action, 2 timeout). */
    public abstract static class Callback {
        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView text;
    private final Button action;
    private final int duration;
    /**
     * The handler is bound to the main looper, so the timeout runs on the UI thread whichever
     * thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;

    private TSnackbar(ViewGroup parent, CharSequence message, int duration) {
        Context context = parent.getContext();
        int padding = dp(context, 12);
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Color.parseColor("#323232"));
        text = new TextView(context);
        text.setId(R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        // Width 0 with weight 1 gives the message all of the row's spare width, and the button
        // keeps its own size at the right.
        view.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(context);
        action.setId(R.id.snackbar_action);
        // The button stays hidden until setAction is called, so a bar without an action shows only
        // the message.
        action.setVisibility(View.GONE);
        view.addView(action);
    }

    /** The bar is laid over the top of the window that holds view. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        // Finds the content frame through the root view, so any view in the window leads to the
        // same parent.
        return new TSnackbar((ViewGroup) view.getRootView().findViewById(android.R.id.content), text, duration);
    }

    /** Shows the action button; a tap runs listener and dismisses the bar. */
    public TSnackbar setAction(String text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The listener runs before the dismissal, so it still sees the bar on screen.
                dismiss(DISMISS_EVENT_ACTION);
            }
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    /** Puts a drawable of size dp by size dp left of the message. */
    public TSnackbar setIconLeft(int drawableRes, float size) {
        Drawable icon = ContextCompat.getDrawable(view.getContext(), drawableRes);
        int px = dp(view.getContext(), size);
        // setCompoundDrawables does not size the drawable itself, so bounds must be set here: size
        // 24 at density 3 gives a 72 px square.
        icon.setBounds(0, 0, px, px);
        text.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public TSnackbar setIconPadding(int padding) {
        // Unlike the icon size, this padding is taken in pixels, not dp.
        text.setCompoundDrawablePadding(padding);
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Y starts at minus one bar height and ends at 0, so the bar slides down into place.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(250);
        view.startAnimation(slideIn);
        // A short duration (-1) waits 1500 ms. Any other value except indefinite, 0 included,
        // waits 2750 ms.
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(DISMISS_EVENT_TIMEOUT);
                }
            }, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    private void dismiss(int event) {
        // Clearing every pending message drops the timeout, so a bar closed by its action does not
        // get a second dismissal when the timer would have fired.
        handler.removeCallbacksAndMessages(null);
        parent.removeView(view);
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }

    private static int dp(Context context, float value) {
        // 12 dp at density 2.0 gives 24 px, and the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
