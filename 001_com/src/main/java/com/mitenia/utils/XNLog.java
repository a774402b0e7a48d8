package com.mitenia.utils;

import android.util.Log;

/**
 * Log of the customer-service chat SDK.
 */
public class XNLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
