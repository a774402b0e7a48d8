/*
 * Forwards selected WebChromeClient events to a BaseChromeClient listener, each guarded by a key
 * in the flags map. Progress also goes to an optional ProgressListener. Only the presence of a key
 * counts: containsKey is checked, so a flag mapped to false still turns forwarding on. Flags only
 * accumulate through addFlags and nothing here removes them.
 */
package com.zentafen.webview.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zentafen.webview.core.base.client.BaseChromeClient;

import java.util.HashMap;
import java.util.Map;

public class ChromeClient extends WebChromeClient {
    private BaseChromeClient listener;
    private Map<String, Boolean> flags = new HashMap<>();
    private ProgressListener progressListener;

    public ChromeClient() {
    }

    public ChromeClient(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With flag_progress_changed, each progress value goes to the listener as well as to the
        // progress listener below.
        if (flags.containsKey("flag_progress_changed")) {
            listener.onProgressChanged(view, newProgress);
        }
        if (progressListener != null) {
            progressListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (flags.containsKey("flag_onreceiver_title")) {
            // With flag_onreceiver_title, the document title reaches the listener through
            // onPageFinished rather than onReceivedTitle.
            listener.onPageFinished(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (flags.containsKey("flag_onreceiver_icon")) {
            listener.onReceivedIcon(view, icon);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (flags.containsKey("flag_js_prompt")) {
            return listener.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Without flag_js_prompt the platform's default prompt handling applies.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams ffileChooserParams) {
        if(flags.containsKey("flag_show_file_chooser")) {
            return listener.onShowFileChooser(webView, filePathCallback, ffileChooserParams);
        }
        // Without the flag, false tells WebView this client will not invoke filePathCallback.
        return false;
    }

    public void addFlags(Map<String, Boolean> flags) {
        // putAll merges, so a later map overrides the value for an existing key but leaves earlier
        // keys in place.
        this.flags.putAll(flags);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setListener(BaseChromeClient listener) {
        if (listener == null) return;
        this.listener = listener;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
