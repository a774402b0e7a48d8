/*
 * Wraps a caller-supplied layout resource inside a common single-dialog frame. onCreate inflates
 * the frame and inserts the custom view. When the dialog is attached to a window and has an owner
 * activity, it is also limited to 80% of the screen width and stops closing on outside touches.
 */
package com.zentafen.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.util.ScreenUtil;

public class CustomCommonDialog extends Dialog  {

	private Context mContext;
	private TextView tv_withdraw_agree;
	private int customLayout;
	public CustomCommonDialog(Context context,int customLayout) {
		super(context, R.style.commonDialog);
		this.customLayout = customLayout;
		mContext = context;
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Activity context = this.getOwnerActivity();
		// Without setOwnerActivity, the width and outside-touch settings are skipped and the
		// dialog keeps its theme defaults.
		if (context != null) {
			init();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_single_dialog);
		initView();
	}

	private void init() {
		this.setCanceledOnTouchOutside(false);
		ScreenUtil screenUtil = new ScreenUtil(getOwnerActivity());
		// 修改窗口大小
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, a reported screen width of 1080 gives a dialog width of 864, truncated
		// toward zero.
		lp.width = (int) (screenUtil.getScreenWidth() * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		LinearLayout includeLayout = (LinearLayout) findViewById(R.id.linearLayout_include);
		View childView = View.inflate(getContext(), customLayout, null);
		// The custom view takes the container's own layout width and height.
		includeLayout.addView(childView, includeLayout.getLayoutParams().width, includeLayout.getLayoutParams().height);

	}

	public interface OnCustomDialogDismissListener {
		public void onConfirmClicked();
	}
}
