/*
 * Supplies GradientRect with its fill colour and a way to request a redraw.
 */
package com.zentafen.ui.view;

import android.graphics.Paint;

public interface RectCallback {
    /**
     * 设置Rect的颜色
     */
    void setRectColor(Paint paint);

    /**
     * 刷新View
     */
    void invalidate();

}
