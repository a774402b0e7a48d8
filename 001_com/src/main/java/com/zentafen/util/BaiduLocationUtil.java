/*
 * Helpers for Baidu map coordinates: validity checks on raw latitude and longitude or on a
 * BDLocation, a 10-metre movement test between two fixes, and straight-line geometry between two
 * points. getSlope feeds getAngle, getInterception and getXMoveDistance, treating latitude as y
 * and longitude as x. A vertical segment (equal longitudes) is flagged by Double.MAX_VALUE, which
 * getAngle and getXMoveDistance test for before doing any arithmetic. convertFromCommon turns a
 * COMMON-type point into Baidu coordinates through the SDK converter. All methods are static and
 * keep no state.
 */
package com.zentafen.util;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 
 * @className com.zentafen.util.BaiduLocationUtil.java
 * @Description 百度定位工具栏
 * 
 */
public class BaiduLocationUtil {
    /** 每次移动的坐标量 */
    private static final double DISTANCE = 0.0001;
    /** 检测定位位置是否有效的距离，单位米 */
    private static final int DISTANCE_CHECK_LOCATION_VALID = 10;

	public static boolean validate(double latitude, double longitude){

		// A point passes only if neither coordinate is zero and neither equals Double.MIN_VALUE,
		// whose text form is 4.9E-324; for example (0, 116.4) fails and (39.9, 116.4) passes.
		return Math.abs(latitude)>0.0&&Math.abs(longitude)>0.0 && !"4.9E-324".equals(String.valueOf(longitude)) && !"4.9E-324".equals(String.valueOf(latitude));
	}

	/**
	 * 
	 * @Description 判断地址相关的经纬度是否有效
	 * 
	 * @param location
	 * @return
	 */
	public static boolean validate(BDLocation location) {
		// Same rule as the double overload, with the null check first so the getters are never
		// called on null.
		return location != null
				&& Math.abs(location.getLatitude()) > 0.0
				&& Math.abs(location.getLongitude()) > 0.0
				&& !"4.9E-324".equals(String.valueOf(location.getLatitude())) && !"4.9E-324".equals(String.valueOf(location.getLongitude()));
	}
	/** 计算角度（车头方向角度） */
    public static float getAngle(LatLng pre, LatLng cur) {
        double slope = getSlope(pre, cur);
        if (slope == Double.MAX_VALUE) {
        	// Vertical move: 0 when latitude rises, otherwise 180, which includes two identical
        	// points.
        	return cur.latitude > pre.latitude ? 0 : 180;
        }
        float deltAngle = 0;
        // atan covers only -90..90 degrees, so when the latitude change and the slope have
        // opposite signs (longitude decreasing) 180 is added to reach the other half-plane.
        if ((cur.latitude - pre.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        // Radians to degrees, then shifted by -90; slope 1 moving east gives 45+0-90 = -45, and
        // slope 1 moving west gives 45+180-90 = 135.
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return (float) angle;
    }

    /** 计算斜率 */
    public static double getSlope(LatLng fromPoint, LatLng endPoint) {
        return endPoint.longitude == fromPoint.longitude ?
                Double.MAX_VALUE :
                (endPoint.latitude - fromPoint.latitude) / (endPoint.longitude - fromPoint.longitude);
    }
    
    /** 判断新定位点与旧定位点距离是否足够(大于10米认为足够) */
    public static boolean isNewLocationValid(BDLocation lastLocation, BDLocation newLocation) {
        // Distance in metres from the SDK; both locations must be non-null.
        double distance = DistanceUtil.getDistance(
                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                new LatLng(newLocation.getLatitude(), newLocation.getLongitude()));
        // Strictly greater, so exactly 10 m counts as not far enough.
        return distance > DISTANCE_CHECK_LOCATION_VALID;
    }

    /** 计算新截距 */
    public static double getInterception(double slope, LatLng pre) {
        // b of the line latitude = slope * longitude + b through pre; slope 2 through latitude 3,
        // longitude 1 gives b = 1.
        double b = pre.latitude - slope * pre.longitude;
        return b;
    }

    public static double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        
        // Scales DISTANCE by |slope| / sqrt(1 + slope²); slope 1 gives 0.0001 / 1.414 ≈ 0.0000707.
        return Math.abs(DISTANCE * slope / Math.sqrt(1 + slope * slope));
    }
    
    /**
     * 坐标转换（从COMMON坐标系转换为百度坐标）
     */
    public static LatLng convertFromCommon(float x, float y) {
    	CoordinateConverter converter  = new CoordinateConverter();  
        converter.from(CoordinateConverter.CoordType.COMMON);  
        // x is passed as latitude and y as longitude; the source type is set before the coordinate
        // is supplied.
        LatLng sourceLatLng = new LatLng(x, y);  
        converter.coord(sourceLatLng);  
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
}
