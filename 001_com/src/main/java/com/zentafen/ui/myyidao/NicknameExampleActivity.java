/*
 * Shows an example page in a WebView under the title 示例说明, using UTF-8 text encoding, a default
 * font size of 16 and JavaScript.
 */
package com.zentafen.ui.myyidao;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

public class NicknameExampleActivity extends NewBaseActivity {
	private static final String TAG = NicknameExampleActivity.class.getSimpleName();

	private WebView wv_nickname_example;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nickname_example, menu);
		// The menu is inflated, but returning false tells Android not to display it.
		return false;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.nickname_example);
	}

	@Override
	public void initTitle() {
		tvTitle.setText("示例说明");
	}

	@Override
	public void initView() {
		wv_nickname_example = (WebView)findViewById(R.id.wv_nickname_example);
		wv_nickname_example.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_nickname_example.getSettings().setDefaultFontSize(16);
		// JavaScript is enabled before loadUrl, so scripts on the page run from the first load.
		wv_nickname_example.getSettings().setJavaScriptEnabled(true);
		wv_nickname_example.loadUrl("http://www.carservice.example/cms/page/driver_example.html");
	}

}
