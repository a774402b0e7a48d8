/*
 * Offers a full-screen popup for choosing a driving licence class from A1, A2, A3, B1, B2, C1 and
 * C2. Each class button calls the matching listener method and then closes the popup; cancel only
 * closes it. The layout, window settings and show() behaviour follow the same pattern as the car
 * owner popup, with a different layout and listener interface.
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

public class SetLicenseTypePop extends PopupWindow implements View.OnClickListener {

	private Activity activity;

	private View view_bg;
	private View vg_content;

	private OnButtonClickedListner listner;

	public SetLicenseTypePop(Activity ctx, OnButtonClickedListner listner) {
		this.activity = ctx;
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.layout_license_type_pop, null);
		// Both dimensions fill the parent, so the popup spans the whole window.
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setContentView(contentView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Needed by every class button; a null listener would fail on the first class chosen.
		this.listner = listner;
		this.setAnimationStyle(R.style.PopupAnimation_Down);
		// The inflated view is passed in because the popup's content is bound to its buttons
		// before it is shown.
		initView(contentView);
	}

	private void initView(View view) {
		view_bg = view.findViewById(R.id.view_bg);
		vg_content = view.findViewById(R.id.vg_content);
		// Seven class buttons plus cancel all route to onClick below.
		view.findViewById(R.id.btn_type_a1).setOnClickListener(this);
		view.findViewById(R.id.btn_type_a2).setOnClickListener(this);
		view.findViewById(R.id.btn_type_a3).setOnClickListener(this);
		view.findViewById(R.id.btn_type_b1).setOnClickListener(this);
		view.findViewById(R.id.btn_type_b2).setOnClickListener(this);
		view.findViewById(R.id.btn_type_c1).setOnClickListener(this);
		view.findViewById(R.id.btn_type_c2).setOnClickListener(this);
		view.findViewById(R.id.button_cancle).setOnClickListener(this);
	}

	public void show() {
		// Centred on the activity's decor view with zero offset.
		super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
	}

	/**
	 * Dismisses the popup and ignores the view argument.
	 */
	public void onClickMyInfoCancle(View v) {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		// Cancel closes the popup and never reaches the listener.
		case R.id.button_cancle:
			dismiss();
			break;
		case R.id.btn_type_a1:
			// The listener is called first, then the popup closes.
			listner.onButtonA1();
			dismiss();
			break;
		case R.id.btn_type_a2:
			listner.onButtonA2();
			dismiss();
			break;
		case R.id.btn_type_a3:
			listner.onButtonA3();
			dismiss();
			break;
		case R.id.btn_type_b1:
			listner.onButtonB1();
			dismiss();
			break;
		case R.id.btn_type_b2:
			listner.onButtonB2();
			dismiss();
			break;
		case R.id.btn_type_c1:
			listner.onButtonC1();
			dismiss();
			break;
		case R.id.btn_type_c2:
			listner.onButtonC2();
			dismiss();
			break;
		}
	}

	/**
	 * Swaps the listener set in the constructor; clicks after this call go to the new one.
	 */
	public void setOnClickedListener(OnButtonClickedListner listner) {
		this.listner = listner;
	}

	/**
	 * One callback per licence class, each matching one button in the layout.
	 */
	public interface OnButtonClickedListner {
		void onButtonA1();
		void onButtonA2();
		void onButtonA3();
		void onButtonB1();
		void onButtonB2();
		void onButtonC1();
		void onButtonC2();
	}
}
