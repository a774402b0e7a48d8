/*
 * Drives the page container's visibility from WebView load callbacks. onPageStarted shows
 * progress, onPageFinished reveals the page only if no error was reported since the start, and
 * onReceivedError shows the error view for negative or 4xx/5xx codes. The pageStarted and
 * errorOccurred flags carry state between these callbacks and are cleared after each finish. URL
 * interception plus title and error notices go to the BaseChromeClient set through setListener,
 * and visibility changes go to the WebLayout set through setLayoutHolder.
 */
package com.zentafen.webview.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.webview.core.base.client.BaseChromeClient;

public class BaseWebViewClient extends WebViewClient {
    private BaseChromeClient listener;
    private WebLayout layoutHolder;
    private boolean pageStarted = false;
    private boolean errorOccurred = false;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (listener != null) {
            if (listener.handleUrl(url)) return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageStarted = true;
        if (layoutHolder != null)
            layoutHolder.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Example: a load whose onReceivedError fired with a 404 leaves errorOccurred true, so the
        // error view stays and the page is not shown. The flag is then cleared so the next load
        // starts fresh.
        if (!errorOccurred && pageStarted) {
            if (layoutHolder != null) {
                layoutHolder.hideErrorView();
                layoutHolder.hideProgress();
                layoutHolder.showWebView();
            }
        }
        errorOccurred = false;
        if (listener != null) {
            // The listener is handed the URL here, not the document title.
            listener.onReceivedTitle(view, url);
        }

        pageStarted = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        errorOccurred = true;
        // Negative codes are WebViewClient ERROR_* constants, and codes 400 to 599 are HTTP
        // failures; any other code gets the default handling instead of the error view.
        if (errorCode < 0 || (errorCode > 399 && errorCode < 600)) {
            //错误码为负数或者是4xx、5xx的时候显示错误页面
            if (layoutHolder != null) {
                layoutHolder.showErrorView();
            }
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
            // The listener also receives onPageFinished, with a fixed failure message in place of
            // a title.
            listener.onPageFinished(view, "网页无法打开");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //证书校验不通过时取消加载
        handler.cancel();
    }

    public void setListener(BaseChromeClient listener) {
        // A null argument is ignored, so an earlier listener stays in place.
        if (listener == null) return;
        this.listener = listener;
    }

    public void setLayoutHolder(WebLayout layoutHolder) {
        this.layoutHolder = layoutHolder;
    }

}
