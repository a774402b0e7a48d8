package com.zentafen.ui.view.customchart;

import android.content.Context;

/**
 * Layout and look of a column chart. Columns are columnWidth pixels wide from the origin at the
 * left edge; bars stand on the floor at originY, above the label area. A value v is v * yScale
 * pixels tall, where yScale fits viewY (the value range shown) into the plot height.
 */
public class ChartProperties extends ScrollProperties {
    /** Columns shown across the view. */
    private static final int VISIBLE_COLUMNS = 7;

    public int axisColor;
    public int columnCount = VISIBLE_COLUMNS;
    public float columnWidth;
    public float gridPointOffset;
    public float initialBarHeight;
    public float labelAreaHeight;
    public int labelColor = 0xFF666666;
    public int lineColor = 0xFFDDDDDD;
    public float lineWidth = 1f;
    public int monthLabelColor = 0xFFFF8200;
    public int placeholderLabelColor = 0xFFCCCCCC;
    public int selectedIndex;
    public boolean showAxes;
    public boolean showGridPoints;
    public boolean showHorizontalAxis = true;
    public boolean showLabels = true;
    public boolean showTopLine = true;
    public boolean showVerticalAxis;
    public int topLineColor = 0xFFEEEEEE;
    public int valueLineColor = 0xFFF0F0F0;

    private int height;
    private float xScale = 1f;
    private float yScale;
    private float yScaleFactor = 1f;
    private double maxValue;

    /**
     * Sizes the chart for a view of width x height pixels.
     */
    public void updateSize(Context context, int width, int height) {
        this.height = height;
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = density;
        labelAreaHeight = 56 * density;
        initialBarHeight = 0f;
        if (width > 0) {
            columnWidth = width / (float) VISIBLE_COLUMNS;
        }
        if (viewY > 0) {
            yScale = getPlotHeight() / viewY;
        }
    }

    /**
     * Pixels above the floor that bars may take; the top 10 % stays free.
     */
    private float getPlotHeight() {
        return Math.max(0f, (height - labelAreaHeight) * 0.9f);
    }

    /**
     * The last real item is today's column, which is the selected one.
     */
    public void setRealItemCount(int count) {
        selectedIndex = count;
        if (count + 1 > columnCount) {
            columnCount = count + 1;
        }
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }

    public float getYScaleFactor() {
        return yScaleFactor;
    }

    /**
     * Sets the vertical scale to scale / yScaleFactor pixels per value unit.
     */
    public void rescaleY(float scale) {
        yScale = scale / yScaleFactor;
    }

    @Override
    public float getLeftEdge() {
        return scrollMinX * xScale;
    }

    @Override
    public float getRightEdge() {
        return scrollMinY * xScale;
    }

    public float getTopEdge() {
        return 0f;
    }

    public float getBottomEdge() {
        return getOriginY();
    }

    public float getOriginX() {
        return getLeftEdge();
    }

    public float getOriginY() {
        return height - labelAreaHeight;
    }

    public float getGridStepX() {
        return columnWidth > 0 ? columnWidth : 1f;
    }

    /**
     * One grid step up is a hundred value units.
     */
    public float getGridStepY() {
        return yScale > 0 ? 100 * yScale : 1f;
    }
}
