/*
 * Contract for requesting location updates limited by a minimum time and a minimum distance.
 */
package com.zentafen.core.location;

public interface ILocationManager {
    void requestLocationUpdates(long minTime, float minDistance);
}
