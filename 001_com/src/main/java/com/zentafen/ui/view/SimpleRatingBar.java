/*
 * Touches turn the finger's x position inside the padding into a whole-star rating. That rating
 * goes through the same clamping setter as setRating, which redraws and notifies the listener with
 * fromUser true or false. onDraw splits the content width into five equal cells and rebuilds one
 * shared star path for each cell, filling the first round(rating) stars.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars: the rating fills whole stars from the left, a touch on the row sets the
 * rating to the star under the finger and tells the listener.
 */
public class SimpleRatingBar extends View {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;

    private float rating;
    private OnRatingBarChangeListener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.parseColor("#FFB400"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float newRating, boolean fromUser) {
        // The rating is clamped to 0..5, so a touch left of the content gives 0 and one past the
        // right edge gives 5.
        rating = Math.max(0f, Math.min(NUM_STARS, newRating));
        invalidate();
        if (listener != null) {
            // The listener is called on every change, including ones from code, and fromUser tells
            // the two apart.
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar falls back to View's handling, so touch cannot change its rating.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_DOWN) {
            // A content width of 0, as before layout or when padding fills the view, is skipped so
            // the division below never divides by zero.
            int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (contentWidth > 0) {
                float x = event.getX() - getPaddingLeft();
                // Example: with a content width of 250, x = 120 gives ceil(2.4) = 3 stars, x = 100
                // gives exactly 2, and x = 0 gives 0.
                float stars = (float) Math.ceil(x * NUM_STARS / contentWidth);
                // Moving within one star's cell does not notify the listener again.
                if (stars != rating) {
                    setRating(stars, true);
                }
            }
            // Consuming DOWN keeps the following MOVE and UP events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = contentWidth / (float) NUM_STARS;
        // The radius is 90% of half the smaller of the cell width and the height, which leaves a
        // gap between the stars.
        float radius = Math.min(cell, contentHeight) / 2f * 0.9f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            float cy = getPaddingTop() + contentHeight / 2f;
            buildStar(cx, cy, radius);
            // Because of rounding, a rating of 2.5 fills 3 stars and 2.4 fills 2.
            canvas.drawPath(starPath, i < Math.round(rating) ? fillPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        starPath.reset();
        // Putting the inner points at 40% of the outer radius sets how deep the notches between
        // the arms are.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart alternate between the outer and inner radius, starting
            // straight up at 90 degrees so that one arm points upward.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            // The sine is subtracted because screen y grows downward.
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
