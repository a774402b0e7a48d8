/*
 * Empty marker type; WebLayout implements it and its attach methods return it.
 */
package com.zentafen.webview.core;

public interface WebComponent {
}
