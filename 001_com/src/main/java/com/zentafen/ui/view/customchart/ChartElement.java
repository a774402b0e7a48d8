package com.zentafen.ui.view.customchart;

/**
 * The rectangle a chart item takes, in chart pixels, and whether it is the selected one.
 */
public class ChartElement {
    public float left;
    public float top;
    public float right;
    public float bottom;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        selected = true;
    }

    public float getWidth() {
        return right - left;
    }
}
