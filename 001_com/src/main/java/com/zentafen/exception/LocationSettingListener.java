/*
 * Click handler that opens the location settings through SettingUtil using the held
 * ExceptionPositionActivity. Unlike DateSettingListener, it leaves the activity open, and trace
 * enter and exit calls surround it.
 */
package com.zentafen.exception;

import com.zentafen.libs.definition.exception.ExceptionPositionActivity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.util.SettingUtil;

class LocationSettingListener implements View.OnClickListener {

	final ExceptionPositionActivity activity;

	LocationSettingListener(ExceptionPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		SettingUtil.intentSetting_location(activity);
		NBSEventTraceEngine.onClickEventExit();
	}

}
