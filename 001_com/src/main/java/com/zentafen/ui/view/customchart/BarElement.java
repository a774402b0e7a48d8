package com.zentafen.ui.view.customchart;

/**
 * A bar: its value, and the room kept above and below it, in pixels.
 */
public class BarElement extends ChartElement {
    public float value;
    public float topPadding;
    public float bottomPadding;
}
