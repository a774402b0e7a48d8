package com.zentafen.scanner.log;

import android.util.Log;

/**
 * Log of the QR scanner's camera code.
 */
public class LogUtils {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
