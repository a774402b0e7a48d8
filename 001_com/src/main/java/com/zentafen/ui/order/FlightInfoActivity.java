/*
 * Shows a web page whose address comes in the launching intent, under a custom title bar whose
 * back button finishes the screen. On creation it shows a progress indicator and queues a handler
 * task with code MSG_CLOSE_PROGRASS_BAR and 10 * 1000. When onWorkerSuccess sees that code it
 * closes the indicator, and onDestroy closes it too and quits the handler's looper.
 */
package com.zentafen.ui.order;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.util.ZentafenProgress;

public class FlightInfoActivity extends BaseActivity implements
		View.OnClickListener, ZentafenHandler.IHandlerCallback {
	public static final String EXTRA_FLIGHT_INFO_URL = "extra.flight.info.url";
	/**
	 * This code must match the case in onWorkerSuccess, or the indicator stays open until the
	 * screen is destroyed.
	 */
	private final int MSG_CLOSE_PROGRASS_BAR = 1;	
	private Button btn_back;
	private TextView tv_title;
	
	private WebView webView;
	private ZentafenHandler ycHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.flight_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		
		ycHandler = ZentafenHandler.getInstance().nextTask(this);		
		
		ZentafenProgress.showProgress(this, "");
		ycHandler.executeWorkTask(MSG_CLOSE_PROGRASS_BAR, 10 * 1000);
		
		findView();
		initContent();
	}

	private void findView() {

		webView = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.title);
		btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(this);

		tv_title.setText(getString(R.string.flight_info));
		btn_back.setText(getString(R.string.back));
	}

	private void initContent() {
        String url = getIntent().getStringExtra(EXTRA_FLIGHT_INFO_URL);
        // Without the extra the web view stays blank, and nothing reports the missing address.
        if (url != null) {
            webView.loadUrl(url);
        }
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}	

	@Override
	public void onUiWorkerSuccess(Message msg) {

	}
	
	@Override
	public void onWorkerSuccess(Message msg) {
		switch (msg.what) {
		case MSG_CLOSE_PROGRASS_BAR:
			ZentafenProgress.closeProgress();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closed here as well, so the indicator is removed even when the screen is left before the
		// queued task comes back.
		ZentafenProgress.closeProgress();
		super.onDestroy();
		if (ycHandler != null) {
			ycHandler.quitLooper();
		}
	}
}
