/*
 * Offers static logging methods in long and short-name forms whose bodies are all empty, so every
 * call writes nothing, whatever tag or arguments it gets.
 */
package com.zentafen.libs.utils.log;

/**
 * 类用途: 日志替换类
 */
@SuppressWarnings("UnusedDeclaration")
public class Log2 {
    public static void verbose(String tag, Object... args) {
    }

    public static void debug(String tag, Object... args) {
    }

    public static void info(String tag, Object... args) {
    }

    public static void warn(String tag, Object... args) {
    }

    public static void error(String tag, Object... args) {
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }


}
