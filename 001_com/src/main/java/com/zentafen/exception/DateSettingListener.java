/*
 * Click handler that opens the date settings through SettingUtil using the held
 * ExceptionDateActivity, then finishes that activity, with trace engine enter and exit calls
 * around the work.
 */
package com.zentafen.exception;

import com.zentafen.libs.definition.exception.ExceptionDateActivity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.util.SettingUtil;

class DateSettingListener implements View.OnClickListener {

	final ExceptionDateActivity activity;

	DateSettingListener(ExceptionDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		SettingUtil.intentSetting_date(activity);
		activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
