/*
 * Shows one URL in a DefaultWebActivity, reading its settings from a serializable Options extra
 * stored under "bko". start and newIntent build that extra, and readIntentExtras reads it back
 * into title, url and returnToHome. The activity finishes when no URL is given. Each page request
 * carries the same four cookie values as the other web views, and page titles replace the title
 * text as they arrive.
 */
package com.zaldanix.Webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zentafen.BaseActivity;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.webview.DefaultWebActivity;
import com.zentafen.webview.core.WebEventListener;
import com.zentafen.webview.core.base.scheme.SchemeRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebViewActivity extends DefaultWebActivity {
	/**
	 * log标志
	 */
	private final String logTag = CommonWebViewActivity.class.getSimpleName();
	
	@Override
	protected List<String> getJsInterfaceNames() {
		List<String> list = new ArrayList<>();
		// Two scheme constants from SchemeRegistry are offered as interface names, while
		// getJsInterfaceObjects supplies none.
		list.add(SchemeRegistry.HTTPS_SCHEME);
		list.add(SchemeRegistry.CUSTOM_SCHEME);
		return list;
	}

	@Override
	protected Map<String, List<String>> getExtraHeaders() {
		// Despite its name, updateFloatPlayer only builds a fresh cookie header map on each call.
		return updateFloatPlayer();
	}

	@Override
	protected List<String> getJsInterfaceObjects() {
		return null;
	}

	@Override
	protected boolean isFileChooserEnabled() {
		return false;
	}

	@Override
	protected WebEventListener createChromeClient() {
		return webClient;
	}
	/**
	 * WebEventListener的实例
	 */
	WebEventListener webClient = new WebEventListener() {

		@Override
		public boolean shouldOverrideUrlLoading(int webViewId, final String url) {
			return super.shouldOverrideUrlLoading(webViewId, url);
		}

		@Override
		public boolean onReceivedTitle(WebView view, String title) {
			// Each page title replaces the title text, including the loading text set in
			// readIntentExtras.
			setTitleText(title);
			return true;
		}

	};

	/**
	 * 构建加载页面时设置的cookies
	 * @return
	 */
	protected Map<String, List<String>> updateFloatPlayer() {
		Map<String, List<String>> cookies = new HashMap<>();
		List<String> list = new ArrayList<>();
		list.add("car_master_id=" + ZentafenApplication.getInstance().getCarMasterId());
		list.add("invite_code=" + DriverManager.getInstance().getInviteCode());
		list.add("version=" + PhoneUtils.getVersionCode());
		list.add("cellphone=" + PreferenceStore.getInstance().getTelephone());
		cookies.put(".webhost.example", list);
		return cookies;
	}

	/**
	 * start
	 * @param context
	 * @param options
	 */
	public static void start(Context context,Options options){
		// A null context starts nothing.
		if ( context == null)
			return;
		Intent intent = new Intent();
		intent.setClass(context, CommonWebViewActivity.class);
		// "bko" is the key that readIntentExtras reads back.
		intent.putExtra("bko", options);
		context.startActivity(intent);
	}
	public static Intent newIntent(Context context, String url) {
		// With a null title, readIntentExtras shows the loading string until the page reports its
		// own title.
		return newIntent(context, url, null);
	}

	/**
	 * An intent for url with the title shown before the page's own; start does the same with Options.
	 */
	public static Intent newIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, CommonWebViewActivity.class);
		intent.putExtra("bko", new Options().setUrlValue(url).setTitleValue(title));
		return intent;
	}

	/**
	 * 从Intent中读取Activity携带的参数
	 */
	@Override
	protected void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serial = intent.getSerializableExtra("bko");
			// Extras of any other type are ignored, leaving url empty and finishing the activity.
			if (serial != null && serial instanceof Options) {
				Options options = (Options) serial;
				this.title = options.titleValue;
				this.url = options.urlValue;
				returnToHome = options.isJumpToMainValue;
			}
		}
		// finish() does not end this method, so the title text below is still set.
		if (TextUtils.isEmpty(url))
			finish();
		if (title != null) {
			titleText.setText(title);
		} else {
			titleText.setText(getString(com.zentafen.R.string.title_loading));
		}
	}
	/**
	 * 内部静态类--存放Activity所需参数
	 */
	public static class Options extends BaseActivity.BaseOptions {
		private static final long serialVersionUID = -5919913123122119377L;
		/**
		 * Package-private so readIntentExtras can read the fields directly; each setter returns
		 * this for chaining.
		 */
		String urlValue;
		String titleValue;
		boolean isJumpToMainValue;

		public Options setUrlValue(String value){
			this.urlValue = value;
			return this;
		}
		public Options setTitleValue(String value){
			this.titleValue = value;
			return this;
		}
		public Options setIsJumpToMainValue(boolean value){
			this.isJumpToMainValue = value;
			return this;
		}
	}
}
