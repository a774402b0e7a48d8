/*
 * Stacks a full-size background view and a scan-line indicator view, and slides the indicator down
 * the background's frame in an endless two-second loop. Each layout reads the frame rectangle from
 * the background, places the indicator at the frame's top-left at frame width, then marks the view
 * as laid out. A start() made before any layout only records a request, which the first layout
 * that sees it carries out.
 */
package com.zentafen.scanner;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * <p> Description: 扫描动画View </p>
 */
public class YCScannerAnimationView extends FrameLayout {

    private YCScannerBackgroundView background;
    private YCScannerIndicatorView indicator;

    private Rect frame;

    private ObjectAnimator animator;

    private boolean startPending = false;
    private boolean laidOut = false;

    private boolean firstRun = true;

    public YCScannerAnimationView(Context context) {
        this(context, null);
    }

    public YCScannerAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCScannerAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background = new YCScannerBackgroundView(context);
        indicator = new YCScannerIndicatorView(context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(background, layoutParams);

        layoutParams.height = LayoutParams.WRAP_CONTENT;
        addView(indicator, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept in a field because start() needs the frame's height for the slide distance.
        frame = background.getFrame();

        // Sizes the scan line to the frame width and pins it to the frame's top-left corner, when
        // the size changed: new params ask for another layout, which would come back here.
        if (changed) {
            LayoutParams params = new LayoutParams(frame.right - frame.left, LayoutParams.WRAP_CONTENT);
            params.topMargin = frame.top;
            params.leftMargin = frame.left;
            indicator.setLayoutParams(params);
        }

        // Set before the pending start so start() runs the animation instead of deferring again.
        laidOut = true;

        if (firstRun && startPending) {
            start();
            firstRun = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void start() {
        if (laidOut) {
            if (animator == null) {
                // Built once, so the distance is fixed by the frame at first start; with a frame
                // from top 100 to bottom 600 the line moves from 0 to 500 pixels below its top
                // margin.
                animator = ObjectAnimator.ofFloat(indicator, "translationY", 0, frame.bottom - frame.top);
                animator.setDuration(2000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setRepeatMode(ValueAnimator.RESTART);
            }
            // Repeated start() calls leave a running loop alone rather than restarting it from the
            // top.
            if (!animator.isRunning()) {
                animator.start();
            }
        } else {
            startPending = true;
        }
    }

    public void stop() {
        // Clearing this stops a start() requested before layout from firing when layout arrives.
        startPending = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }


}
