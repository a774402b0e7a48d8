/*
 * A CheckBox whose button image is the checkbox_switch drawable, set by init from every
 * constructor; a subclass can override init to change it.
 */
package com.zentafen.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.zentafen.R;

public class RoundRectCheckbox extends CheckBox {

    public RoundRectCheckbox(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundRectCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCheckbox(Context context) {
        super(context);
        init();
    }
    
    protected void init(){
        setButtonDrawable(R.drawable.checkbox_switch);
    }

}
