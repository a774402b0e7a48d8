/*
 * Converts between dp, sp and pixels with the display metrics of the given context, adding 0.5
 * before the int cast so positive values round to nearest.
 */
package com.zentafen.libs.utils;

import android.content.Context;

/**
 * dp、sp 与像素之间的换算（四舍五入）
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 10 dp gives 15.0 + 0.5 = 15.5, cast to 15, and 3 dp gives 4.5 + 0.5 =
        // 5.0, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the same sp can give more pixels
        // than the same dp.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
