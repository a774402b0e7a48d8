/*
 * Turns touches on one ImageView into a picture transform built from two matrices: baseMatrix fits
 * the picture centred in the view, suppMatrix holds the user's zoom and pan, and apply()
 * multiplies them into drawMatrix and sets it on the view. Pinch changes suppMatrix within 1x to
 * MAX_SCALE, double tap toggles between 1x and 2x, and drags pan only while zoomed. A confirmed
 * single tap inside the shown picture goes to the listener. The fit needs the view's size, so it
 * is tried at construction and again on each touch-down while baseMatrix is still identity.
 */
package com.mitenia.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView a photo viewer: pinch and double tap zoom (1x to 3x), drag moves the zoomed
 * picture, and a single tap on the picture is reported with its place as fractions (0..1) of the
 * picture's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	private static final float MAX_SCALE = 3f;

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// setImageMatrix only takes effect with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Example: the picture is shown at left 0 and top 100, 400 wide and 300 high; a
				// tap at (200, 250) reports (0.5, 0.5). Taps outside that rectangle, or with no
				// drawable, are dropped.
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
							(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1x, scaling by the inverse brings the zoom back to exactly 1x (2.5 times
				// 0.4); at 1x it doubles.
				float scale = getScale() > 1f ? 1f / getScale() : 2f;
				suppMatrix.postScale(scale, scale, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the finger's travel reversed, hence the negation; at 1x drags do
				// nothing.
				if (getScale() > 1f) {
					suppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the resulting zoom, then turns it back into a relative factor: at 2.5x a
				// factor of 1.5 would give 3.75, which is clamped to 3, so 1.2 is applied.
				float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
				factor = target / getScale();
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		fitCenter();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	private void fitCenter() {
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth();
		int vh = imageView.getHeight();
		baseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads the user matrix only; with no rotation applied, its X scale is the zoom level.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Before layout the view's size is 0 and fitCenter leaves baseMatrix identity, so the fit
		// is retried at each touch-down until a size is found.
		if (event.getAction() == MotionEvent.ACTION_DOWN && baseMatrix.isIdentity()) {
			fitCenter();
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event keeps the view's own touch handling, such as click listeners, from
		// running.
		return true;
	}
}
