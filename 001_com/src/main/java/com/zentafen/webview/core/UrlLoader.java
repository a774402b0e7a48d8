/*
 * One-method contract for loading a URL, implemented over a WebView by WebUrlLoader.
 */
package com.zentafen.webview.core;

public interface UrlLoader {
    void load(String url);
}
