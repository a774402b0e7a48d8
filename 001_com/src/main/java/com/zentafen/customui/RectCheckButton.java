/*
 * Renders a button as a checkable rectangle by swapping its background drawable and text color to
 * match a checked flag that it keeps itself.
 */
package com.zentafen.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.zentafen.R;

public class RectCheckButton extends Button {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    /**
     * Redraws only when the state actually changes, so setting the same value twice does nothing.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateUI();
        }
    }

    public RectCheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor applies the style once, so the button starts with the unchecked
        // drawable and black text because checked defaults to false.
        updateUI();
    }

    public RectCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateUI();
    }

    public RectCheckButton(Context context) {
        super(context);
        updateUI();
    }

    private void updateUI() {
        updateButtonAsLongRectStyle(this, checked);
    }

    private void updateButtonAsLongRectStyle(Button button, boolean checked) {
        if (checked) {
            button.setBackgroundResource(R.drawable.btn_checkbox_selected);
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackgroundResource(R.drawable.btn_checkbox_unselected);
            button.setTextColor(Color.BLACK);
        }
    }

}
