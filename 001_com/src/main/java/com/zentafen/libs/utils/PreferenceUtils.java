/*
 * Reads and writes SharedPreferences files by name, each opened in MODE_PRIVATE through the
 * application instance, with overloads that take an already-open SharedPreferences. Writes made
 * with apply() return before reaching disk, while the commit() variants block until written.
 * LOGOUT_PREFS lists the files wiped by clearAllExceptLogout, and clearAllPreferences wipes the
 * settings file as well.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentafen.ZentafenApplication;

/**
 * SharedPreferences 工具：按文件名读写，文件以 MODE_PRIVATE 打开
 */
public class PreferenceUtils {

    /* 各存储文件名 */
    public static final String zentafenPrefName = "com.zentafen";
    public static final String ZENTAFEN_PREFS = "zentafen_prefs";
    public static final String longOrderPrefName = "long_order";
    public static final String driverSharePrefName = "driver_share";
    public static final String settingPrefName = "setting";
    /**
     * These two are also used as file names in LOGOUT_PREFS, so they are cleared as whole files.
     */
    public static final String insureInfoKey = "insure_info";
    public static final String opinionCountKey = "opinion_count";

    /** 退出登录时清空的文件 */
    private static final String[] LOGOUT_PREFS = {zentafenPrefName, ZENTAFEN_PREFS, longOrderPrefName,
            driverSharePrefName, insureInfoKey, opinionCountKey};

    /**
     * Every name-based helper reopens the file here; the platform caches one SharedPreferences per
     * file name, so repeated calls share it.
     */
    public static SharedPreferences getPreferences(String name) {
        return ZentafenApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(String name) {
        return getPreferences(name).edit();
    }

    public static String getStringFromPrefs(String name, String key, String defValue) {
        return getPreferences(name).getString(key, defValue);
    }

    public static void putStringInPrefs(String name, String key, String value) {
        getPreferences(name).edit().putString(key, value).apply();
    }

    public static void putStringInPrefs(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * commit() blocks the calling thread until the file is written, unlike the apply() variants
     * above.
     */
    public static void putStringInPrefsCommit(String name, String key, String value) {
        getPreferences(name).edit().putString(key, value).commit();
    }

    public static boolean getBooleanFromPrefs(String name, String key, boolean defValue) {
        return getPreferences(name).getBoolean(key, defValue);
    }

    public static void putBooleanInPrefs(String name, String key, boolean value) {
        getPreferences(name).edit().putBoolean(key, value).apply();
    }

    public static int getIntFromPrefs(String name, String key, int defValue) {
        return getPreferences(name).getInt(key, defValue);
    }

    public static void putIntInPrefs(String name, String key, int value) {
        getPreferences(name).edit().putInt(key, value).apply();
    }

    public static long getLongFromPrefs(String name, String key, long defValue) {
        return getPreferences(name).getLong(key, defValue);
    }

    public static void putLongInPrefs(String name, String key, long value) {
        getPreferences(name).edit().putLong(key, value).apply();
    }

    public static float getFloatFromPrefs(String name, String key, float defValue) {
        return getPreferences(name).getFloat(key, defValue);
    }

    public static void putFloatInPrefs(String name, String key, float value) {
        getPreferences(name).edit().putFloat(key, value).apply();
    }

    /**
     * 读取以字符串保存的小数，不存在或格式错误时返回默认值
     */
    public static double getDoubleFromEditorPrefs(SharedPreferences sp, String key, double defValue) {
        try {
            // The value is stored as a string; an absent key gives String.valueOf(defValue), which
            // parses back to defValue, and a non-numeric string or a key stored as another type
            // throws and also gives defValue.
            return Double.parseDouble(sp.getString(key, String.valueOf(defValue)));
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Commits synchronously, unlike putBooleanApply.
     */
    public static void putBoolean(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static void putBooleanApply(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void putLongApply(SharedPreferences sp, String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void putStringApply(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void removeKey(String name, String key) {
        getPreferences(name).edit().remove(key).apply();
    }

    public static void removeKeyFrom(SharedPreferences sp, String key) {
        sp.edit().remove(key).apply();
    }

    public static void clearPreferences(String name) {
        // Clears with commit(), so the file is empty on return.
        getPreferences(name).edit().clear().commit();
    }

    public static void clearAllIn(SharedPreferences sp) {
        // A null SharedPreferences is ignored.
        if (sp != null) {
            sp.edit().clear().commit();
        }
    }

    /**
     * 退出登录时清空用户数据，保留设置
     */
    public static void clearAllExceptLogout() {
        // Clears each listed file in turn; settingPrefName is not in the list, so settings
        // survive.
        for (String name : LOGOUT_PREFS) {
            clearPreferences(name);
        }
    }

    /**
     * 清空全部数据，包括设置
     */
    public static void clearAllPreferences() {
        // Same files as on logout, then the settings file.
        clearAllExceptLogout();
        clearPreferences(settingPrefName);
    }

    public static class EditorCompat {
        /**
         * apply() queues the write and returns at once.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}
