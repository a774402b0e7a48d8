/*
 * Gets a single location fix through one shared static AMap client and stores it in
 * ZentafenService.lastLocation. startLocation builds the client lazily with battery-saving,
 * address-enabled options and starts it. The listener destroys the client and nulls the field once
 * a fix succeeds, so the next startLocation builds a new one. stopLocation drops any pending
 * client without waiting for a fix.
 */
package com.zentafen.libs.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zentafen.service.ZentafenService;

public class LocationHelper {
	/**
	 * Null means no request is pending; each method checks it to decide whether to build, reuse or
	 * skip a client.
	 */
	private static AMapLocationClient locationClient;
	
	private static void initLocationClient(Context context) throws Exception {
		locationClient = new AMapLocationClient(context);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationOption.setGpsFirst(false);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocationLatest(true);
		// setLocationProtocol is static, so it applies to every AMap client in the process, not
		// just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		locationOption.setSensorEnable(false);
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null){
					// Stops and destroys the client after the first successful fix, so each
					// startLocation yields one fix. Failed fixes keep it running.
					if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
						ZentafenService.lastLocation = location;
						locationClient.stopLocation();
						locationClient.onDestroy();
						locationClient = null;
					}
				}
			}
		});
	}
	
	public static void startLocation(Context context){
		if (locationClient != null){
			locationClient.startLocation();
		} else {
			// The AMap client refuses to be built until its privacy terms are agreed.
			try {
				initLocationClient(context);
				locationClient.startLocation();
			} catch (Exception e) {
				// Failures are only printed: the caller gets no signal and lastLocation keeps its
				// previous value.
				e.printStackTrace();
			}
		}
	}
	
	public static void stopLocation(){
		if (locationClient != null){
			locationClient.onDestroy();
			locationClient = null;
		}
	}
}
