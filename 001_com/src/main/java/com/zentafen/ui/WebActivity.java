/*
 * Shows one page in an embedded WebView and handles back navigation in one of two ways. The page
 * title and URL come from the launching Intent. initParams binds the layout and reads the new-user
 * flag. initView checks the extras, locks down the WebView settings and loads the first URL.
 * initData installs a client that shows a loading dialog while each page loads and keeps link
 * navigation inside this WebView. For new-user launches, back steps through the activity's own
 * historyUrls list; otherwise it uses the WebView's built-in history.
 */
package com.zentafen.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;

/**
 *  显示浏览器
 */
public class WebActivity extends NewBaseActivity implements View.OnClickListener {

	private WebView webView;
	/**
	 * Set when a load fails and cleared again when the next page starts loading.
	 */
	private boolean pageError;
	/**
	 * URLs in first-visit order: the start URL, then each new URL the client intercepts.
	 * goBackInHistory pops from the end. onDestroy sets it to null, so readers check for null
	 * first.
	 */
	private ArrayList<String> historyUrls = new ArrayList<String>();

	/**
	 * When true, back uses historyUrls instead of the WebView history. It stays false when the
	 * Intent lacks the "isNewUser" extra.
	 */
	private boolean newUserFlag = false;

	@Override
	public void initParams() {
		setContentView(R.layout.layout_webview);
		if (null != getIntent()) {
			newUserFlag = getIntent().getBooleanExtra("isNewUser", false);
		}
		// initView and initData both dereference webView, so they depend on this assignment having
		// run.
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initView() {
		String title = "";
		String url = "";
		Intent intent =getIntent();
		if(null != intent){
			title = intent.getStringExtra("PARAM_REQUIRED_STRING_TITLE");
			url = intent.getStringExtra("PARAM_REQUIRED_STRING_URL");
		}

		// "".equals(null) is false, so the explicit null checks are what catch missing extras. A
		// missing or empty title or URL shows a toast and ends the screen.
		if ("".equals(title) || "".equals(url) || null == title || null == url) {
			ToastUtils.showShort(this, getString(R.string.network_tip));
			finish();
			backLayout.setOnClickListener(this);
			return;
		}

		titleText.setText(title);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// setMixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
		// some HTTP subresources.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Removes JavaScript bridge objects that some platform versions register on their own, so
		// page scripts cannot call into them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.getSettings().setAllowFileAccess(false);
		// These two setters exist only from API 16, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.loadUrl(url);

		// Seeds the history so that back from the first page has an entry to pop.
		historyUrls.add(url);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 显示加载框
				LoadingDialogHelper.showLoadingWithText(WebActivity.this, "\u73a9\u547d\u52a0\u8f7d\u4e2d...");
				if (pageError) {
					pageError = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 去掉进度条
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pageError = true;
				// 去掉进度条
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log2.info("LM", "----url-----" + url);
				// URLs already in the list are not appended again, so a revisited page keeps its
				// first position. The null check covers callbacks that arrive after onDestroy.
				if (historyUrls != null && !historyUrls.contains(url)) {
					historyUrls.add(url);
				}
				// Loading the URL in this view and returning true keeps the navigation inside this
				// WebView instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back: {
				// 返回后退
				if (newUserFlag) {
					goBackInHistory();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (newUserFlag) {
			goBackInHistory();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void goBackInHistory() {
		// The last entry is the current page. If it matches the fixed host substring, it is
		// popped, plus one more matching entry. For example, [A, B, V1, V2] with both V entries
		// matching becomes [A, B], and B is loaded.
		if (null != historyUrls && historyUrls.size() >= 3 && historyUrls.get(historyUrls.size() - 1).contains("v.qq.com")) {
			historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
			if (historyUrls.get(historyUrls.size() - 1).contains("v.qq.com")) {
				historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
			}
			webView.loadUrl(historyUrls.get(historyUrls.size() - 1));
		} else if (null != historyUrls && historyUrls.size() == 2 && historyUrls.get(historyUrls.size() - 1).contains("v.qq.com")) {
			historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
			webView.loadUrl(historyUrls.get(historyUrls.size() - 1));
		} else if (null != historyUrls && historyUrls.size() > 0) {
			historyUrls.remove(historyUrls.size() - 1);
			if (historyUrls.size() > 0) {
				webView.loadUrl(historyUrls.get(historyUrls.size() - 1));
			} else {
				finish();
			}
		} else {
			finish();
		}
	}


    @Override
	protected void onDestroy() {
		// Cleared and nulled here, which is why every history reader checks for null.
		if (historyUrls != null) {
			historyUrls.clear();
			historyUrls = null;
		}
		if (webView != null) {
			webView.stopLoading();
		}
		// Dismisses the dialog started in onPageStarted so it does not stay up after the activity
		// is gone.
		LoadingDialogHelper.dismissLoading();
		super.onDestroy();
	}

}
