package com.zentafen.libs.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The state of the location permission as reported to analytics: 2 precise, 1 approximate only,
 * 0 none.
 */
public class LocationPermissionUtils {

    public static int getPermissionStatus(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return 2;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }
}
