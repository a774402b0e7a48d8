/*
 * Shows an explanatory web page about the praise rate inside a WebView. initView sets the text
 * encoding and font size, loads the page from ZentafenConfig, allows mixed content on API 21 and
 * above, installs a plain WebViewClient and removes three named JavaScript interfaces. onClick and
 * the lifecycle overrides only report to the tracing engine.
 */
package com.zentafen.ui.evaluate;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;

/**
 * 什么是好评率
 */
@NBSInstrumented
public class EvaluateWhatActivity extends NewBaseActivity implements
		View.OnClickListener, TraceFieldInterface {

	private WebView wbInformation;

	@Override
	public void setContentView() {
		setContentView(R.layout.evaluate_what);
	}

	@Override
	public void initTitle() {
		btnBack.setText("返回");
		tvTitle.setText("关于好评率");
	}

	@Override
	public void initView() {
		wbInformation = (WebView) this.findViewById(R.id.wb_information);
		// UTF-8 is applied when the page itself declares no encoding.
		wbInformation.getSettings().setDefaultTextEncodingName("UTF-8");
		wbInformation.getSettings().setDefaultFontSize(16);
		wbInformation.loadUrl(ZentafenConfig.URL_ABOUT_PRAISE);
		// setMixedContentMode exists only from API 21, so this guard keeps older devices from
		// calling it.
		if (Build.VERSION.SDK_INT >= 21) {
			wbInformation.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// An empty WebViewClient makes link navigations load inside this WebView instead of being
		// handed to another app.
		wbInformation.setWebViewClient(new WebViewClient() {

		});
		wbInformation.removeJavascriptInterface("searchBoxJavaBridge_");
		wbInformation.removeJavascriptInterface("accessibility");
		wbInformation.removeJavascriptInterface("accessibilityTraversal");
	}

	@Override
	public void onClick(View v) {
		// No view-specific action runs here, only the paired enter and exit tracing calls.
		NBSEventTraceEngine.onClickEventEnter(v, this);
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
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
