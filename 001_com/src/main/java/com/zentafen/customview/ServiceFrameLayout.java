/*
 * Dims the whole frame to 60% opacity while it is pressed and restores full opacity on release, by
 * hooking the call that hands the pressed state to the children.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An entry of the service menu: a frame that dims while it is pressed.
 */
public class ServiceFrameLayout extends FrameLayout {
    private static final float PRESSED_ALPHA = 0.6f;

    public ServiceFrameLayout(Context context) {
        super(context);
    }

    public ServiceFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Alpha is set on the frame itself, so every child dims with it.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
