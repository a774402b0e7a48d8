/*
 * Describes one highlighted target view in the guide overlay. Acting as a global-layout listener,
 * it waits until the target has a non-zero size. It then records the target's centre in container
 * coordinates, its half extents, and a radius taken from the target's diagonal. Finally it adds
 * its info view to the container and marks itself ready. The container later asks it to draw its
 * cut-out in the chosen shape, and reads its centre, half sizes and direction to place the info
 * view.
 */
package com.zentafen.basemodule.ui.guideview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;

public class GuideHighlight implements ViewTreeObserver.OnGlobalLayoutListener {
    private View targetView;

    private View infoView;

    private InfoViewDirection direction;
    private IndicatorShape shape;
    private int[] center;
    /**
     * Fallback half sizes used only when a preset centre skips measuring the target.
     */
    private int halfWidth = 200;
    private int halfHeight = 80;
    private int radius;

    private int[] location;
    /**
     * Static, so it is measured once from the first container's screen top and reused by every
     * highlight.
     */
    private static int statusBarHeight = -1;
    private boolean laidOut = false;

    private GuideViewContainer container = null;
    private boolean ready = false;

    private int padding = 0;

    @Override
    public void onGlobalLayout() {
        // After one successful pass, later layout passes are ignored, so the info view is added
        // only once.
        if (laidOut) {
            return;
        }
        laidOut = computeLayout();
    }

    View getInfoView() {
        return infoView;
    }

    void addLayoutListener() {
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    void removeLayoutListener() {
        if (targetView != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private boolean computeLayout() {
        int height = targetView.getHeight();
        int width = targetView.getWidth();

        // Returning false keeps waiting for a later layout pass in which the target has a real
        // size.
        if (height <= 0 || width <= 0) {
            return false;
        }

        // A preset centre keeps the current half sizes; otherwise both come from the target's own
        // size.
        if (center == null) {
            location = new int[2];
            targetView.getLocationInWindow(location);
            // Moves window coordinates into the container's frame; for example, a view at window y
            // 300 with the container top at 72 gives y 228.
            location[1] -= getStatusBarHeight();
            center = new int[2];
            center[0] = location[0] + targetView.getWidth() / 2;
            center[1] = location[1] + targetView.getHeight() / 2;
            halfWidth = targetView.getWidth() / 2;
            halfHeight = targetView.getHeight() / 2;
        }

        // Zero means no radius was set, so it is derived from the target's diagonal.
        if (radius == 0) {
            radius = computeRadius();
        }

        if (container != null) {
            container.addView(getInfoView());
        }

        ready = true;
        return true;
    }

    boolean isReady() {
        return ready;
    }

    void drawHighlight(Canvas canvas, Paint paint) {
        if (canvas == null || paint == null) {
            return;
        }

        // With no shape chosen, the highlight falls back to a circle of the diagonal radius.
        if (shape == null) {
            canvas.drawCircle(center[0], center[1], radius, paint);
            return;
        }

        // The box spans the half sizes plus padding on each side; centre (100,200), halves 50 and
        // 20, and padding 0 give left 50, top 180, right 150 and bottom 220.
        RectF rectF = new RectF();
        rectF.left = center[0] - halfWidth - padding;
        rectF.top = center[1] - halfHeight - padding;
        rectF.right = center[0] + halfWidth + padding;
        rectF.bottom = center[1] + halfHeight + padding;

        switch (shape) {
            case CIRCULAR:
                canvas.drawCircle(center[0], center[1], radius, paint);
                break;

            case ELLIPSE:
                canvas.drawOval(rectF, paint);
                break;

            case RECTANGULAR:
                // The circle radius is reused as the corner radius of the rounded box.
                canvas.drawRoundRect(rectF, radius, radius, paint);
                break;

            case RECT:
                canvas.drawRect(rectF, paint);
                break;
        }
    }

    int[] getCenter() {
        return center;
    }

    int getHalfWidth() {
        return halfWidth;
    }

    int getHalfHeight() {
        return halfHeight;
    }

    InfoViewDirection getDirection() {
        return direction;
    }

    private int computeRadius() {
        int[] size = getTargetSize();
        int w = size[0];
        int h = size[1];
        // Half the diagonal, so the circle reaches the target's corners; a 60 by 80 view gives
        // sqrt(3600+6400)/2 = 50.
        return (int) (Math.sqrt(w * w + h * h) / 2.0);
    }

    private int[] getTargetSize() {
        int[] result = {-1, -1};
        result[0] = targetView.getWidth();
        result[1] = targetView.getHeight();
        return result;
    }

    private int getStatusBarHeight() {
        // Requires the container to be set and attached, since its on-screen position supplies the
        // value.
        if (statusBarHeight < 0) {

            int[] location = new int[2];
            container.getLocationOnScreen(location);
            statusBarHeight = location[1];
        }
        return statusBarHeight;
    }
}
