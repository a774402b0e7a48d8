/*
 * Keeps this text view out of findViewsWithText results: it never adds itself and removes itself
 * from the list instead.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DefensiveTextView extends AppCompatTextView {
    public DefensiveTextView(Context context) {
        super(context);
    }

    public DefensiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefensiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViewsWithText(ArrayList<View> outViews, CharSequence searched, int flags) {
        // Removing rather than simply not adding also drops it if an earlier pass had already put
        // it in the list.
        outViews.remove(this);
    }
}
