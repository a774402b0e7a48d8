/*
 * Builds the leave-a-message form in code rather than from a layout. It is a padded vertical
 * LinearLayout holding four EditText fields made by field, in the order message, name, phone and
 * e-mail, then a submit button. Both the root's click listener and the button's listener are
 * constructed with this activity.
 */
package com.mitenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Leave-a-message screen for when no agent is online: message, name, phone and e-mail; the
 * message goes to the chat's management server.
 */
public class LeaveMsgActivity extends Activity {

	EditText tv_leavemsg;
	EditText tv_name;
	EditText tv_phone;
	EditText tv_email;
	String leavephonenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts 16 dp to pixels; at density 2.0 the padding is 32 px on every side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setOnClickListener(new HideKeyboardListener(this));
		// The multi-line flag plus setMinLines(4) gives the message box four lines of height
		// before anything is typed.
		tv_leavemsg = field(root, "留言内容", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		tv_leavemsg.setMinLines(4);
		tv_name = field(root, "昵称", InputType.TYPE_CLASS_TEXT);
		tv_phone = field(root, "手机号码", InputType.TYPE_CLASS_PHONE);
		tv_email = field(root, "邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Button submit = new Button(this);
		submit.setText("提交留言");
		submit.setOnClickListener(new SubmitClickListener(this));
		root.addView(submit);
		setContentView(root);
	}

	/**
	 * Creates one hinted input of the given type and appends it to root, so the order of field
	 * calls is the on-screen order.
	 */
	private EditText field(LinearLayout root, String hint, int inputType) {
		EditText editText = new EditText(this);
		editText.setHint(hint);
		editText.setInputType(inputType);
		root.addView(editText);
		return editText;
	}
}
