/*
 * Key-handling contract: onKey reports whether a key was consumed, and goBack whether back
 * navigation happened.
 */
package com.zentafen.webview.core;

import android.view.KeyEvent;

public interface KeyHandler {
    boolean onKey(int i, KeyEvent keyEvent);
    boolean goBack();
}
