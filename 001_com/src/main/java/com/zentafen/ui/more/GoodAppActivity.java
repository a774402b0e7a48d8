/*
 * Shows a remote page of recommended apps in a WebView under a custom title bar, loading it only
 * when airplane mode is off and the active network reports itself available; otherwise a dialog
 * whose button closes the screen. The page never navigates itself: tapped links go out through a
 * VIEW intent. The chrome client stores load progress in a shared field and starts one watchdog
 * thread, which posts to mHandler if progress is still under 100 after ten seconds. The handler
 * then destroys the WebView and shows a failure dialog. The back key walks WebView history while
 * state is 0.
 */
package com.zentafen.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.util.ZentafenProgress;

public class GoodAppActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Gates back-key handling in onKeyDown: only the value 0 lets the back key step through
	 * WebView history.
	 */
	public static int state = 0;
	private Button back;
	private TextView titleView;
	private String title;
	private static final String URL = "http://www.ride-app.example/app/driver_recommended_apps.html";
	private WebView webView;
	private ConnectivityManager cm;
	private Context context;
	private Thread thread;
	/**
	 * Written by the chrome client on the UI thread and read by the watchdog thread once its sleep
	 * ends.
	 */
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, and the custom title layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.zentafen_webview);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		title = getString(R.string.yidao_recommended_appcation);
		context = GoodAppActivity.this;
		initTitle();
		cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		webView = (WebView) findViewById(R.id.about_contents);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		if (!isAirplaneModeOn(GoodAppActivity.this)) {
			// With no active network info at all, neither branch runs, so nothing loads and no
			// dialog appears.
			if (cm.getActiveNetworkInfo() != null) {
				if (cm.getActiveNetworkInfo().isAvailable()) {
					webView.loadUrl(GoodAppActivity.URL);
				} else {
					new AlertDialog.Builder(GoodAppActivity.this)
							.setTitle("连接失败")
							.setMessage("抱歉，您的网络不稳定！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											finish();
										}
									}).show();
				}
			}
		} else {
			new AlertDialog.Builder(GoodAppActivity.this).setTitle("连接失败")
					.setMessage("您的手机正处于飞行模式！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					}).show();
		}
		// Every URL the page tries to open is handed to another app, so the WebView only ever
		// shows the first page.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent it_recommend = new Intent();
				it_recommend.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				it_recommend.setData(content_url);
				try {
					startActivity(it_recommend);
				} catch (Exception e) {
					e.printStackTrace();
					// Reached when starting the VIEW intent throws, for example when no activity
					// can handle it.
					toastMsg("没有安装浏览器");
				}
				// Returning true stops the WebView from loading the URL itself.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs on every page start; the indicator is closed only when progress reaches 100
				// or the watchdog fires.
				ZentafenProgress.showProgress(context, "页面加载中");
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, final int newProgress) {
				
				progress = newProgress;
				// Only the first progress callback creates the watchdog; later callbacks just
				// update progress.
				if(thread == null){
					thread = new Thread(new Runnable(){
							@Override
							public void run() {
								try{
									Thread.sleep(10 * 1000);
									// Example: if progress is 60 when ten seconds have passed, an
									// empty message is posted and the page is torn down.
									if(progress < 100){
										Message msg = new Message();
										mHandler.sendMessage(msg);
									}
								}catch (InterruptedException e){
									e.printStackTrace();
								}
							}});
					thread.start();
				}
				
				if (newProgress >= 100) {
					ZentafenProgress.closeProgress();
					if(thread != null){
						if(thread.isInterrupted()){
							thread.stop();
							thread = null;
						}
					}
					webView.requestFocus();
				}
			}});
	}
	/**
	 * Built while the activity is constructed, so the no-argument Handler binds to that thread's
	 * looper and handleMessage runs there, not on the watchdog thread.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			ZentafenProgress.closeProgress();
			// Destroyed before the dialog opens, and the dialog's button then finishes the
			// activity.
			webView.destroy();
			try {
				new AlertDialog.Builder(GoodAppActivity.this)
						.setTitle("连接失败").setMessage("抱歉，您的网络不稳定！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (state == 0) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				ZentafenProgress.closeProgress();
				// Without history, falls through to the default handling, which closes the screen.
				if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
					webView.goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The back button is left visible with this activity as its click listener, and the title
	 * comes from the recommended-apps string.
	 */
	protected void initTitle() {
		back = (Button) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		back.setVisibility(View.GONE);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		back.setText(getResources().getString(R.string.title_back_text));
		back.setOnClickListener(this);
		titleView.setText(title);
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

	/**
	 * Reads the system setting, treating a missing value as 0; any nonzero value counts as
	 * airplane mode on.
	 */
	public static boolean isAirplaneModeOn(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				"airplane_mode_on", 0) != 0;
	}

	/**
	 * onResume and onPause report the session to the analytics library.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
