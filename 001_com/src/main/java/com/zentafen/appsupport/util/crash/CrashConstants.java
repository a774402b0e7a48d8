/*
 * Crash-reporting defaults: an 8192-byte (8 KiB) buffer size and 100 logcat lines.
 */
package com.zentafen.appsupport.util.crash;

public class CrashConstants {

	public static final int DEFAULT_BUFFER_SIZE_IN_BYTES = 8192;
	public static final int DEFAULT_LOGCAT_LINES = 100;
}
