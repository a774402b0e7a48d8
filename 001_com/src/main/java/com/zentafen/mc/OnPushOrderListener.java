/*
 * Callback that YCMessageCenter uses to hand a newly pushed OrderEntry to a registered screen.
 */
package com.zentafen.mc;

import com.zentafen.model.OrderEntry;

public interface OnPushOrderListener {
    public void onPushNewOrder(OrderEntry orderEntry);
}
