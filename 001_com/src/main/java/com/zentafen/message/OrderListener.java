/*
 * Callback that NewOrderManager calls with a dispatched order, registered under a key.
 */
package com.zentafen.message;

import com.zentafen.model.OrderEntry;

public interface OrderListener {
    public void onOrder(OrderEntry orderEntry);
}
