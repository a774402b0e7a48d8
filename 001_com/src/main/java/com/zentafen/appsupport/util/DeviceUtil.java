/*
 * Reads the device's ANDROID_ID from the secure settings through the app's content resolver.
 */
package com.zentafen.appsupport.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

	/**
	 * 设备标识：ANDROID_ID（与日志上传的cellid一致），取不到时为null
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
