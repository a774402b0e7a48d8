/*
 * Callback base with no-op defaults: void hooks do nothing and boolean hooks return false. A
 * subclass overrides only the events it needs, as SimpleWebActivity does for titles.
 */
package com.zentafen.webview.core;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

public abstract class WebEventListener {
    public void onProgressChanged(WebView view, int newProgress) {

    }

    public boolean onReceivedTitle(WebView view, String title){
        return false;
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(int type, String url) {
        return false;
    }
}
