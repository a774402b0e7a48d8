/*
 * Reads the text, icon and layout attributes from XML once, at construction, into final
 * package-visible fields.
 */
package com.zentafen.ui.view.tablayoutcompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.View;

public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int customLayout;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedAttributes a=TypedAttributes.obtain(context,attrs,R.styleable.TabItem);
        this.text = a.getText(R.styleable.TabItem_android_text);
        this.icon = a.getDrawable(R.styleable.TabItem_android_icon);
        // A missing layout attribute gives 0, so 0 means no custom layout was set.
        this.customLayout = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        // The recycle call comes after the last read, because the wrapped TypedArray must not be
        // read once it is recycled.
        a.recycle();
    }
}
