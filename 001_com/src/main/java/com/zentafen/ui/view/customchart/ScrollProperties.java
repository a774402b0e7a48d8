package com.zentafen.ui.view.customchart;

/**
 * Extent of a scrollable chart's content. Across, it runs from scrollMinX to scrollMinY (the
 * content width); viewX and viewY are the value ranges the view shows across and up.
 */
public class ScrollProperties {
    public float scrollMinX;
    public float scrollMinY;
    public float viewX;
    public float viewY;

    public float getLeftEdge() {
        return scrollMinX;
    }

    public float getRightEdge() {
        return scrollMinY;
    }
}
