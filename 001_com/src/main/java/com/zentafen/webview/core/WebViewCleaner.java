/*
 * Tears down a WebView before it is discarded. It blanks and stops the page, drops queued handler
 * messages, and detaches the view from its parent and clients. It then clears history and finally
 * destroys the view.
 */
package com.zentafen.webview.core;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 销毁WebView前的清理工作，只在主线程执行
 */
public class WebViewCleaner {
    public static final void clean(WebView webView) {
        if (webView == null) return;

        // WebView methods must run on the thread that owns the view, so calls from other threads
        // return without cleaning.
        if (Looper.myLooper() != Looper.getMainLooper()) return;

        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null) webView.getHandler().removeCallbacksAndMessages(null);

        webView.removeAllViews();

        ViewGroup parent = (ViewGroup) webView.getParent();
        // Removing the view from its parent before destroy follows the platform rule that destroy
        // runs only after the WebView has left the view hierarchy.
        if (parent != null) parent.removeView(webView);

        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);

        webView.setTag(null);
        webView.clearHistory();

        webView.destroy();
    }
}
