/*
 * Lets a ListView report the height of all its rows, for use inside a scrolling parent.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView和ScrollView 嵌套屏幕错位
 */
public class CompatibleListView extends ListView {

    public CompatibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleListView(Context context) {
        super(context);
    }

    public CompatibleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the largest int shifted right by two
        // still fits as a size. AT_MOST then lets the list grow to its full content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
