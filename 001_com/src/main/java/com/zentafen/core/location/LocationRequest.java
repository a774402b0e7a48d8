/*
 * Request holding the interval between fixes in ms, 60000 by default; setInterval returns this so
 * calls chain after create().
 */
package com.zentafen.core.location;

/**
 * 位置请求参数：两次定位之间的间隔（单位ms）
 */
public class LocationRequest {

    private static final long DEFAULT_INTERVAL = 60 * 1000;

    private long mInterval = DEFAULT_INTERVAL;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
