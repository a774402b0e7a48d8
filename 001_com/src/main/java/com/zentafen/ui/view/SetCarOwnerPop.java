/*
 * Offers a full-screen popup where the user says whose car it is: their own, a company's,
 * family's, a friend's or someone else's. Each choice button calls its own method on the listener
 * and then dismisses the popup; cancel only dismisses. The popup is centred on the activity's
 * window through show().
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;

public class SetCarOwnerPop extends PopupWindow implements View.OnClickListener {

	private Activity activity;

	private View view_bg;
	private View vg_content;

	private OnButtonClickedListner listner;

	public SetCarOwnerPop(Activity ctx, OnButtonClickedListner listner) {
		this.activity = ctx;
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.layout_car_owner_pop, null);
		// Filling the whole window lets the popup cover the screen behind it.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setContentView(contentView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Kept for the click handler; it must be non-null before any choice button is pressed.
		this.listner = listner;

		this.setAnimationStyle(R.style.PopupAnimation_Down);

		initView(contentView);

	}

	private void initView(View view) {

		view_bg = view.findViewById(R.id.view_bg);

		vg_content = view.findViewById(R.id.vg_content);

		view.findViewById(R.id.button_me).setOnClickListener(this);
		view.findViewById(R.id.button_company).setOnClickListener(this);
		view.findViewById(R.id.button_family).setOnClickListener(this);
		view.findViewById(R.id.button_friend).setOnClickListener(this);
		view.findViewById(R.id.button_other).setOnClickListener(this);
		view.findViewById(R.id.button_cancle).setOnClickListener(this);
	}

	public void show() {
		// Anchored to the decor view so it centres on the activity's full window with no offset.
		super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Closes the popup whichever view is passed in.
	 */
	public void onClickMyInfoCancle(View v) {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		// Each choice calls the listener before dismissing, so the listener runs while the popup
		// is still showing.
		case R.id.button_me:
			listner.onButtonMe();
			dismiss();
			break;
		case R.id.button_company:
			listner.onButtonComany();
			dismiss();
			break;
		case R.id.button_family:
			listner.onButtonFamily();
			dismiss();
			break;
		case R.id.button_friend:
			listner.onButtonFriend();
			dismiss();
			break;
		case R.id.button_other:
			listner.onButtonOther();
			dismiss();
			break;
		case R.id.button_cancle:
			dismiss();
			break;
		}
	}

	/**
	 * Replaces the listener given to the constructor; later clicks go to the new one.
	 */
	public void setOnClickedListener(OnButtonClickedListner listner) {
		this.listner = listner;
	}

	public interface OnButtonClickedListner {
		public void onButtonMe();

		public void onButtonComany();

		public void onButtonFamily();

		public void onButtonFriend();

		public void onButtonOther();

	}
}
