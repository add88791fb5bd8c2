/*
 * Stand-in for the circularprogressbar library's CircleProgressbar
 * (com.jackandphantom.android:circularprogressbar), which no registry serves: a plain ring view.
 */
package com.jackandphantom.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills with progress 0..100 from the top, clockwise or counter-clockwise, over a
 * background ring. Widths are in dp. With touch enabled, a touch sets the progress to the
 * touched angle.
 */
public class CircleProgressbar extends View {
    private final Paint background = ringPaint();
    private final Paint foreground = ringPaint();
    private final RectF oval = new RectF();
    private float progress;
    private boolean clockwise = true;
    private boolean touchEnabled;
    private ValueAnimator animator;

    public CircleProgressbar(Context context) {
        super(context);
    }

    public void setForegroundProgressColor(int color) {
        foreground.setColor(color);
        invalidate();
    }

    public void setBackgroundProgressColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setForegroundProgressWidth(int width) {
        foreground.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setBackgroundProgressWidth(int width) {
        background.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void enabledTouch(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Round or square ends of the progress arc. */
    public void setRoundedCorner(boolean rounded) {
        foreground.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /** Sets the progress at once, stopping any running animation. */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    /** Runs the progress from its current value to progress over duration ms. */
    public void setProgressWithAnimation(float progress, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressbar.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(background.getStrokeWidth(), foreground.getStrokeWidth()) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, background);
        float sweep = 360 * progress / 100;
        canvas.drawArc(oval, -90, clockwise ? sweep : -sweep, false, foreground);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        float degrees = (float) ((clockwise ? angle : -angle) + 360) % 360;
        setProgress(degrees * 100 / 360);
        return true;
    }

    private static Paint ringPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
