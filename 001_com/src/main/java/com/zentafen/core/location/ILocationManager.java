package com.zentafen.core.Location;

/**
 * Contract for requesting updates by a minimum time and a minimum distance.
 */
public interface ILocationManager {
    void requestLocationUpdates(long minTime, float minDistance);
}
