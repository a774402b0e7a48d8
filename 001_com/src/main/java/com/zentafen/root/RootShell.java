/*
 * Static settings: a 20000 ms timeout, an enabled switch, a debug flag and log levels.
 */
package com.zentafen.root;

public class RootShell {
    public static int timeoutMs = 20000;
    public static boolean enabled = true;
    public static boolean debugMode;

    public static enum LogLevel {
        VERBOSE, ERROR, DEBUG, WARN
    }
}
