/*
 * Every read and write goes to the app's default SharedPreferences, the same store the preference
 * screens save into, so keys match theirs.
 */
package com.zentafen.ui.dev.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the developer settings, which the settings screens keep in the default preferences.
 */
public class SharedPreferenceUtils {

    public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putStringPreference(Context context, String key, String value) {
        // commit writes to disk before returning, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
