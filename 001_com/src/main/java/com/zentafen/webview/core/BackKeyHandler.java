/*
 * Turns the back key into WebView history navigation. onKey reacts only to KEYCODE_BACK and
 * delegates to goBack, which steps back only when the page has history and returns whether it
 * consumed the press.
 */
package com.zentafen.webview.core;

import android.view.KeyEvent;
import android.webkit.WebView;

public class BackKeyHandler implements KeyHandler {
    private WebView webView;

    public BackKeyHandler(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBack();
        }
        return false;
    }

    @Override
    public boolean goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
