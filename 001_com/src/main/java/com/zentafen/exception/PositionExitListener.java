/*
 * Click handler for an ExceptionPositionActivity that finishes the activity and then calls the
 * application's exit(), between trace engine enter and exit calls, the same steps DateExitListener
 * takes.
 */
package com.zentafen.exception;

import com.zentafen.libs.definition.exception.ExceptionPositionActivity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.ZentafenApplication;

class PositionExitListener implements View.OnClickListener {
	final ExceptionPositionActivity activity;

	PositionExitListener(ExceptionPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.finish();
		ZentafenApplication.getApplication().exit();
		NBSEventTraceEngine.onClickEventExit();
	}

};
