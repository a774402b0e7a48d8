/*
 * Callback contract for location consumers; BaiduLocationManager calls onLocationChanged for each
 * accepted fix.
 */
package com.zentafen.util.location;

/**
 * 定位监听接口
 */
public interface YcLocationListener {
	void onLocationChanged(ZentafenLocation location);
    /**
     * 定位失败的回调
     */
	void onLocationFail(String errorCode);
}
