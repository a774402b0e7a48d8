package com.zentafen.asyncloader.order.address;

import android.view.View;

import com.zentafen.asyncloader.loader.base.BaseData;
import com.zentafen.asyncloader.loader.base.LoadUri;

/**
 * Request data for the business district of an order's address; type 0 is the start address, 1
 * the end address.
 */
public class AddressData extends BaseData {
	private long orderId;
	private int type;

	public AddressData(LoadUri uri, View view, long orderId, int type) {
		super(uri, view);
		this.orderId = orderId;
		this.type = type;
	}

	public long getOrderId() {
		return orderId;
	}

	public int getType() {
		return type;
	}
}
