/*
 * The constructor adds RIPPLE_COUNT centred child views, each drawing a circle with the shared
 * translucent paint. It also builds one AnimatorSet that scales each circle from 1 to SCALE while
 * fading it to transparent, with start delays spread evenly over one cycle. startRippleAnimation
 * shows the circles and starts the set; stopRippleAnimation ends it and hides them. The
 * animationRunning flag makes repeated start or stop calls do nothing.
 */
package com.zentafen.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout behind the "reassigning" screen: while the animation runs, RIPPLE_COUNT filled circles grow
 * from its centre and fade out, one after the other, over and over.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    /**
     * The length of one grow-and-fade cycle in milliseconds. The start delays are also spread over
     * this span.
     */
    private static final int DURATION = 3000;
    /**
     * The final scale: a circle with a 32 dp radius grows to 192 dp.
     */
    private static final float SCALE = 6.0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;
    private boolean animationRunning = false;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#33EC4949"));
        // The circle radius in pixels. At density 2 this is 64 px, the view is 128 px square, and
        // the circle just fits inside it.
        float radius = 32 * getResources().getDisplayMetrics().density;
        int size = (int) (2 * radius);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new RippleView(context, radius);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            ripple.setVisibility(INVISIBLE);
            // Index 0 puts each ripple beneath children added later at the end, such as those
            // inflated from layout XML, so those children draw on top.
            addView(ripple, 0, params);
            rippleViews.add(ripple);
            // The delays are 0, 750, 1500 and 2250 ms, which keeps the four circles a quarter
            // cycle apart.
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            // The property names reach setScaleX, setScaleY and setAlpha of the View through
            // reflection.
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "ScaleX", 1.0f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "ScaleY", 1.0f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "Alpha", 1.0f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    /**
     * The start delay only comes before the first run; each repeat restarts at once, so the
     * quarter-cycle stagger holds on every loop.
     */
    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (!animationRunning) {
            for (View ripple : rippleViews) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (animationRunning) {
            // The views are hidden straight after, so whatever values the animators leave on them
            // are never seen.
            animatorSet.end();
            for (View ripple : rippleViews) {
                ripple.setVisibility(INVISIBLE);
            }
            animationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    private class RippleView extends View {
        private final float radius;

        RippleView(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius never changes. Growth comes only from the view's scale, which works
            // around the view's centre, so the circle stays centred.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
