/*
 * Wraps SharedPreferences access in two kinds of static helpers: methods that take a file name
 * open that file on each call, and the rest use the current file chosen by setPrefsName.
 * setPrefsName must run before any helper without a name, since those read the static field
 * directly and it starts out null. Writes go through apply, which updates memory at once and saves
 * to disk in the background.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentafen.ZentafenApplication;

public class SharedPrefs {

    /**
     * The current file; each setPrefsName call replaces it wholesale.
     */
    public static SharedPreferences sharedPreferences;

    public static SharedPreferences getPrefs(String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return ZentafenApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setPrefsName(String name) {
        sharedPreferences = ZentafenApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCurrentPrefs() {
        return sharedPreferences;
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringIn(String name, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(name).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putDouble(String key, double value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Doubles are stored in string form, so 2.5 becomes "2.5", and only getDouble reads them
        // back as numbers.
        editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getStringIn(String name, String key, String defaultValue) {
        return getPrefs(name).getString(key, defaultValue);
    }

    public static String getString2(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        // The default is turned into a string first, so a missing key parses back to the same
        // value; a key holding non-numeric text throws NumberFormatException.
        return Double.parseDouble(sharedPreferences.getString(key, String.valueOf(defaultValue)));
    }

    public static void remove2(String name, String key) {
        // Removes the key from the named file, independent of the current file.
        getPrefs(name).edit().remove(key).apply();
    }
}
