/*
 * Shared constants: the provider and coordinate-system names stored on ZentafenLocation, a
 * data-source code and distance thresholds in metres.
 */
package com.zentafen.core.location;

public class LocationConfig {

    /**
     * BaiduLocationManager compares each fix's provider to this value to decide whether to update
     * the last GPS location.
     */
    public static final String GPS_PROVIDER = "gps";
    public static final String NETWORK_PROVIDER = "network";
    public static final String OFFLINE_PROVIDER = "offline";//离线定位标识

    /**
     * 坐标类型
     */
    public static final String COORDINATE_BAIDU = "baidu";
    public static final String COORDINATE_MARS = "mars";
    public static final String COORDINATE_WORLD = "world";    //默认WGS84坐标系类型

    /**
     * 数据来源
     */
    public static final int DATA_SOURCE_BAIDU = 10002;

    /**
     * LocationAPI.getDistance adds only steps strictly longer than this.
     */
    public static final float MIN_AVAILABLE_DISTANCE = 10.0f;                   // 经过筛选的最小有效位移（单位m）
    public static final float INVALID_FILTERED_DISTANCE = 0.0f;                 // 无效的经过筛选的最小位移

    //定位失败返回的故障码
    public static final String ERROR_LOCATION = "";
}
