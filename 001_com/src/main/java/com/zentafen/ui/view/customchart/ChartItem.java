package com.zentafen.ui.view.customchart;

import android.graphics.Canvas;

/**
 * One column of a chart: its element, its label under the column and the value text shown
 * below the label. The chart lays it out in its slot and then draws it frame by frame until its
 * animation has finished.
 */
public abstract class ChartItem {
    protected final ChartElement element;
    private String label = "";
    private final String value;
    protected int index;

    protected ChartItem(ChartElement element, String value) {
        this.element = element;
        this.value = value;
    }

    public ChartElement getElement() {
        return element;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public String getValue() {
        return value;
    }

    /**
     * The column's number in the chart, counted from 1.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public abstract boolean isValid();

    /**
     * Places the item between left and right, standing on floorY, its top starting at currentY.
     */
    public abstract void layout(float left, float right, float currentY, float floorY, ChartProperties properties);

    public abstract void draw(Canvas canvas);

    public abstract boolean isAnimationFinished();
}
