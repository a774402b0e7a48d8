/*
 * Draws a horizontal level bar on the bottom edge of the padded area. It has a grey track across
 * the full scale width and a red fill of mAboveProgressWidth pixels. The current value sits above
 * the fill's end and the maximum below the track's right end. Callers work in pixels: they read
 * getmDrawScaleWidth to work out how wide the fill should be and pass that to
 * setmAboveProgressWidth.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The driver's level bar: a grey scale from 0 to the level's maximum, filled up to the width the
 * caller sets, with the current value over the filled end.
 */
public class YCLevelProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float mAboveProgressWidth;
    private float mFirstValue;
    private float mMaxValue;

    public YCLevelProgressBar(Context context) {
        this(context, null);
    }

    public YCLevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Width in pixels of the scale the progress is drawn on. */
    public float getmDrawScaleWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setmAboveProgressWidth(float width) {
        // Clamped to 0..scale width. Before layout the scale width is zero or negative, so the
        // fill becomes 0.
        mAboveProgressWidth = Math.max(0, Math.min(width, getmDrawScaleWidth()));
        invalidate();
    }

    public void setmFirstValue(float value) {
        mFirstValue = value;
        invalidate();
    }

    public void setmMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float barHeight = 6 * getResources().getDisplayMetrics().density;
        // The bar rests on the bottom padding edge, and both labels are placed relative to its
        // top.
        float top = getHeight() - getPaddingBottom() - barHeight;
        float radius = barHeight / 2;
        rect.set(left, top, left + getmDrawScaleWidth(), top + barHeight);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.set(left, top, left + mAboveProgressWidth, top + barHeight);
        paint.setColor(Color.parseColor("#ff5252"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.parseColor("#333333"));
        // The value is shown as a whole number with the fraction truncated; 12.9 prints 12.
        String value = String.valueOf((long) mFirstValue);
        // First keeps the label's anchor left of the right edge, then centres the label on it and
        // clamps it to the left. With left 0, width 300, fill 150 and a 40 px label, x is 150 and
        // the text starts at 130.
        float x = Math.min(left + mAboveProgressWidth, left + getmDrawScaleWidth() - paint.measureText(value));
        canvas.drawText(value, Math.max(left, x - paint.measureText(value) / 2), top - barHeight, paint);
        // The maximum is drawn only when it is positive, right-aligned below the track.
        if (mMaxValue > 0) {
            String max = String.valueOf((long) mMaxValue);
            canvas.drawText(max, left + getmDrawScaleWidth() - paint.measureText(max), top + barHeight * 3, paint);
        }
    }
}
