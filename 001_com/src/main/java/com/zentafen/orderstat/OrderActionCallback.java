/*
 * Receives a user action on an order as an integer code. OrderActionHandler implements it to send
 * statistics events.
 */
package com.zentafen.orderstat;

import com.zentafen.model.OrderEntry;

public interface OrderActionCallback {
	
	public void onAction(OrderEntry entry,int actionType);
}
