/*
 * Shows a tip bubble just above a given view, telling the driver that this button now works by
 * sliding instead of tapping.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.R;

public class SlideTipPopup {
	
	public static void showSlideTip(Context context,View v){
		LinearLayout linearLayout_popupset = new LinearLayout(context);
		linearLayout_popupset.setBackgroundResource(R.drawable.order_popup_left);
		final TextView textView = new TextView(context);
		ViewGroup.LayoutParams textViewLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
				);
		
		textView.setLayoutParams(textViewLayoutParams);
		textView.setText("司机师傅，我们已将此按钮\"点击\"操作改为了\"滑动\"操作，请滑动按钮试试看！");
		textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(14f);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(20, 5, 20, 5);
		linearLayout_popupset.addView(textView);
		// The popup is as wide as the anchor view and 230 px tall. Being focusable and
		// outside-touchable with a background drawable lets a touch outside close it.
		final PopupWindow popupWindow = new PopupWindow(linearLayout_popupset, v.getWidth(), 230);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Subtracting the height puts the bubble's bottom edge at the top of the anchor view, in
		// screen coordinates.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
	}
}
