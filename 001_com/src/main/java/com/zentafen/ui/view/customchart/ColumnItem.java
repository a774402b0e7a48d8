package com.zentafen.ui.view.customchart;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bar of the income chart. It grows from the floor to its height over a few frames; today's
 * bar and the month's highest bar are drawn in the stronger colour.
 */
public class ColumnItem extends ChartItem {
    private static final int COLOR = 0xFFFFC58A;
    private static final int HIGHLIGHT_COLOR = 0xFFFF8200;
    /** The bar takes this share of its column's width, centred in it. */
    private static final float WIDTH_RATIO = 0.5f;

    private final double maxValue;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean today;
    private String weekday;
    private float currentTop;
    private float targetTop;

    public ColumnItem(float value, String valueText, double maxValue) {
        super(new BarElement(), valueText);
        ((BarElement) element).value = value;
        this.maxValue = maxValue;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    @Override
    public boolean isValid() {
        float value = ((BarElement) element).value;
        return !Float.isNaN(value) && value >= 0f;
    }

    @Override
    public void layout(float left, float right, float currentY, float floorY, ChartProperties properties) {
        BarElement bar = (BarElement) element;
        float margin = (right - left) * (1f - WIDTH_RATIO) / 2f;
        bar.left = left + margin;
        bar.right = right - margin;
        bar.bottom = floorY - bar.bottomPadding;
        targetTop = bar.bottom - bar.value * properties.getYScale();
        bar.top = targetTop;
        currentTop = Math.min(currentY, bar.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        BarElement bar = (BarElement) element;
        if (currentTop > targetTop) {
            // Each frame covers a sixth of the way that is left, at least two pixels.
            currentTop -= Math.max(2f, (currentTop - targetTop) / 6f);
            if (currentTop < targetTop) {
                currentTop = targetTop;
            }
        } else {
            currentTop = targetTop;
        }
        boolean highlight = today || (maxValue > 0 && bar.value >= maxValue);
        paint.setColor(highlight ? HIGHLIGHT_COLOR : COLOR);
        canvas.drawRect(bar.left, currentTop, bar.right, bar.bottom, paint);
    }

    @Override
    public boolean isAnimationFinished() {
        return currentTop == targetTop;
    }
}
