/*
 * Constants shared by the location code: provider strings set by BaiduLocationManager and checked
 * for GPS caching, coordinate-system tags, the Baidu data-source code, and the distance threshold
 * used by LocationAPI.getDistance.
 */
package com.zentafen.util.location;

public class LocationConfig {
	/** 最小可计算的里程范围 */
	public static final float MIN_AVAILABLE_DISTANCE = 10F;
	/** 无效的里程值 */
	public static final float INVALID_FILTERED_DISTANCE = 0F;
	/** gps定位 */
	public static final String GPS_PROVIDER = "gps";
	/** 离线定位 */
	public static final String OFFLINE_PROVIDER = "offline";
	/** 网络定位 */
	public static final String NETWORK_PROVIDER = "network";
	/** 百度坐标系 */
	public static final String COORDINATE_BAIDU = "baidu";
	/** 国际坐标系 */
	public static final String COORDINATE_WORLD = "world";
	/** 火星坐标系 */
	public static final String COORDINATE_MARS = "mars";
	/** 百度数据源 */
	public static final int DATA_SOURCE_BAIDU = 10002;
}
