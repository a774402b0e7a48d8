package com.zentafen.ui.dev.util;

import android.content.Context;

/**
 * Debug values (e.g. the name and id card used for face verification tests), kept beside the
 * developer settings.
 */
public class DebugPrefs {

    public static void put(Context context, String key, String value) {
        SharedPreferenceUtils.putStringPreference(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return SharedPreferenceUtils.getStringPreference(context, key, defValue);
    }
}
