/*
 * Displays an image through a Matrix that starts fitted and centred. Two-finger pinches scale it
 * between 1x and 4x around the fingers, and one-finger drags pan it once it is zoomed. Every touch
 * goes to both a ScaleGestureDetector and a GestureDetector, which update the same matrix and
 * scale field. fitCenter resets both when the size or the drawable changes. A confirmed single tap
 * is passed on to the listener.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be pinched to zoom (1x to 4x) and dragged; a single tap is reported to the
 * listener.
 */
public class ZentafenZoomImageView extends ImageView {

    public interface ZentafenZoomImageViewOnClickListener {
        void zoomViewOnClick();
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted size, kept within 1..MAX_SCALE; the matrix's own scale also
     * includes the fit factor.
     */
    private float scale = 1f;
    private ZentafenZoomImageViewOnClickListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZentafenZoomImageView(Context context) {
        this(context, null);
    }

    public ZentafenZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Each step is clamped so the total stays in range. At scale 3.5 a pinch factor of
                // 1.5 would give 5.25, so target becomes 4 and the applied factor is 4/3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.zoomViewOnClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move the image only when zoomed in; the detector reports distances as the
                // reverse of the finger's motion, hence the negation.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setZentafenZoomImageViewOnClickListener(ZentafenZoomImageViewOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image, dropping any zoom or pan.
        fitCenter();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable is refitted the same way, resetting zoom and pan.
        fitCenter();
    }

    /** Shows the whole image centred, at scale 1. */
    private void fitCenter() {
        Drawable drawable = getDrawable();
        // Returns early when there is no drawable, no layout size yet, or no intrinsic size such
        // as on a plain colour drawable, because the fit ratio would be undefined.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.reset();
        // A 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5, so it becomes 500x250 and is
        // moved down by (500-250)/2 = 125.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.postScale(fit, fit);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true, so the view keeps receiving the whole gesture for both detectors.
        return true;
    }
}
