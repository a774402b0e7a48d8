/*
 * Shows the car owner home page as a web page inside a fragment. The first onCreateView inflates
 * the layout, and initWebView then builds a WebViewHelper in the fl_home_carowner container, sends
 * the cookie headers from buildCookies and loads DriverConstants.notJoinUrl. Load errors go to
 * urlLoadListener, which routes the url by its scheme: web and file urls open in
 * CarOwnersWebActivity, while mailto, geo, tel and alipays urls go to other apps.
 */
package com.zaldanix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.fragment.BaseFragment;
import com.zentafen.webview.CarOwnersWebActivity;
import com.zentafen.webview.core.base.client.BaseChromeClient;
import com.zentafen.webview.core.base.scheme.SchemeRegistry;
import com.zentafen.webview.core.WebViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车主首页
 */
public class CarOwnerHomeFragment extends BaseFragment {
	private View rootView;//fragment的根视图，只创建一次
	private WebViewHelper webView;
	private ViewGroup container;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView ==null){
		rootView = inflater.inflate(R.layout.fragment_home_carowner, container, false);
		// Runs only when rootView is inflated, so the WebView helper is built and attached to the
		// container once and reused with rootView.
		initWebView();
		}
		return rootView;
	}
	/**
	 * webview的初始化
	 */
	private void initWebView() {
		String url = DriverConstants.notJoinUrl;
		container = (ViewGroup) rootView.findViewById(R.id.fl_home_carowner);
		// buildCookies runs here only once, so a value that changes later, such as the telephone,
		// is not sent until the fragment inflates a new root view.
		webView = WebViewHelper.createBuilder(getActivity())
				.setContainer(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
				.enableProgress(getActivity()) // WebView 所在 Activity
				.setChromeClient(urlLoadListener) // web 加载事件回调
				.addScheme(SchemeRegistry.CUSTOM_SCHEME)
				.addWhiteList("flag_onreceiver_title") // 支持接收到页面标题
				.addWhiteList("flag_show_file_chooser") // H5 调用图片选择 或者 相机拍照功能
				.getBuilder()
				.setHeaders(buildCookies())	// 增加 cookie
				.build() // 构建 WebView
				.setup() // 配置 WebView
				.loadUrl(url);
	}
	/**
	 * 构建加载页面时设置的cookies
	 */
	public Map<String, List<String>> buildCookies() {
		// All four cookies go into one list under the .webhost.example key, each written as
		// name=value; a null value becomes the text null through string concatenation.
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
	 * Returns true for every url, including a null url or one with another scheme, which is then
	 * left unhandled.
	 */
	BaseChromeClient urlLoadListener = new BaseChromeClient() {
		@Override
		public boolean onErrorCode(int errorCode, String url) {
			Activity activity = getActivity();
			if ( url != null && (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
				// getActivity returns null once the fragment is detached, and the url is then
				// dropped.
				if (activity != null) {
					CarOwnersWebActivity.start(activity, url);
				}
			} else if (  url != null && (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("alipays:"))) {
				// Starting the intent can fail, for example with ActivityNotFoundException when no
				// installed app handles the scheme; the exception is only printed.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					if (activity != null) {
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	};
}
