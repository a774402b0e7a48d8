/*
 * Keeps OrderFeeEntry values in memory, keyed by order id, in one instance created when the class
 * loads; each accessor is synchronized on that instance, so all threads share one map.
 */
package com.zentafen.biz.order;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.zentafen.ui.order.bean.OrderFeeEntry;

public class OrderFeeCache {
	
	private final static OrderFeeCache instance = new OrderFeeCache(); 
	private LongSparseArray<OrderFeeEntry> feeCache;

	private OrderFeeCache(){
		feeCache = new LongSparseArray<OrderFeeEntry>();
	}
	
	public static OrderFeeCache getInstance(){
		return instance;
	}
	
	public synchronized OrderFeeEntry getFee(long orderid){
		return feeCache.get(orderid);
	}
	
	/**
	 * Overwrites any entry already stored for the id and always returns true.
	 */
	public synchronized boolean putFee(@NonNull long orderid, @NonNull OrderFeeEntry entry){
		feeCache.put(orderid, entry);
		return true;
	}
	
	public synchronized void removeFee(@NonNull long orderid){
		feeCache.remove(orderid);
	}
	
	public synchronized boolean hasFee(long orderid){
		return feeCache.indexOfKey(orderid) >= 0;
	}
}
