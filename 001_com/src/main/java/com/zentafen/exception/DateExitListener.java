/*
 * Click handler for a button on an ExceptionDateActivity that finishes that activity and then
 * calls the application's exit(), with the trace engine's click enter and exit calls around both
 * steps.
 */
package com.zentafen.exception;

import com.zentafen.libs.definition.exception.ExceptionDateActivity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.ZentafenApplication;

class DateExitListener implements View.OnClickListener {

	final ExceptionDateActivity activity;

	DateExitListener(ExceptionDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The activity finishes before ZentafenApplication exit(), and the trace exit call stays
		// last.
		activity.finish();
		ZentafenApplication.getApplication().exit();
		NBSEventTraceEngine.onClickEventExit();
	}

}
