/*
 * Computes the pixel width of one grid column: the screen width minus the gaps between columns and
 * the padding on both sides, divided by the column count.
 */
package com.zentafen.libs.utils;

import android.content.Context;

import com.zentafen.ZentafenApplication;

public class GridSizeUtils {

    /**
     * horizonSpace and paddingSpace are dimension resource ids. With a 1080px screen, 3 columns,
     * 20px gaps and 30px padding: 1080 - 40 - 60 = 980, and 980 / 3 = 326, with the remainder
     * dropped. A columnNum of 0 throws ArithmeticException.
     */
    public static int getGridItemWidth(int horizonSpace, int paddingSpace, int columnNum) {
        Context context = ZentafenApplication.getInstance().getApplicationContext();
        int horizonSpaceSize = context.getResources().getDimensionPixelSize(horizonSpace);
        int totalHorizonSpace = (columnNum - 1) * horizonSpaceSize;
        int paddingSpaceSize = context.getResources().getDimensionPixelSize(paddingSpace);
        int totalPaddingSpace = 2 * paddingSpaceSize;
        int screenWidth = DeviceUtils.getScreenWidth();
        int gridWidth = screenWidth - totalHorizonSpace - totalPaddingSpace;
        return gridWidth / columnNum;
    }
}
