/*
 * Checks whether a service runs by scanning ActivityManager's running services for a component
 * whose class name equals the given full name; a null list counts as not running.
 */
package com.zentafen.appsupport.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

	/**
	 * True when the service of the given full class name runs.
	 */
	public static boolean isServiceWork(String serviceName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(serviceName)) {
					return true;
				}
			}
		}
		return false;
	}
}
