package com.zentafen.ui.view.customchart;

/**
 * A chart that scrolls sideways over content bounded by its properties' edges.
 */
public interface ScrollableChart {
    ScrollProperties getProperties();
}
