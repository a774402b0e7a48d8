/*
 * A Button that swaps between two caller-supplied background drawables as it is touched: the
 * pressed drawable on down and move, and the normal one on up and on every other action, such as
 * cancel. The setters load the drawables from resource ids, and only a non-null drawable is ever
 * applied. The touch listener returns false, so the Button's own click and press handling still
 * runs after each swap.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ZentafenButton extends Button {
	
	/**
	 * The remembered ids let a repeat call with the same id skip reloading the drawable; an id of
	 * 0 is ignored.
	 */
	private int normalBkResidId = 0;
	private int pressedBkResidId = 0;
	private Drawable normalBackground = null;
	private Drawable pressedBackground = null;
    public ZentafenButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(touchListener);
    }

    public ZentafenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(touchListener);
    }

    public ZentafenButton(Context context) {
        this(context, null);
    }
    
    public void setPressedBkResid(int resid){
    	if(pressedBkResidId != resid && resid != 0){
    		pressedBkResidId = resid;
    		// The pressed drawable is only stored here and first appears on the next down event.
    		pressedBackground = getContext().getResources().getDrawable(resid);
    	}
    }
    
    public void setNormalBkResid(int resid){
    	if(normalBkResidId != resid && resid != 0){
    		normalBkResidId = resid;
    		normalBackground = getContext().getResources().getDrawable(resid);
        	// The normal drawable is applied at once, so it becomes the resting background.
        	if(normalBackground != null)
        		setBackgroundDrawable(normalBackground);
    	}
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                Drawable drawable = pressedBackground;
                if (drawable != null) {
                    view.setBackgroundDrawable(drawable);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Drawable drawable = normalBackground;
                if(drawable != null)
                	view.setBackgroundDrawable(drawable);
            } else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
            	Drawable drawable = pressedBackground;
                if(drawable != null)
                	view.setBackgroundDrawable(drawable);
            } else {
            	Drawable drawable = normalBackground;
                if(drawable != null)
                	view.setBackgroundDrawable(drawable);
            }
            // Returning false leaves the event to the Button, so clicks still fire.
            return false;
        }
    };
}
