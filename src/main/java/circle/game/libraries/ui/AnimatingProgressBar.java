package circle.game.libraries.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * A ProgressBar whose setProgress slides from the shown value to the new one instead of jumping.
 */
public class AnimatingProgressBar extends ProgressBar {
    private static final long DURATION = 300;

    private ValueAnimator animator;
    /** False while ProgressBar's own constructor sets its first progress. */
    private final boolean animate;

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animate = true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!animate) {
            super.setProgress(progress);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getProgress(), progress);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> AnimatingProgressBar.super.setProgress((Integer) a.getAnimatedValue()));
        animator.start();
    }
}
