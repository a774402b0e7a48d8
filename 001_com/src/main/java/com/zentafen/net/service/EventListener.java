/*
 * Varargs callback; OrderSyncManager reads params[0] as service number, params[1] as result.
 */
package com.zentafen.net.service;

public interface EventListener {
    public void onEvent(Object... params);
}
