package com.zentafen.ui.view.customchart;

/**
 * Handed to a chart by the screen that shows it; it declares no callbacks of its own.
 */
public interface ChartCallback {
}
