/*
 * Contract for requesting location updates limited by minimum time and distance.
 */
package com.zentafen.core.location.listener;

/**
 * <B>说明</B><BR>
 * 定位管理器
 */
public interface ILocationManager {
    void requestLocationUpdates(long minTime, float distance);
}
