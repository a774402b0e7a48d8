/*
 * Click listener for LeaveMsgActivity that reports the click to NBSEventTrace and then hides the
 * soft keyboard through the input method manager, using the clicked view's window token.
 */
package com.mitenia.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class HideKeyboardListener implements View.OnClickListener {
	
	final LeaveMsgActivity leaveMsgActivity;

	HideKeyboardListener(LeaveMsgActivity leaveMsgActivity) {
		this.leaveMsgActivity = leaveMsgActivity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		InputMethodManager imm = (InputMethodManager) leaveMsgActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flag 0 asks for a plain hide with no extra conditions.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
