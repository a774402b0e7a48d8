/*
 * Callback target for the web view clients; it carries a scheme registry and maps a URL to an
 * integer action type through it. WebViewHelper sets the registry on it and registers it as the
 * default view client's listener during setup.
 */
package com.zentafen.webview.core.base.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zentafen.webview.core.action.SchemeAction;
import com.zentafen.webview.core.base.scheme.SchemeRegistry;

/**
 * Web view callbacks with no-op defaults; subclasses override what they need.
 */
public abstract class BaseChromeClient {

    /**
     * Null until setSchemeRegistry is called; handleUrl reads it, so the registry must be set
     * before any URL is handled.
     */
    private SchemeRegistry schemeRegistry;

    public BaseChromeClient() {
    }

    /**
     * Resolves the URL to an action and returns onErrorCode's answer for its type; for example
     * "tel:123" with "tel" registered calls onErrorCode(1, "tel:123"), and the default returns
     * false.
     */
    public boolean handleUrl(String url) {
        SchemeAction schemeAction = schemeRegistry.resolve(url);
        if (schemeAction != null) {
            return onErrorCode(schemeAction.getType(), url);
        }
        return schemeAction.getType() != 0;
    }

    /**
     * Receives the scheme action type, not an error code; a subclass returns true to report the
     * URL as handled, and handleUrl passes that value back to its caller.
     */
    public boolean onErrorCode(int code, String info) {
        return false;
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    public void onReceivedTitle(WebView view, String title) {

    }


    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    public void setSchemeRegistry(SchemeRegistry schemeRegistry) {
        this.schemeRegistry = schemeRegistry;
    }

    public void onPageFinished(WebView view, String url) {

    }

    public void onProgressChanged(WebView view, int progress) {

    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
