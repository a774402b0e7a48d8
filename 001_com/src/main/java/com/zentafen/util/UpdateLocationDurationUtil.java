/*
 * Picks one of three location-update frequency modes from the stored orders and broadcasts it
 * app-wide. refreshDuration reads the order list from the provider and scans it in order. It
 * stores the chosen mode in a static field, then sends it as the integer extra "mode" on the
 * change-location-duration broadcast. The field keeps its previous value when the list is null or
 * empty, so the broadcast repeats the last mode, which starts as DURATION_NORMAL.
 */
package com.zentafen.util;

import android.content.Intent;

import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

import java.util.ArrayList;

public class UpdateLocationDurationUtil {

	
	/**
	 * 普通定位频率
	 */
	public static final int DURATION_NORMAL = 100;
	
	/**
	 * 中级定位频率
	 */
	public static final int DURATION_MID = 101;
	
	/**
	 * 高级定位频率
	 */
	public static final int DURATION_FAST= 102;
	
	/**
	 * 定位频率的模式
	 */
	private static int locationDurationMode = DURATION_NORMAL;
	
	/**
	 * 刷新频率
	 */
	public static void refreshDuration(){
		ArrayList<OrderEntry> orderList = ZentafenProviderData.getInStance(ZentafenApplication.getApplication()).getOrderEntryList();
		if ( orderList != null ) {
			YcConfig.getInstance(ZentafenApplication.getApplication());
			for ( int i = 0 ; i < orderList.size() ; i++ ) {
				OrderEntry orderEntry = orderList.get(i);
				if ( orderEntry != null ) {
					// An order with getAsap() == 1, or another order that has started, decides
					// the mode and ends the loop. Other orders overwrite the mode, so without such
					// an order the last one in the list wins.
					if ( orderEntry.getAsap() == 1 ) {
						// For an asap order, a status strictly between NEWCOMMING and READY gives
						// MID, and a status from STARTED up to but not including COMPLETED gives
						// FAST. Statuses are compared through getValue(), so the numeric order of
						// those values sets the ranges.
						if (orderEntry.getStatus() > OrderStatus.NEWCOMMING.getValue()
								&& orderEntry.getStatus() < OrderStatus.READY.getValue()) {
							locationDurationMode = DURATION_MID;
							break;
						} else if (orderEntry.getStatus() >= OrderStatus.STARTED.getValue()
								&& orderEntry.getStatus() < OrderStatus.COMPLETED.getValue()) {
							locationDurationMode = DURATION_FAST;
							break;
						} else {
							locationDurationMode = DURATION_NORMAL;
							break;
						}
					} else {
						if (orderEntry.getStatus() >= OrderStatus.STARTED.getValue()
								&& orderEntry.getStatus() < OrderStatus.COMPLETED.getValue()) {
							locationDurationMode = DURATION_FAST;
							break;
						} else {
							locationDurationMode = DURATION_NORMAL;
						}
					}
				}
			}
		}
		Intent intent = new Intent();
		intent.setAction(ZentafenConfig.BROADCAST_CHANGE_LOCATION_DURATION);
		intent.putExtra("mode", locationDurationMode);
		ZentafenApplication.getApplication().sendBroadcast(intent);
	}
}
