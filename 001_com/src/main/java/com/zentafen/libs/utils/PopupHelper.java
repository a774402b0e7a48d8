/*
 * Shows a focusable popup centred horizontally over an anchor view and placed above it, and
 * dismisses it on outside touches or on request.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopupHelper {

	public static PopupWindow showPopup(View view, View anchor, Context context){
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Outside touches dismiss the popup and are consumed; every other event passes through by
		// returning false.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		view.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		int viewWidth = view.getMeasuredWidth();
		int viewHeight = view.getMeasuredHeight();
		
		int x = anchorRect.centerX() - viewWidth / 2;
		// The popup's centre sits one full popup height above the anchor's centre. Example: an
		// anchor centre y of 500 and a popup height of 100 give y 350, so the popup spans 350 to
		// 450.
		int y = anchorRect.centerY() - viewHeight / 2 - viewHeight;
		
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		return popupWindow;
	}
	
	public static void dismissPopup(PopupWindow popup){
		if (popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}

}
