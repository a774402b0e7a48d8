/*
 * Attaches chrome and view clients to a WebView; each setter returns the binder so calls can be
 * chained.
 */
package com.zentafen.webview.core;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebBinder {
    WebBinder setChromeClient(WebView webView, WebChromeClient webChromeClient);
    WebBinder setViewClient(WebView webView, WebViewClient webViewClient);
}
