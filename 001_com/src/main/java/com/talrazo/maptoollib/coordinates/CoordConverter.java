/*
 * Converts a LatLng between WGS-84, GCJ-02 and BD-09 in place: each method overwrites the point's
 * lat and lon fields and sets coordType to the system of the result. wgs84ToBd09 chains the two
 * steps through GCJ-02. The BD-09 pair shifts the point by a fixed offset and perturbs it in polar
 * form.
 */
package com.talrazo.maptoollib.coordinates;

import android.content.Context;

/**
 * 坐标系转换，就地修改传入的 LatLng 并设置其坐标系
 */
public class CoordConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * 百度坐标（BD-09）转火星坐标（GCJ-02）
     */
    public static void baiduToGcj02(Context context, LatLng latLng) {
        double x = latLng.lon - 0.0065;
        double y = latLng.lat - 0.006;
        // Reverses gcj02ToBd09's polar perturbation with opposite signs, evaluated on the shifted
        // point.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        latLng.lon = z * Math.cos(theta);
        latLng.lat = z * Math.sin(theta);
        latLng.coordType = LatLng.GCJ02;
    }

    /**
     * 火星坐标（GCJ-02）转百度坐标（BD-09）
     */
    public static void gcj02ToBd09(LatLng latLng) {
        double x = latLng.lon;
        double y = latLng.lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        latLng.lon = z * Math.cos(theta) + 0.0065;
        latLng.lat = z * Math.sin(theta) + 0.006;
        latLng.coordType = LatLng.BD09LL;
    }

    /**
     * GPS 坐标（WGS-84）转火星坐标（GCJ-02），中国境外不变
     */
    public static void wgs84ToGcj02(Context context, LatLng latLng) {
        double lat = latLng.lat;
        double lon = latLng.lon;
        // outOfChina is a rectangle test, longitude 72.004 to 137.8347 and latitude 0.8293 to
        // 55.8271. Points outside it keep their values but are still labelled GCJ-02.
        if (!outOfChina(lat, lon)) {
            double dLat = transformLat(lon - 105.0, lat - 35.0);
            double dLon = transformLon(lon - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1 - EE * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // The offsets from transformLat and transformLon are turned into degrees by dividing
            // by radius terms built from A and EE: A(1-EE)/(1-EE sin²φ)^1.5 for latitude and
            // A/sqrt(1-EE sin²φ)·cos φ for longitude, each times π/180.
            dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
            dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            latLng.lat = lat + dLat;
            latLng.lon = lon + dLon;
        }
        latLng.coordType = LatLng.GCJ02;
    }

    public static void wgs84ToBd09(LatLng latLng) {
        wgs84ToGcj02(null, latLng);
        gcj02ToBd09(latLng);
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Both transforms take the point relative to longitude 105 and latitude 35 and return a
     * polynomial plus sine terms; wgs84ToGcj02 scales the sum.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
