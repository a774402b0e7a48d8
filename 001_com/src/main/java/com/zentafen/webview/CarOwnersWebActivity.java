/*
 * The start methods put the url, and optionally a title, a camera flag or a request code, into the
 * intent; onCreate reads them, ends at once without a url, and builds the WebView into its
 * container. Every link the page tries to open goes through handleUrl. Custom schemes go to the
 * shared UrlCommandDispatcher together with commandHandler, whose callbacks open other screens,
 * close the page or switch the account. The back key and the back button step back through the
 * page history before closing, and the lifecycle methods pass pause, resume and destroy on to the
 * WebView.
 */
package com.zentafen.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.AppSessionManager;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.webview.core.UrlCommandDispatcher;
import com.zentafen.webview.core.WebConfigurator;
import com.zentafen.webview.core.base.CommandHandler;

import java.util.Map;

/**
 * 车主服务等通用网页页面：加载 url，标题取页面标题（除非调用方给了标题），
 * car-master:// 与 yidaodriver:// 命令经 UrlCommandDispatcher 处理，其他非 http 链接交给系统
 */
public class CarOwnersWebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CarOwnersWebActivity";

    /** 页面以 home 命令关闭时的结果码 */
    public static final int RESULT_FINISH = 222;

    private WebView webView;
    private String url;
    private String title;
    /**
     * When true, page titles replace the header text; onCreate sets it from the intent.
     */
    private boolean titleCallbackEnabled = true;
    private final WebConfigurator configurator = new WebConfigurator();

    public static void start(Context context, String url) {
        start(context, url, true);
    }

    public static void start(Context context, String url, boolean requestCameraPermission) {
        Intent intent = new Intent(context, CarOwnersWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_request_camera_permission", requestCameraPermission);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CarOwnersWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A title given by the caller is kept: with this flag false, onReceivedTitle never
        // overwrites it.
        intent.putExtra("istitlecallback", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * This caller gets RESULT_FINISH back when the page sends the home command.
     */
    public static void start(Activity activity, int requestCode, String url) {
        Intent intent = new Intent(activity, CarOwnersWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owners_web);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // When the extra is absent, page titles are used only if no title was passed; e.g.
        // start(context, url) leaves title null, so the default is true.
        titleCallbackEnabled = intent.getBooleanExtra("istitlecallback", TextUtils.isEmpty(title));
        // Returning stops the WebView from being built for an activity that is already finishing;
        // webView then stays null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The loading text stays up until a page title arrives, or for good when titles are turned
        // off.
        tvTitle.setText(title != null ? title : getString(R.string.title_loading));
        btnBack.setOnClickListener(this);

        // The WebView is built in code and fills the container; onDestroy removes it from that
        // parent again.
        webView = new WebView(this);
        ((ViewGroup) findViewById(R.id.fl_car_owners_web)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        configurator.configure(webView, false);
        configurator.setViewClient(webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return handleUrl(link);
            }
        });
        configurator.setChromeClient(webView, new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (titleCallbackEnabled && !TextUtils.isEmpty(pageTitle)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        // The page loads only after both clients are set, so its first links already go through
        // handleUrl.
        webView.loadUrl(url);
    }

    /**
     * http(s) 在本页打开；命令交给 UrlCommandDispatcher；其他协议（微信、支付宝、电话）交给系统
     */
    private boolean handleUrl(String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            return false;
        }
        // A true result from dispatch ends handling here; otherwise the link is offered to other
        // apps through ACTION_VIEW.
        if (UrlCommandDispatcher.getInstance().dispatch(link, commandHandler)) {
            return true;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + link);
        }
        // True is returned even when no app took the link, so the WebView never tries to load an
        // unknown scheme.
        return true;
    }

    /**
     * Opens a screen of this app by class name and closes this page only when the start succeeded;
     * if no such screen exists, the page stays open and the miss is logged.
     */
    private void openScreen(String className) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen " + className);
        }
    }

    private final CommandHandler commandHandler = new CommandHandler() {
        @Override
        public void onFinishWithResult() {
            // The result is set before finish so that it reaches a caller that used the
            // request-code start.
            setResult(RESULT_FINISH);
            finish();
        }

        @Override
        public void onOpenGasStation() {
            openScreen("com.zaldanix.gasstation.activity.GasStationActivity");
        }

        @Override
        public void onOpenPeccancy() {
            openScreen("com.zaldanix.peccancy.activity.PecListActivity");
        }

        @Override
        public void onOpenInsurance() {
            openScreen("com.zaldanix.insure.activity.InsureMainActivity");
        }

        @Override
        public void onCarOwnerEntry() {
            openScreen("com.zentafen.login.NewLoginActivity");
        }

        @Override
        public void onClose() {
            finish();
        }

        @Override
        public void onPayParams(Map<String, String> params) {
            // 分享参数：本页不带分享按钮，只记下
            Log.d(TAG, "share params " + params);
        }

        @Override
        public void onSwitchAccount() {
            AppSessionManager.getInstance().switchAccount(CarOwnersWebActivity.this);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the page has history; otherwise default handling runs,
        // which ends in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // webView is null when onCreate ended early for a missing url.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field makes the null checks in the other callbacks skip it.
            webView = null;
        }
        super.onDestroy();
    }
}
