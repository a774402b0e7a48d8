package com.zentafen.libs.utils;

import android.content.Context;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * True when the location can be read, precisely or approximately.
     */
    public static boolean hasLocationPermission(Context context) {
        return LocationPermissionUtils.getPermissionStatus(context) > 0;
    }
}
