/*
 * Forwards resume and pause to the WebView on API levels above 11. Destroy is handed to
 * WebViewCleaner, which also detaches the view from its parent.
 */
package com.zentafen.webview.core;

import android.os.Build;
import android.webkit.WebView;

public class WebLifecycle implements Lifecycle {
    private WebView webView;
    public WebLifecycle(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void resume() {
        if (Build.VERSION.SDK_INT > 11) webView.onResume();
    }

    @Override
    public void pause() {
        if (Build.VERSION.SDK_INT > 11) webView.onPause();
    }

    @Override
    public void destroy() {
        WebViewCleaner.clean(webView);
    }
}
