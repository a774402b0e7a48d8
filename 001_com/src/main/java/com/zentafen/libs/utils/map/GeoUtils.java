/*
 * Static coordinate helpers: range and zero checks on latitude and longitude, a bearing built from
 * the slope in degrees between two points, and a great-circle distance in metres.
 */
package com.zentafen.libs.utils.map;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.core.location.utils.ZentafenLocation;

public class GeoUtils {
    /**
     * Bounds are inclusive, so (90, 180) and (-90, -180) both pass.
     */
    public static boolean isValidLatLng(double lat, double lng) {
        if (Math.abs(lng) > 180)
            return false;
        if (Math.abs(lat) > 90)
            return false;
        return true;
    }

    /**
     * Unlike isValidLatLng, a latitude or longitude of exactly 0 also fails.
     */
    public static boolean isValidLocation(Location loc) {
        if (null != loc
                && Math.abs(loc.getLatitude()) > 0
                && Math.abs(loc.getLongitude()) > 0
                && isValidLatLng(loc.getLatitude(), loc.getLongitude()))
            return true;
        else
            return false;
    }

    /**
     * There is no range check here; besides zero, it rejects a value whose string form is
     * "4.9E-324", the string of Double.MIN_VALUE.
     */
    public static boolean isValidLocation(ZentafenLocation loc) {
        if (null != loc
                && Math.abs(loc.getLatitude()) > 0
                && Math.abs(loc.getLongitude()) > 0
                && !"4.9E-324".equals(String.valueOf(loc.getLatitude()))
                && !"4.9E-324".equals(String.valueOf(loc.getLongitude())))
            return true;
        else
            return false;
    }

    /**
     * With A (0,0) and B (1,1), the slope is 1, atan gives 45 degrees and m is 0, so the result is
     * 45 + 0 - 90 = -45. For equal longitudes, the result is 0 when B is further north and 180
     * otherwise, including when A equals B.
     */
    public static float getBearing(LatLng A, LatLng B) {
        double k = GeoUtils.getSlope(A, B);
        if (k == Double.MAX_VALUE){
            if (B.latitude > A.latitude)
                return 0;
            else
                return 180;
        }
        float m = 0;
        if (B.longitude - A.longitude < 0)
            m = 180;
        return (float)(Math.atan(k)/Math.PI * 180 + m - 90);
    }

    /**
     * Latitude change over longitude change in raw degrees; equal longitudes return
     * Double.MAX_VALUE, which getBearing treats as a north or south line.
     */
    public static double getSlope(LatLng A, LatLng B) {
        if (B.longitude == A.longitude)
            return Double.MAX_VALUE;
        return (B.latitude - A.latitude)/(B.longitude-A.longitude);
    }

    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2){

        double diffLng = Math.abs(lng2-lng1);// 经度差
        double diffLat = Math.abs(lat2-lat1);// 纬度差

        double a = Math.sin(diffLat * Math.PI / 180 / 2) * Math.sin(diffLat * Math.PI / 180 / 2) + Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180)
                * Math.sin(diffLng * Math.PI / 180 / 2)
                * Math.sin(diffLng * Math.PI / 180 / 2);

        // Haversine with an earth radius of 6378137 m: points one degree of latitude apart give c
        // ≈ 0.017453 and d ≈ 111319 m.
        double c = 2 * Math.atan(Math.sqrt(a) / Math.sqrt(1-a));

        double d = 6378137.0 * c;

        return d;

    }
}
