/*
 * Shows a popup window above an anchor view and dismisses popups on request.
 */
package com.zentafen.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupWindowUtils {

	/**
	 * Shows contentView as a focusable, wrap-content popup centred horizontally over the anchor
	 * and placed above it. The popup is returned so the caller can dismiss it later.
	 */
	public static PopupWindow showAbovePopupWindow(
			View contentView, View showAnchor, final Context acticity) {
		final PopupWindow pop = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// Older platform versions need a background drawable before touches outside the popup are
		// delivered and can close it.
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it and consumes the event; every other touch
				// goes through as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					pop.dismiss();
					return true;
				}
				return false;
			}
		});


		int[] position = new int[2];
		showAnchor.getLocationOnScreen(position);
		int x = position[0];
		int y = position[1];
		Rect anchorRect = new Rect(x, y, x + showAnchor.getWidth(), y
				+ showAnchor.getHeight());
		// The content is measured before it is shown so that its size is known for positioning.
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = contentView.getMeasuredWidth();
		int rootHeight = contentView.getMeasuredHeight();
		final int xPos = anchorRect.centerX() - rootWidth / 2;
		// Places the popup one and a half of its heights above the anchor's centre. For example,
		// with the anchor centre at y 500 and a popup height of 100, yPos is 350 and the popup's
		// bottom edge sits at 450.
		final int yPos = anchorRect.centerY() - rootHeight / 2 - rootHeight;
		pop.showAtLocation(showAnchor, Gravity.NO_GRAVITY, xPos, yPos);
		return pop;

	}
	public static void dismiss(PopupWindow mPopupWindow){
		
		// Safe to call with null or with a popup that is already closed.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}
}
