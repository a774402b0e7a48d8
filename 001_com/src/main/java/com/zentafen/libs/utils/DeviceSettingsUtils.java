/*
 * Gives new names to checks and settings shortcuts of SettingUtil. Each method only forwards to
 * the inherited static method it calls, so its behaviour is that of SettingUtil.
 */
package com.zentafen.libs.utils;

import android.content.Context;

import com.zentafen.util.SettingUtil;

/**
 * 系统设置的检测与跳转：SettingUtil 的新名
 */
public class DeviceSettingsUtils extends SettingUtil {

    /**
     * 模拟位置已打开（与 YCMessageCenter 派单前的检测相同）
     */
    public static boolean checkConnection(Context context) {
        return checkLocation(context);
    }

    public static boolean isMockLocationEnabled(Context context) {
        return checkLocationSingle(context);
    }

    public static void openDateSettings(Context context) {
        intentSetting_date(context);
    }

    public static void openDevelopmentSettings(Context context) {
        // Forwards to intentSetting_location.
        intentSetting_location(context);
    }
}
