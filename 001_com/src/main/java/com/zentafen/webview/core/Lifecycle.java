/*
 * Three hooks matching resume, pause and destroy, implemented over a WebView by WebLifecycle.
 */
package com.zentafen.webview.core;

public interface Lifecycle {
    void resume();
    void pause();
    void destroy();
}
