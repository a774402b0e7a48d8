/*
 * Forwards each call to the same level of android.util.Log with the same tag and applies no
 * filtering of its own.
 */
package com.zentafen.util;

import android.util.Log;

/**
 * 日志输出，统一走 android.util.Log；msg 为 null 时输出 "null"
 */
public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 无论何种场景都要输出的错误日志
     */
    public static void eSuper(String tag, String msg) {
        // Behaves exactly like e(tag, msg); nothing in this class silences the other methods.
        Log.e(tag, String.valueOf(msg));
    }
}
