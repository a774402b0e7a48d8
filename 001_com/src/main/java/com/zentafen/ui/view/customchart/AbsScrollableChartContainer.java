/*
 * Turns horizontal drags and flings into scrolling of this view, kept within the left and right
 * edges given by the subclass's ScrollProperties. Touch events feed a GestureDetectorCompat whose
 * callbacks here either scroll directly for drags, clamped to those edges, or start the Scroller
 * for flings, which computeScroll then follows frame by frame. The first drag takes the gesture
 * from the parent, and release or cancel hands it back.
 */
package com.zentafen.ui.view.customchart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public abstract class AbsScrollableChartContainer extends View implements GestureDetector.OnGestureListener, ScrollableChart {
    private GestureDetectorCompat gestureDetector;
    protected Scroller scroller;
    private ScrollProperties properties = new ScrollProperties();
    private boolean dragging = false;

    public AbsScrollableChartContainer(Context context) {
        super(context);
        initialize(context);
    }

    public AbsScrollableChartContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AbsScrollableChartContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(@NonNull Context context) {
        scroller = new Scroller(context);

        // Replaces the field default with the subclass's object. This runs inside the base
        // constructor, so subclass fields that have initializers are not yet assigned at this
        // point.
        properties = getProperties();
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with a nonzero action index, such as a second finger going down or up, are
        // dropped and never reach the detector.
        if (event.getActionIndex() != 0 || properties == null) {
            return false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // On release or cancel, the parent may intercept touches again. The dragging flag is reset so
            // the next scroll re-claims the gesture.
            getParent().requestDisallowInterceptTouchEvent(false);
            dragging = false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops any running fling so a new touch holds the chart still. Returning true keeps the
        // rest of the gesture coming to this view.
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags move the chart only when the content extends past the view on either side.
        if (isOutOfBounds()) {
            if (!dragging) {
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
            }

            int currScrollX = getScrollX();
            int leftX = Math.round(properties.getLeftEdge());
            int rightX = Math.round(properties.getRightEdge());
            boolean scrolled = false;

            // Clamps to the edges. With leftX 0, rightX 1000, width 400, scrollX 580 and distanceX
            // 50, the sum 580 + 50 + 400 = 1030 exceeds 1000, so the view jumps to 600 instead of
            // scrolling by 50.
            if (currScrollX + distanceX < leftX) {
                scrollTo(leftX, 0);
                scrolled = true;
            } else if (currScrollX + distanceX + getWidth() > rightX) {
                scrollTo(rightX - getWidth(), 0);
                scrolled = true;
            }

            if (!scrolled) {
                scrollBy(Math.round(distanceX), 0);
            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int leftX = Math.round(properties.getLeftEdge());
        int rightX = Math.round(properties.getRightEdge());

        if (rightX < getWidth()) {
            // The current width is smaller than the view width(surface width).
            return true;
        }

        // Fling.
        scroller.forceFinished(true);
        // velocityX is negated because a leftward swipe has negative velocity but must raise
        // scrollX. The fling range runs from leftX to rightX minus the view width.
        scroller.fling(getScrollX(), 0, -Math.round(velocityX), 0, leftX, rightX - getWidth(), 0, 0);
        invalidate();

        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            // Each drawing pass moves to the scroller's current position and invalidates to
            // request the next frame until the fling ends.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public boolean isOutOfBounds() {
        if (properties.getLeftEdge() < 0.0F || properties.getRightEdge() > getWidth()) {
            return true;
        } else {
            return false;
        }
    }
}
