// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** setBackground */
    public void a(Drawable background) {
        this.background = background;
    }

    /** setWidth, in px */
    public void c(int width) {
        this.width = width;
    }

    /** setTitle */
    public void a(String title) {
        this.title = title;
    }

    /** setTitleSize, in sp */
    public void a(int titleSize) {
        this.titleSize = titleSize;
    }

    /** setTitleColor */
    public void b(int titleColor) {
        this.titleColor = titleColor;
    }
}
