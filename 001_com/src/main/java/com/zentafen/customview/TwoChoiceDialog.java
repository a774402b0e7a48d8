/*
 * Modal dialog with a message and two buttons that passes each button press to a callback supplied
 * by the caller. Back presses and outside touches are disabled, and the buttons do not close the
 * dialog themselves, so the callback decides when to dismiss it.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.util.CommonUtil;

public class TwoChoiceDialog extends Dialog implements OnClickListener{
	private TextView tv_message;
	private Button btn_negative,btn_positive;
	/**
	 * May be null, in which case both buttons do nothing.
	 */
	private OnClickCallBack mOnClickCallBack;
	private String mMessage;

	public TwoChoiceDialog(Context context, String message,final OnClickCallBack callBack) {
		super(context, R.style.commonDialog);
		this.mOnClickCallBack = callBack;
		this.mMessage = message;
		init();
	}

	private void init() {
		this.setContentView(R.layout.dialog_alert_two_choice);
		// With cancel and outside-touch dismissal off, the dialog closes only when a callback or
		// other caller code dismisses it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

		tv_message = (TextView) this.findViewById(R.id.tv_message);
		btn_negative = (Button) this.findViewById(R.id.btn_negative);
		btn_positive = (Button) this.findViewById(R.id.btn_positive);

		btn_negative.setOnClickListener(this);
		btn_positive.setOnClickListener(this);

		// An empty message keeps whatever text the layout defines.
		if(!CommonUtil.isEmpty(mMessage)){
			tv_message.setText(mMessage);
		}
	}

	/**
	 * Empty input is ignored, so the previous text stays.
	 */
	public void setMessage(String message){
		if(!CommonUtil.isEmpty(message)){
			tv_message.setText(message);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Neither branch dismisses the dialog; only the callback can close it.
		switch (v.getId()) {
		case R.id.btn_negative:
			if(mOnClickCallBack!=null){
				mOnClickCallBack.onClickNegative();
			}
			break;

		case R.id.btn_positive:
			if(mOnClickCallBack!=null){
				mOnClickCallBack.onClickPositive();
			}
			break;
		}
	}

	public interface OnClickCallBack{
		public void onClickPositive();
		public void onClickNegative();
	}
}
