/*
 * Holds shared constants. The base URL comes from the "business.base.url" system property when the
 * class loads, falling back to the built-in default, and PRINT_LOG follows BuildConfig.DEBUG.
 */
package com.zentafen.business.driver.sub.config;

import com.zentafen.business.driver.sub.BuildConfig;

public final class BusinessSubConfig {
	public static final boolean PRINT_LOG = BuildConfig.DEBUG;
	public static final String MASTER_APP_PACKAGE_NAME = "com.zentafen";
	public static final String BASE_URL = System.getProperty("business.base.url", "http://driver-api.example");
	public static final String URL_CHECK_VERION = BASE_URL + "/global/getCurrentVersion";				// 检查版本号
}
