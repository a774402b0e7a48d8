/*
 * Shows a modal dialog with optional title, tick icon, message and up to two buttons. The
 * constructors only store the texts, listener and tick flag. onCreate then inflates the layout,
 * sizes the window and calls initView, which binds those stored values to the views. A null title,
 * confirm text or cancel text hides the matching view. A click on either button closes the dialog
 * and then reports to the listener.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.util.DipPx;

public class CommonAlertDialog extends Dialog implements
		android.view.View.OnClickListener {

	private CharSequence message;
	private Button btn_confirm;
	private Button btn_cancel;
	private TextView tv_msg;
	private TextView tv_title;
	private ImageView img_tick;
	private String title;
	private OnDialogDismissListener onDialogDismissListner;
	private String confirm_msg;
	private String cancel_msg;
	private boolean isTickVisible = false;
	private LinearLayout linearlayout_title;

	private View view_button_division;

	/**
	 * Call only after onCreate has run, because btn_confirm is assigned in initView and is null
	 * before that.
	 */
	public void setBtnConfirmColor(int color) {
		btn_confirm.setTextColor(color);
	}

	/**
	 * Same precondition as setBtnConfirmColor: btn_cancel exists only after initView.
	 */
	public void setBtnCancelColor(int color) {
		btn_cancel.setTextColor(color);
	}

	public interface OnDialogDismissListener {
		public void onConfirmClicked();

		public void onCancelClicked();

	}

	/**
	 * Takes an explicit theme and a String message; the other constructor fixes the transparent
	 * style and accepts a styled CharSequence.
	 */
	public CommonAlertDialog(Context context, int theme, String confirm_msg,
			String cancel_msg, String title, String msg,
			OnDialogDismissListener listner, boolean isTickVisible) {
		super(context, theme);
		this.message = msg;
		this.title = title;
		this.onDialogDismissListner = listner;
		this.confirm_msg = confirm_msg;
		this.cancel_msg = cancel_msg;
		this.isTickVisible = isTickVisible;
	}

	public CommonAlertDialog(Context context, String confirm_msg,
			String cancel_msg, String title, CharSequence msg,
			OnDialogDismissListener listner, boolean isTickVisible) {
		super(context, R.style.transparentCommonDialogStyle);
		this.message = msg;
		this.title = title;
		this.onDialogDismissListner = listner;
		this.confirm_msg = confirm_msg;
		this.cancel_msg = cancel_msg;
		this.isTickVisible = isTickVisible;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_dialog_widget_ui);
		//设置弹窗的宽度
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth() -  DipPx.dip2px(getContext(), 56); // 宽度设置为屏幕宽度减56dp
		// The edited attributes must be written back to the window, or the new width has no
		// effect.
		dialogWindow.setAttributes(p);
		initView();
	}

	private void initView() {
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_msg.setText(message);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_tick = (ImageView) findViewById(R.id.img_tick);
		// GONE, unlike INVISIBLE, also removes the icon's space from the layout.
		if (isTickVisible) {
			img_tick.setVisibility(View.VISIBLE);
		}
		else {
			img_tick.setVisibility(View.GONE);
		}
		if (title != null) {
			tv_title.setText(title);
		}
		linearlayout_title = (LinearLayout) findViewById(R.id.linearlayout_title);
		view_button_division = findViewById(R.id.linearlayout_button_division);
		// A null title hides the whole title row, not just its text, so no empty header band
		// remains.
		if (title == null) {
			linearlayout_title.setVisibility(View.GONE);
		}
		// The divider between the buttons is hidden as soon as either button is missing, because
		// it only separates two buttons.
		if (confirm_msg == null) {
			btn_confirm.setVisibility(View.GONE);
			view_button_division.setVisibility(View.GONE);
		}
		else {
			btn_confirm.setText(confirm_msg);
		}
		if (cancel_msg == null) {
			btn_cancel.setVisibility(View.GONE);
			view_button_division.setVisibility(View.GONE);
		}
		else {
			btn_cancel.setText(cancel_msg);
		}
	}

	@Override
	public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, so clicks on unmatched ids are
        // traced too.
        NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The dialog is dismissed before the callback runs. Without a listener, the click
			// neither closes the dialog nor reports anything.
			if (onDialogDismissListner != null) {
				dismiss();
				onDialogDismissListner.onConfirmClicked();
			}
			break;
		case R.id.btn_cancel:
			if (onDialogDismissListner != null) {
				dismiss();
				onDialogDismissListner.onCancelClicked();
			}
			break;
		default:
			break;
		}
        NBSEventTraceEngine.onClickEventExit();
	}
}
