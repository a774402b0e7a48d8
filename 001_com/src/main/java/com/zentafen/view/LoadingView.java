/*
 * Draws a 270-degree arc that rotates while an endless animator runs. The animator's update
 * listener stores the current angle and invalidates the view, so each onDraw starts the arc at
 * that angle. toggle starts or stops the spin, stop cancels it and puts the arc back at 0 degrees,
 * and detaching from the window cancels it.
 */
package com.zentafen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc shown while a request runs: toggle starts it (or stops it when it turns), stop ends
 * it.
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The animated value runs from 0 to 360 degrees and is used directly as the arc's start angle.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * The start angle in degrees, written on each animation frame and read by onDraw; it is 0
     * after stop.
     */
    private float angle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#EC4949"));
        // The stroke is 3 dp in pixels, e.g. 9 px at density 3.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        animator.setDuration(1000);
        // Repeating without end through a linear interpolator gives one even turn every 1000 ms,
        // and each restart at 0 lands where 360 left off.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void toggle() {
        // isStarted stays true while the endless animation repeats, so a second call stops it.
        if (animator.isStarted()) {
            stop();
        } else {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        angle = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the endless animator from invalidating a view that is no longer
        // attached.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by its width keeps the stroke
        // inside the padded area; e.g. a 100x100 view with no padding and a 9 px stroke gets the
        // oval 9..91.
        float inset = paint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // A 270-degree sweep leaves a quarter gap, and useCenter false draws only the curved line.
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
