/*
 * Receives page-load progress, as ChromeClient sends it, and exposes the display it drives.
 */
package com.zentafen.webview.core;

import android.webkit.WebView;

public interface ProgressListener {
    void onProgressChanged(WebView webView, int progress);
    ProgressDisplay getDisplay();
}
