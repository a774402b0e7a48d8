/*
 * Button that keeps its own checked flag and shows it as a selected or unselected drawable with
 * white or black text. Every constructor applies the unchecked style, and setChecked restyles the
 * button.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.zentafen.R;

public class RectCheckButton extends Button {
    private boolean checked;

    /**
     * Restyles only when the value actually changes, so repeated calls with the same value do
     * nothing.
     */
    public void setChecked(boolean ck) {
        if (checked != ck) {
            checked = ck;
            updateBackground();
        }
    }

    public RectCheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateBackground();
    }

    public RectCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public RectCheckButton(Context context) {
        super(context);
        updateBackground();
    }

    private void updateBackground() {
        applyStyle(this, checked);
    }


    /**
     * true gives the selected drawable with white text; false gives the unselected drawable with
     * black text.
     */
    private void applyStyle(Button btn, boolean isSelected) {
        if (isSelected) {
            btn.setBackgroundResource(R.drawable.btn_checkbox_selected);
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setBackgroundResource(R.drawable.btn_checkbox_unselected);
            btn.setTextColor(Color.BLACK);
        }
    }
}
