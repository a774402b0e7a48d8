/*
 * Builds logcat arguments: -t 100 prints only the last 100 lines and exits, and -v time adds a
 * timestamp to each line.
 */
package com.zentafen.appsupport.util.crash;

public class LogCatConfiguration {

	public static String[] logcatArguments() {
		return new String[] {
                "-t", Integer.toString(CrashConstants.DEFAULT_LOGCAT_LINES), "-v", "time"
        };
	}
}
