/*
 * Highlight outlines; RECTANGULAR has rounded corners and RECT has square ones.
 */
package com.zentafen.basemodule.ui.guideview;

public enum IndicatorShape {
    CIRCULAR, ELLIPSE, RECTANGULAR, RECT
}
