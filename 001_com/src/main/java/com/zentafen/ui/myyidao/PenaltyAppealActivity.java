/*
 * Shows a web page for appealing a penalty. It loads the given URL with the order id appended,
 * after setting cookies that identify the driver and the app version. initView reads the launch
 * extras, initData finds the WebView and loadWebContent starts the request. Link handling keeps
 * http and https pages in the same view, hands tel: links to the system and finishes the screen on
 * a close command. The title bar follows each page title as it is reported.
 */
package com.zentafen.ui.myyidao;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.BaseSupportPictureWebViewActivity;
import com.zentafen.webview.core.WebViewCleaner;

import java.util.ArrayList;

public class PenaltyAppealActivity extends BaseSupportPictureWebViewActivity {

    private String url;
    private String title;
    private String orderId;
    private ArrayList<String> historyUrls = new ArrayList<>();

    @Override
    public void initParams() {
        setContentView(R.layout.activity_penalty_appeal);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // These keys match the extras put by OrderPenaltyActivity's appeal link.
            this.url = intent.getStringExtra("url");
            this.orderId = intent.getStringExtra("order_id");
            this.title = intent.getStringExtra("title");
        }

        titleText.setText(title);
        nextText.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        webView = findViewById(R.id.webview);
    }

    @Override
    public void loadWebContent() {
        // When offline, a toast is shown once and nothing is loaded.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortResOnce(this, R.string.network_client_error);
            return;
        }

        // The order id is joined directly onto the URL, so the URL must end where the id belongs.
        webView.loadUrl(this.url+this.orderId);

    }

    @Override
    public void initExtras() {
        super.initExtras();

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Existing cookies are removed before the new ones are set, so values from an earlier
        // session do not remain alongside them.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(".driver-service.example", "car_master_id=" + ZentafenApplication.getInstance().getCarMasterId());
        cookieManager.setCookie(".driver-service.example", "invite_code=" + DriverManager.getInstance().getInviteCode());
        cookieManager.setCookie(".driver-service.example", "version=" + AppUtils.getVersionName(this));
        cookieManager.setCookie(".driver-service.example", "code=" + AppUtils.getVersionCode(this));
        // sync pushes the cookies just set to persistent storage.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        // History is cleared and the WebView is stopped and cleaned before the base onDestroy
        // runs.
        if (historyUrls != null) {
            historyUrls.clear();
            historyUrls = null;
        }
        if (webView != null) {
            webView.stopLoading();
            WebViewCleaner.clean(webView);
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    protected boolean handleUrl(WebView view, String url) {
        // Every URL is reported as handled, so schemes not matched here are ignored instead of
        // being loaded by the WebView.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else if (url.startsWith("yidaodriver://") && url.contains("closeWindow")) {
            finish();
        }
        return true;
    }

    @Override
    protected void updateTitle(WebView view, String title) {
        // Each reported title is appended and the newest is shown. The list is null after
        // onDestroy, so late callbacks are ignored.
        if (historyUrls != null) {
            historyUrls.add(title);
            titleText.setText(historyUrls.get(historyUrls.size() - 1));
        }
    }
}
