/*
 * Holds screen metrics for scaling layout values, so init must be called before the other helpers
 * that read them. scalePx scales against a 720-pixel-wide design. dpToPx and dpToPixel both
 * convert dp using the display density.
 */
package com.zaldanix.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static float scale;
    private static Context appContext;

    public static void init(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        appContext = context;
        // A 1080-pixel-wide screen gives scale 1.5, so scalePx(100) returns 150.
        scale = screenWidth / 720f;
    }

    public static int scalePx(int px) {
        return (int) (px * scale);
    }

    public static int dpToPx(float dp) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 2.5 dp at density 3 gives
        // 7.5 + 0.5 = 8.
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPixel(float dp) {
        DisplayMetrics metric = appContext.getResources().getDisplayMetrics();
        int px = (int) (dp * metric.density + 0.5f);
        return px;
    }

    public static int getTextHeight(Paint paint, String str) {
        int iRet = 0;
        //计算文字高度
        Rect rect = new Rect();
        // The height of the tight bounding box of the whole string, which depends on its glyphs
        // rather than the font's line height.
        paint.getTextBounds(str, 0, str.length(), rect);
        iRet = rect.height();
        return iRet;
    }
}
