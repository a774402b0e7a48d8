/*
 * WebView subclass that keeps a private copy of request headers and turns them into cookies: each
 * map key is used as a cookie URL and each string in its list as one cookie. Cookie persistence is
 * pushed to disk on a background thread.
 */
package com.zentafen.webview.core.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseWebView extends WebView {

    private Map<String, List<String>> headers = new HashMap<>();

    public BaseWebView(Context context) throws Exception {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the entries into this view's own map, replacing any earlier ones, so later changes to
     * the caller's map have no effect here.
     */
    public void setHeaders(Map<String, List<String>> headers) {

        if (this.headers == null) {
            return;
        }
        this.headers.clear();
        this.headers.putAll(headers);

    }

    public void syncCookies(Context context) {

        // CookieSyncManager.getInstance fails unless createInstance has been called first, and the
        // older-API sync below depends on it.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 third-party cookies are turned on for this view; below that only general
        // cookie acceptance is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {

            for (String value : entry.getValue()) {
                cookieManager.setCookie(entry.getKey(), value);
            }

        }
        // The flush, or on API levels below 21 the sync, runs on the AsyncTask thread pool rather
        // than on the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(
                new Runnable() {
                    @Override
                    public void run() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            CookieManager.getInstance().flush();
                        } else {
                            CookieSyncManager.getInstance().sync();
                        }
                    }
                }
        );
    }
}
