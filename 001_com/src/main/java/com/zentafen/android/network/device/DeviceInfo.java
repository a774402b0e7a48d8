package com.zentafen.android.network.device;

import android.os.Build;

/**
 * The device's system, as the common request parameters report it.
 */
public class DeviceInfo {
    public static final String osName = "Android";
    public static final String osVersion = Build.VERSION.RELEASE;
}
