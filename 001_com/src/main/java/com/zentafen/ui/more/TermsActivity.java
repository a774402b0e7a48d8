/*
 * Shows the driver agreement page in a WebView with UTF-8 default encoding and a default font size
 * of 16, under a custom title bar. The title shows the terms string, the next button is hidden but
 * keeps its space, and the back button finishes the activity.
 */
package com.zentafen.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;

public class TermsActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = TermsActivity.class.getSimpleName();
	private WebView mContent;
	private TextView mTvTitle;
	private Button mBtnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.terms);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		mContent = (WebView) findViewById(R.id.content);
		mContent.getSettings().setDefaultTextEncodingName("UTF-8");
		mContent.getSettings().setDefaultFontSize(16);
		mContent.loadUrl("http://www.ride-app.example/app/driver-agreement.html");
		// initTitle runs after setContentView and setFeatureInt because it looks up views in both
		// layouts.
		initTitle();
	}
	
	void initTitle(){
		mBtnBack = (Button)findViewById(R.id.back);
		findViewById(R.id.next).setVisibility(View.INVISIBLE);
		mBtnBack.setText(getString(R.string.title_back_text));
		mBtnBack.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(R.id.title);
		mTvTitle.setText(getString(R.string.title_terms));
	}

	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
