package com.zentafen.appsupport.config;

import com.zentafen.DriverConstants;
import com.zentafen.appsupport.constants.AppConstants;

/**
 * Where the support tools upload their logs: the app's server unless the system property
 * zentafen.appsupport.url names another.
 */
public class AppSupportConfig {
	public static String APP_NAME = AppConstants.appName;
	public static String APP_SUPPORT_BASE_URL = System.getProperty("zentafen.appsupport.url", DriverConstants.baseUrl);
}
