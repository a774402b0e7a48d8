package com.zentafen.libs.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location settings of the device.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /** True when the GPS provider is switched on in the system settings. */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
