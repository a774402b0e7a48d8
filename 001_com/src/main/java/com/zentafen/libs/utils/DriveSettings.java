/*
 * Stores driver-side settings as typed key-value entries in the preference file named by
 * PreferenceUtils.driverSharePrefName, reached through one lazily created shared instance. Each
 * getter reads its key with a default (0 for the numeric ones, an empty JSON array for route
 * plans), and each setter writes it. clearAll wipes the whole file, so every value reverts to its
 * default afterwards.
 */
package com.zentafen.libs.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zentafen.ui.routeplanning.bean.RoutePlanItem;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;

public class DriveSettings {
    private static DriveSettings instance = null;
    // 声明SimpleDateFormat对象
    private SimpleDateFormat timeFormat;

    private DriveSettings(Context context) {
        timeFormat = new SimpleDateFormat("HH:mm");
    }

    /**
     * 取得DriveSettings
     */
    public static DriveSettings getInstance(Context context) {
        // Created on the first call; later calls return the same object and ignore the context
        // passed in.
        if (instance == null) {
            instance = new DriveSettings(context);
        }
        return instance;
    }

    public long getTimeKey() {
        return PreferenceUtils.getLongFromPrefs(
                PreferenceUtils.driverSharePrefName, "time_key", 0);
    }

    public void setTimeKey(long time_key) {
        PreferenceUtils.putLongInPrefs(PreferenceUtils.driverSharePrefName,
                "time_key", time_key);
    }

    public void setCarType(String carType) {
        PreferenceUtils.putStringInPrefs(
                PreferenceUtils.driverSharePrefName, "car_type_key",
                carType);
    }

    public void setVoiceSdkType(int isopen) {
        PreferenceUtils.putIntInPrefs(
                PreferenceUtils.driverSharePrefName, "voice_sdk_type",
                isopen);
    }

    public int getVoiceSdkType() {
       return PreferenceUtils.getIntFromPrefs(
                PreferenceUtils.driverSharePrefName, "voice_sdk_type",
                0);
    }

    /**
     * 对话开关
     */
    public void setDialogKey(int isOpen) {
        PreferenceUtils.putIntInPrefs(
                PreferenceUtils.driverSharePrefName, "dialog_key",
                isOpen);
    }

    /**
     * 获取对话开关
     */
    public int getDialogKey() {
        return PreferenceUtils.getIntFromPrefs(
                PreferenceUtils.driverSharePrefName, "dialog_key",
                0);
    }


    public void setDriverAddPriceLevel(JSONArray jo) {
        // jo must be non-null; it is stored as its JSON text.
        PreferenceUtils.putStringInPrefs(
                PreferenceUtils.driverSharePrefName, "driver_add_price_level",
                jo.toString());
    }

    public List<RoutePlanItem> getRoutePlanning() {
        List<RoutePlanItem> datas = null;
        try {
            // The "[]" default means an absent entry parses to an empty list, not null.
            String str = PreferenceUtils.getStringFromPrefs(
                    PreferenceUtils.driverSharePrefName,
                    "route_planning", "[]");
            // Stored text that fastjson cannot parse into RoutePlanItem objects is caught and
            // leaves datas null, so callers must handle both null and empty results.
            datas = JSON.parseArray(str,RoutePlanItem.class);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return datas;
    }

    public void setDriveFeedback(boolean driveFeedback) {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.driverSharePrefName, "drive_feedback", driveFeedback);
    }

    /**
     * 清除司机端所有信息
     */
    public void clearAll() {
        // Removes every key in the driver file, including those written by the other setters here.
        PreferenceUtils.clearPreferences(PreferenceUtils.driverSharePrefName);
    }

}
