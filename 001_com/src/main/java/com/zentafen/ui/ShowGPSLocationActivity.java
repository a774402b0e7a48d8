/*
 * Shows a screen whose only handled action is closing itself when the back control is clicked.
 * Each lifecycle callback reports to the NBS tracing library before or after calling the framework
 * method, and every click is bracketed by enter and exit trace calls.
 */
package com.zentafen.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.zentafen.R;

/**
 * 只起显示作用
 */
@NBSInstrumented
public class ShowGPSLocationActivity extends Activity implements TraceFieldInterface, View.OnClickListener {

	/**
	 * Public compile-time constants, so classes that reference them get the string values inlined
	 * when compiled.
	 */
	public static final String EXTRA_SIGNAL_QUALITY = "extra.signal.quality";
	public static final String EXTRA_LATITUDE = "showgpsactivity.extra.latitude";
	public static final String EXTRA_LONGITUDE = "showgpsactivity.extra.longitude";
	public static final String BROADCAST_GPS_SIGNAL_REPORT = "broadcast.gps.signal.report";
	private double longitude = 0d;
	private double latitude = 0d;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing starts after super.onCreate, and no layout is set here.
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onClick(View view) {
		// Exit is called after the switch, so each enter is matched by one exit on every path.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			// Only the back control is handled; any other id goes straight to the exit call.
			case R.id.back:
				finish();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// Start and stop are reported to the application state monitor, keyed by class name,
		// before the framework callback runs.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
