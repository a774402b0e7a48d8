/*
 * Click listener that reports the click to the NBSEventTrace hook and then closes the
 * XNDialogImageActivity it was built with.
 */
package com.mitenia.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class FinishClickListener implements View.OnClickListener {
	
	final XNDialogImageActivity dialogImageActivity;
	
	FinishClickListener(XNDialogImageActivity dialogImageActivity) {
		this.dialogImageActivity = dialogImageActivity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		dialogImageActivity.finish();
	}
}
