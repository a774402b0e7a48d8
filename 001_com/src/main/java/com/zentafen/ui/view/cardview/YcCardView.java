/*
 * Adds nothing to CardView: the three constructors pass straight to the matching CardView
 * constructors, so it acts and is styled in XML like a plain CardView.
 */
package com.zentafen.ui.view.cardview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * 带阴影圆角的卡片容器
 */
public class YcCardView extends CardView {

    public YcCardView(Context context) {
        super(context);
    }

    public YcCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YcCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
