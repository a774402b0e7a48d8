/*
 * Single-method callback that delivers one result value of type T.
 */
package com.zentafen.ui.driverhome;

public interface ValueCallback2<T> {
    public void onResult(T value);
}
