/*
 * Gives each caller a handle on the shared BaiduLocationManager, plus a static cache of the latest
 * fix and latest GPS fix, which BaiduLocationManager writes. getChangeCurLocation or restart must
 * run before isStarted, since isStarted reads the manager field those calls set. destroy stops the
 * shared client, which affects every LocationAPI object.
 */
package com.zentafen.util.location;

import android.content.Context;

import java.util.ArrayList;

public final class LocationAPI {
	private static final String TAG = LocationAPI.class.getSimpleName();
	private int UPDATE_INTERVAL = 2000;
	private static ZentafenLocation lastLocation;
	private static ZentafenLocation lastGpsLocation;
	private Context context;
	private BaiduLocationManager baiduLocationManager;
	private YcLocationListener listener;

	public LocationAPI(Context c) {
		this.context = c;
	}

	/**
	 * Each call appends the listener to the shared manager again, so repeated calls with the same
	 * listener deliver each fix more than once.
	 */
	public void getChangeCurLocation(YcLocationListener listener) {
		// 调百度服务获得定位信息
		this.listener = listener;
		baiduLocationManager = BaiduLocationManager.getInstance(context, listener, UPDATE_INTERVAL);
		baiduLocationManager.start();
	}

	public void removeListener(YcLocationListener listener) {
		if (baiduLocationManager != null)
			baiduLocationManager.unRegisterYCLocationListener(listener);
	}

	public boolean isStarted() {
		return baiduLocationManager.isStarted();
	}

	public void restart() { // 保存listener，重建后重新添加
		// The old listener list is fetched before resetInstance, because the new manager starts
		// with an empty list.
		ArrayList<YcLocationListener> allListener = null;
		if (baiduLocationManager != null) {
			allListener = baiduLocationManager.getAllListener();
		}

		baiduLocationManager = BaiduLocationManager.resetInstance(context, UPDATE_INTERVAL);

		if (allListener != null) {
			baiduLocationManager.addListener(allListener);
		}

		baiduLocationManager.start();
	}
	
	public void destroy() {
		if (baiduLocationManager != null) {
			baiduLocationManager.stop();
		}
	}

	/**
	 * 获取缓存的最近一次定位
	 *
	 * @return
	 */
	public static ZentafenLocation getLastKnownLocation() {
		return lastLocation;
	}

	public static void setLastKnownLocation(ZentafenLocation loc) {
		lastLocation = loc;
	}
	
	public static void setLastKnownGpsLocation(ZentafenLocation location) {
		lastGpsLocation = location;
	}
	
	public static ZentafenLocation getLastKnownGpsLocation() {
		return lastGpsLocation;
	}
	
	/**
	 * Adds a segment only when it is strictly greater than MIN_AVAILABLE_DISTANCE (10): starting
	 * at 100, a distance of 8 returns 100, while 25 returns 125.
	 */
	public synchronized static float getDistance(float initDistance, ZentafenLocation src, ZentafenLocation dest) {
		float distance = src.distanceTo(dest);
       
        if (distance > LocationConfig.MIN_AVAILABLE_DISTANCE) {
			initDistance += distance;
        }
        return initDistance;
	}
}
