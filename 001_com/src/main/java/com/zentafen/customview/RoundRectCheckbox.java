/*
 * CheckBox whose constructors each replace the button drawable with one fixed resource.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zentafen.R;

public class RoundRectCheckbox extends CheckBox {
    public RoundRectCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupButtonDrawable();
    }

    public RoundRectCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButtonDrawable();
    }

    public RoundRectCheckbox(Context context) {
        super(context);
        setupButtonDrawable();
    }

    /**
     * Called from every constructor, so an override runs inside the superclass constructor, before
     * the subclass's own field initializers.
     */
    protected void setupButtonDrawable() {
        setButtonDrawable(R.drawable.checkbox_switch_setting_default);
    }
}
