/*
 * Keeps the latest navigation fix in one eagerly created instance and decides whether fixes have
 * gone stale. setLocation stamps two times with DateUtil.getSyncServerTime. Every non-null fix
 * updates the last-report time, and only a fix that moved beyond LOCATION_EQUALS_THRESHOLD updates
 * the last-change time. isLocationTimeout compares both stamps against that same clock. Once it
 * reports a timeout it keeps doing so until reset clears the flag, the stamps and the stored fix.
 * The instance also holds a route-calculation failure code that callers set and read.
 */
package com.zentafen.core.location.utils;

import android.location.Location;

import com.zentafen.utils.number.DoubleUtils;

public class ZentafenNaviLocation {
    public static final ZentafenNaviLocation instance = new ZentafenNaviLocation();

    private ZentafenNaviLocation() {

    }

    public static ZentafenNaviLocation getInstance() {
        return instance;
    }

    /**
     * 定位最大时间差值
     */
    private static final int MAX_GAP_THRETHOLD = 2 * 60 * 1000;
    /**
     * location每次变化小于这个阈值的，不代表是定位偏移了
     */
    private static final double LOCATION_EQUALS_THRESHOLD = 0.00000001;
    /**
     * 算路失败原因码
     */
    private int calculateFailureCode = -101010;
    /**
     * Static, so the stored fix is shared by every caller together with the single instance.
     */
    private static Location lastLocation = null;
    /**
     * 定位信息最后一次更新的时间，包括重复的定位
     */
    private volatile long mLastLocationTime = 0;
    /**
     * 定位信息最后一次发生变化的时间
     */
    private volatile long mLastLatLngChangeTime = 0;

    private boolean mIsTimeoutOccured = false;//一导致导航定位超时的错误，就一直沿用超时超时

    public Location getLocation() {
        return lastLocation;
    }

    /**
     * 判断导航的定位信息是否超时
     */
    public boolean isLocationTimeout() {
        // Both stamps stay 0 until the first location arrives, because setLocation stamps both
        // on the first fix. Before any fix, timeout is reported.
        if (0 == mLastLocationTime || 0 == mLastLatLngChangeTime) {
            return true;
        }

        boolean isTimeout = false;
        // 当前系统时间
        long syncnow = DateUtil.getSyncServerTime();

        if (mIsTimeoutOccured) {
            isTimeout = true;
        } else {
            // Example: a last change at 1,000,000 and now at 1,130,000 give a gap of 130,000 ms,
            // above 120,000, so this is a timeout. An unchanging position times out even while
            // fixes keep arriving, because only the change stamp stops advancing.
            if ((syncnow - mLastLatLngChangeTime) > MAX_GAP_THRETHOLD
                    || (syncnow - mLastLocationTime) > MAX_GAP_THRETHOLD) {
                isTimeout = true;
            }
        }

        if (isTimeout) {
            // Sticky: later calls return true without checking the gaps, even after fresh fixes,
            // until reset runs.
            mIsTimeoutOccured = true;
        }

        return isTimeout;
    }

    /**
     * 设置lastLocation的值，并判断是否为定位更新
     */
    public void setLocation(Location location) {
        if (location != null) {
            if (lastLocation != null) {
                if (!isSameLocation(lastLocation, location)) {
                    mLastLatLngChangeTime = DateUtil.getSyncServerTime();
                }
                mLastLocationTime = DateUtil.getSyncServerTime();
            } else {
                // First fix after reset or after a null: both stamps start at the same moment.
                mLastLatLngChangeTime = DateUtil.getSyncServerTime();
                mLastLocationTime = mLastLatLngChangeTime;
            }
            lastLocation = location;
        } else {
            // Timestamps are kept, so the next non-null fix takes the first-fix branch and
            // restamps both.
            lastLocation = null;
        }
    }

    /**
     * 重置超时状态、时间和定位
     */
    public void reset() {
        mIsTimeoutOccured = false;
        mLastLocationTime = 0;
        mLastLatLngChangeTime = 0;
        lastLocation = null;
    }

    public int getcalculateFailureCode() {
        return calculateFailureCode;
    }

    public void setcalculateFailureCode(int codeValue) {
        calculateFailureCode = codeValue;
    }

    private boolean isSameLocation(Location l1, Location l2) {
        if (l1 == null || l2 == null) {
            return false;
        }
        // Both longitude and latitude must match within 1e-8 degrees for the fix to count as
        // unmoved.
        if (DoubleUtils.isEqualWithin(l1.getLongitude(), l2.getLongitude(), LOCATION_EQUALS_THRESHOLD)
                && DoubleUtils.isEqualWithin(l1.getLatitude(), l2.getLatitude(), LOCATION_EQUALS_THRESHOLD)) {
            return true;
        }
        return false;
    }

}
