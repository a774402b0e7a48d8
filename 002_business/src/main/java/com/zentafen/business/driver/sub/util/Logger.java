package com.zentafen.business.driver.sub.util;

import android.util.Log;

import com.zentafen.business.driver.sub.config.BusinessSubConfig;

public class Logger {

    /**
     * 调试日志，只在 PRINT_LOG 打开时输出
     * @param tag
     * @param msg
     */
    public static void d(String tag, Object msg) {
        if (BusinessSubConfig.PRINT_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 错误日志，总是输出
     * @param tag
     * @param msg
     */
    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
