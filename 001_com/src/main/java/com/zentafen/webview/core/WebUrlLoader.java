/*
 * Loads URLs into the WebView given at construction, doing nothing if that WebView is null.
 */
package com.zentafen.webview.core;

import android.webkit.WebView;

public class WebUrlLoader implements UrlLoader {
    private WebView webView;
    public WebUrlLoader(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void load(String url) {
        if (webView != null) webView.loadUrl(url);
    }
}
