/*
 * Holds the inputs and results of one price lookup for an order. orderId and the four display
 * flags (is_yop_localfixed, is_driver_fixed, driver_add_price_tag, add_amount) come in through the
 * public constructor and have no setters. is_estimate and estimate_price start at 0 and are filled
 * in by PriceTask after parsing the response. Its doUI variants and doSomeThingIO then read them.
 */
package com.zentafen.asyncloader.order.price;

import android.view.View;

import com.zentafen.asyncloader.loader.base.BaseData;
import com.zentafen.asyncloader.loader.base.LoadUri;

public class PriceData extends BaseData {
	private long orderId;
	/**
	 * PriceTask stores 2 or 3 here; the views also treat 1 as an estimate.
	 */
	private int is_estimate;
	private double estimate_price;
	
	private int is_yop_localfixed;
	private int driver_add_price_tag;
	private String add_amount;
	private int is_driver_fixed;
	
	public PriceData(LoadUri uri, View view, long orderId, int is_yop_localfixed, int is_driver_fixed
			, int driver_add_price_tag, String add_amount) {
		super(uri, view);
		this.orderId = orderId;
		this.is_yop_localfixed = is_yop_localfixed;
		this.is_driver_fixed = is_driver_fixed;
		this.driver_add_price_tag = driver_add_price_tag;
		this.add_amount = add_amount;
	}
	
	private PriceData(LoadUri uri, View view){
		super(uri, view);
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getIs_estimate() {
		return is_estimate;
	}

	public void setIs_estimate(int is_estimate) {
		this.is_estimate = is_estimate;
	}

	public double getEstimate_price() {
		return estimate_price;
	}

	public void setEstimate_price(double estimate_price) {
		this.estimate_price = estimate_price;
	}
	
	public int getIs_yop_localfixed() {
		return is_yop_localfixed;
	}

	public int getDriver_add_price_tag() {
		return driver_add_price_tag;
	}

	public String getAdd_amount() {
		return add_amount;
	}

	public int getIs_driver_fixed() {
		return is_driver_fixed;
	}
}
