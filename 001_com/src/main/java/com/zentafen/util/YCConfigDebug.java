/*
 * Holds debug overrides for the three location update intervals; updateTimeConfig copies each one
 * into YcConfig only when it is above zero, so the default 0 leaves YcConfig unchanged.
 */
package com.zentafen.util;

public class YCConfigDebug {
	public static long update_location_duration = 0;
	
	/**
	 * 中等定位频率
	 */
	public static long update_location_duration_mid = 0;
	
	/**
	 * 高级定位频率
	 */
	public static long update_location_duration_fast = 0;
	
	/**
	 * 设置定位频率
	 */
	public static void updateTimeConfig(){
		if ( update_location_duration > 0 ) {
			YcConfig.locationUpdateDuration = update_location_duration;
		}
		if ( update_location_duration_mid > 0 ) {
			YcConfig.locationUpdateDurationMid = update_location_duration_mid;
		}
		if ( update_location_duration_fast > 0 ) {
			YcConfig.locationUpdateDurationFast = update_location_duration_fast;
		}
	}
}
