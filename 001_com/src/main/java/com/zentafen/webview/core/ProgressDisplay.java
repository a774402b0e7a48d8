/*
 * Something shown and hidden to signal loading; WebProgress implements it on a ProgressBar.
 */
package com.zentafen.webview.core;

public interface ProgressDisplay {
    void show();
    void hide();
}
