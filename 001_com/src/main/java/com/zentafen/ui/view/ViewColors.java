/*
 * Colour constants parsed once when the class loads; GradientRect ends its fill gradient with
 * GRADIENT_END_GREY.
 */
package com.zentafen.ui.view;

import android.graphics.Color;

public class ViewColors {
    public static final int PANEL_GREY = Color.parseColor("#F4F4F4");
    public static final int TRACK_GREY = Color.parseColor("#F4F4F4");
    /**
     * 渐变灰色、结束色
     */
    public static final int GRADIENT_END_GREY = Color.parseColor("#F5F5F5");
}
