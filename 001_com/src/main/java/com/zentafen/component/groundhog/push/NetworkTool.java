package com.zentafen.component.groundhog.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTool {

	/**
	 * 获取当前网络可用状态
	 * @param ctx Context
	 * @return boolean
	 */
	public static boolean isNetworkUsable (Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// An active network that is still connecting counts as unusable.
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前网络连接类型
	 * @param ctx Context
	 * @return String
	 */
	public static String getCurrentNetType(Context ctx) {
        String retNetType = "";
        NetworkInfo info = getActiveNetworkInfo(ctx);
        // Returns an empty string, never null, when there is no active network.
        if (info == null) {
            return retNetType;
        }
		// Mobile networks report the subtype name (such as "LTE") because the type name alone
		// would only say "MOBILE"; other types report their type name, such as "WIFI".
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			retNetType = info.getTypeName(); // 获得网络类型名称
		} else {
			retNetType = info.getSubtypeName(); // 获得网络子类型名称
		}
		return retNetType;
	}

	/**
	 * Get the active NetworkInfo of connectivity.
	 * @param ctx Context
	 * @return null if there is no network connection.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager cmManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cmManager.getActiveNetworkInfo();
	}
}
