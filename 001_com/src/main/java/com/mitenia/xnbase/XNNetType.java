/*
 * Classifies the active network: none unless it is connected, wifi for a wifi connection, and
 * mobile for any other connected type.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitenia.utils.XNData;

/**
 * The kind of network the device is on: XNData.NETTYPE_NULL, NETTYPE_WIFI or NETTYPE_MOBILE.
 */
public class XNNetType {

	public static int getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service also counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return XNData.NETTYPE_NULL;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return XNData.NETTYPE_WIFI;
		}
		return XNData.NETTYPE_MOBILE;
	}
}
