/*
 * Keeps the last known position in static fields and mirrors it into PreferenceStore debug
 * entries, so it can be restored after a restart. setCurrentLocation writes the position and sets
 * the change mark to 1. loadLocation restores the position only while that mark is 1 and zeroes
 * the fields otherwise; clearLocationChanged resets the mark. ConfigManager calls
 * applyLocationDurations after loading saved config, which copies any positive override here into
 * its location intervals.
 */
package com.zentafen;

import com.zentafen.ui.config.PreferenceStore;

public class LocationState {
    public static double longitude;
    public static double latitude;
    public static String address;
    public static long locationDuration = 0;
    public static long locationDurationMid = 0;
    public static long locationDurationFast = 0;

    /**
     * Zero means no override. Only positive values replace ConfigManager's intervals, e.g.
     * locationDurationMid 5000 replaces 7 * 1000.
     */
    public static void applyLocationDurations() {
        if (LocationState.locationDuration > 0)
            ConfigManager.locationUpdateDuration = LocationState.locationDuration;
        if (LocationState.locationDurationMid > 0)
            ConfigManager.locationUpdateDurationMid = LocationState.locationDurationMid;
        if (LocationState.locationDurationFast > 0)
            ConfigManager.locationUpdateDurationFast = LocationState.locationDurationFast;
    }

    public static void setCurrentLocation(double long_temp, double lat, String addr) {
        longitude = long_temp;
        latitude = lat;
        address = addr;
        // Always true, so each call sets the mark to 1.
        boolean locationIsChange = true;
        // Stored as float, so loadLocation restores fewer digits than the doubles held here.
        PreferenceStore.getInstance().setDebugFloat("location_cureent_longitude",
                (float) longitude);
        PreferenceStore.getInstance().setDebugFloat("location_cureent_latitude",
                (float) latitude);
        PreferenceStore.getInstance().setDebugString("location_current_address", address + "");
        PreferenceStore.getInstance().setDebugInt("location_is_change", locationIsChange ? 1 : 0);
    }

    public static void loadLocation() {
        if (PreferenceStore.getInstance().getDebugInt("location_is_change") != 1) {
            LocationState.longitude = 0;
            LocationState.latitude = 0;
            LocationState.address = "";
        } else {
            LocationState.longitude = PreferenceStore.getInstance().getDebugFloat("location_cureent_longitude");
            LocationState.latitude = PreferenceStore.getInstance().getDebugFloat("location_cureent_latitude");
            LocationState.address = PreferenceStore.getInstance().getDebugString("location_current_address");
        }
    }

    public static void clearLocationChanged() {
        PreferenceStore.getInstance().setDebugInt("location_is_change", 0);
    }
}
