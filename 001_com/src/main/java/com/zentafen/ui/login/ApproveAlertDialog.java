/*
 * Builds the approval-in-progress dialog, whose layout holds a single confirm button. The nested
 * Builder collects the button text and listener, then create() inflates the layout into a themed
 * dialog that a touch outside does not close. create() also hides the button row when there is no
 * listener and sets the window width from the screen width.
 */
package com.zentafen.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.util.DipPx;

/**
 * 审批中alertdialog
 */
public class ApproveAlertDialog extends Dialog implements DialogInterface {
	public ApproveAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public ApproveAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String okButtonText;
		private android.content.DialogInterface.OnClickListener okButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(int positiveButtonText, android.content.DialogInterface.OnClickListener listener) {
			// The string resource must be unstyled. getText returns a CharSequence, and the cast
			// to String fails for styled text.
			this.okButtonText = (String) context.getText(positiveButtonText);
			this.okButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, android.content.DialogInterface.OnClickListener listener) {
			this.okButtonText = positiveButtonText;
			this.okButtonClickListener = listener;
			return this;
		}

		/**
		 * create() can be called more than once; each call builds a new dialog from the builder's
		 * current text and listener.
		 */
		public ApproveAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ApproveAlertDialog dialog = new ApproveAlertDialog(context, R.style.YCAlertDialogStyle);
			dialog.setCanceledOnTouchOutside(false);

			View layout = inflater.inflate(R.layout.approve_alertdialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (okButtonText != null) {
				((Button) layout.findViewById(R.id.btn_confirm)).setText(okButtonText);
				if (okButtonClickListener != null) {
					// On a click, the caller's listener runs first, receiving the dialog and
					// BUTTON_POSITIVE, and the dialog is dismissed afterwards. The listener can
					// therefore still read the dialog's state.
					layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							okButtonClickListener.onClick(dialog, BUTTON_POSITIVE);
							dialog.dismiss();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
			} else {
				// Without text the button is hidden, even if a listener was given.
				layout.findViewById(R.id.btn_confirm).setVisibility(View.GONE);

			}
			if (okButtonText != null && okButtonClickListener != null) {
				if (okButtonClickListener == null) {
					((Button) layout.findViewById(R.id.btn_confirm)).setBackgroundResource(R.drawable.xml_single_btn);
				}
			}
			// This test comes down to the listener being null. Without a listener the divider and
			// the whole button row are hidden, even when button text was set.
			if ((okButtonText == null || okButtonClickListener == null) && okButtonClickListener == null) {
				layout.findViewById(R.id.linearlayout_top_division).setVisibility(View.GONE);
				layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);

			Window dialogWindow = dialog.getWindow();
			WindowManager m = dialogWindow.getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// getWidth gives the display width in pixels, so the 56dp margin is subtracted after
			// it is converted against this context.
			p.width = d.getWidth() - DipPx.dip2px(context, 56); // 宽度设为屏幕宽度减去56dp
			dialogWindow.setAttributes(p);

			return dialog;
		}
	}
}
