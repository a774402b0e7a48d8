/*
 * Shows a web page in a WebView and mirrors each page's title into the header. The page comes from
 * a URL passed in the launching intent, with the driver's invite code appended. Each received
 * title is pushed onto a list. Each back path (the WebView key listener, the back layout and the
 * system back button) steps the WebView back and pops one title, and the screen closes once one or
 * no titles remain. Without a network connection the activity shows a toast and finishes before
 * loading anything.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;

public class OrderAwardActivity extends NewBaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = OrderAwardActivity.class.getSimpleName();
    private WebView webView;
    /**
     * Titles in the order they were received; the last entry is the one the header shows. It is
     * nulled in onDestroy, and the chrome client checks for null before adding.
     */
    private ArrayList<String> titleHistory = new ArrayList<String>();
    private Context activityContext = this;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_order_award);
    }

    @Override
    public void initView() {
        nextText.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        backLayout.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview_order_award);
        WebSettings settings = webView.getSettings();

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        webView.setWebChromeClient(new TitleWebChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Removes any JavaScript interfaces registered under these names so page scripts cannot
        // call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources; the setting
            // exists only from Lollipop, hence the version check.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        titleText.setText("");
        // The early return skips reading the intent and installing the key listener.
        if (!NetworkUtils.isNetworkAvailable(activityContext)) {
            ToastUtils.showShortRes(activityContext, R.string.net_error);
            finish();
            return;
        }
        if (IntentUtils.hasIntent(this)) {
            Intent intent = getIntent();
            String tourl = intent.getStringExtra("order_award_url");
            if(!PhoneUtils.isAnyEmpty(tourl)) {
                ZentafenApplication.getInstance();
                // The extra is used as a prefix, and the invite code is concatenated directly onto
                // its end with no separator added.
                webView.loadUrl(tourl + ZentafenApplication.driverInfo.getInvite_code());
            }
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press moves back one page. Returning true
                // consumes the key, while false leaves it for the activity's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            popTitle();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };
    public class TitleWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log2.debug(LOG_TAG, "title:" + title);
            if(titleHistory != null) {
                titleHistory.add(title);
                titleText.setText(titleHistory.get(titleHistory.size() - 1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                    popTitle();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the back layout in onClick.
        if (webView.canGoBack()) {
            webView.goBack();
            popTitle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(titleHistory != null) {
            titleHistory.clear();
            titleHistory = null;
        }
        if(webView != null) {
            // Halts any page load still running once the activity is gone.
            webView.stopLoading();
        }
    }

    private void popTitle() {
        // With titles [A, B], B is removed and A is shown. With only one title or none there is
        // nothing to restore, so the screen closes even though goBack has already run.
        if (titleHistory.size() > 1) {
            titleHistory.remove(titleHistory.size() - 1);
            titleText.setText(titleHistory.get(titleHistory.size() - 1));
        } else {
            finish();
        }
    }
}
