/*
 * Hosts an upgrade-exam questionnaire in a JavaScript-enabled WebView whose URL ends with the
 * invite code from the application-wide driverCheckEntry. Without that entry or its code, a
 * network-error toast shows and nothing loads. Links open inside the same WebView. The title back
 * button and the system back key both go through dealBack. While the current page is on the
 * questionnaire host, dealBack asks for confirmation, since leaving drops the answers already
 * chosen.
 */
package com.zentafen.ui.mydata;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.TwoChoiceDialog;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.util.CommonUtil;

public class DriverExaminationActivity extends NewBaseActivity {

	private WebView webview;

	private static final String TAG = DriverExaminationActivity.class
			.getSimpleName();
	private TwoChoiceDialog twoChoiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.driver_examination);
	}

	@Override
	public void initTitle() {
		tvTitle.setText("升级考试");
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				dealBack();
			}
		});
	}

	@Override
	public void initView() {
		webview = (WebView) findViewById(R.id.wv_driver_examination);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setDefaultFontSize(16);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps navigation inside this WebView so the questionnaire's own pages stay on
				// screen.
				view.loadUrl(url);
				return true;
			}
		});
		DriverCheckEntry driverCheckEntry = ZentafenApplication.driverCheckEntry;
		if (driverCheckEntry != null
				&& driverCheckEntry.getInvite_code() != null) {
			webview.loadUrl("http://www.sojump.com/jq/6373240.aspx?sojumpparm="
					+ driverCheckEntry.getInvite_code());
		} else {// 打开错误
			CommonUtil.toastMsg(this, R.string.net_error);
		}
	}

	@Override
	public void onBackPressed() {
		dealBack();
	}

	private void dealBack() {
		String nowUrl = webview.getUrl();
		// getUrl is null before any page loads, for example when no invite code was found, so back
		// then finishes at once.
		if (nowUrl != null && nowUrl.contains("www.sojump.com")) {
			// The dialog is built once and reused on later back presses.
			if (twoChoiceDialog == null) {
				twoChoiceDialog = new TwoChoiceDialog(this, "返回将无法保存已选的答案，\n是否返回？",
						new TwoChoiceDialog.OnClickCallBack() {

							@Override
							public void onClickPositive() {
								//确认
								twoChoiceDialog.dismiss();
								finish();
							}

							@Override
							public void onClickNegative() {
								twoChoiceDialog.dismiss();
							}
						});
			}
			twoChoiceDialog.show();
		} else {
			finish();
		}
	}

}
