/*
 * Draws a light grey full ring with a blue arc on top, starting at the top, whose sweep is
 * progress percent of a full turn. setProgress replaces any running animator with a new one that
 * runs from the current progress to the clamped target. Each frame stores the value and redraws.
 * startAnimation sets progress to 0 and redraws.
 */
package com.zentafen.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a progress of 0 to 100; setProgress moves the ring to the new value in an
 * animation of the set duration, startAnimation starts it again from 0.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    /**
     * Milliseconds for each setProgress animation; a changed value applies to the next setProgress
     * call.
     */
    private int animDuration = 300;
    private ValueAnimator animator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressAnimalDuration(int duration) {
        this.animDuration = duration;
    }

    public void startAnimation() {
        progress = 0;
        invalidate();
    }

    public void setProgress(int target) {
        if (animator != null) {
            // Cancelling first stops an older animation from writing progress alongside the new
            // one.
            animator.cancel();
        }
        // The animation starts from the current value, so a new target set mid-animation continues
        // from where the ring is. Targets outside 0..100 are clamped; for example, 130 becomes
        // 100.
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops frame updates for a view that has left the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so an inset of half its width keeps the ring
        // inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#3399ff"));
        // -90 degrees is the top. A progress of 25 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
