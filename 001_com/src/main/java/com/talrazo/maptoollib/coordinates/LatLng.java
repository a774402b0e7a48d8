/*
 * A latitude/longitude pair tagged with its coordinate system. CoordConverter rewrites the
 * package-visible lat, lon and coordType fields directly.
 */
package com.talrazo.maptoollib.coordinates;

import android.content.Context;

/**
 * 带坐标系的经纬度，坐标系为 "wgs84"、"gcj02" 或 "bd09ll"，未指定时为 null
 */
public class LatLng implements java.io.Serializable {
    public static final String WGS84 = "wgs84";
    public static final String GCJ02 = "gcj02";
    public static final String BD09LL = "bd09ll";

    double lat;
    double lon;
    String coordType;

    public LatLng(double lat, double lon) {
        this(lat, lon, null);
    }

    public LatLng(double lat, double lon, String coordType) {
        this.lat = lat;
        this.lon = lon;
        this.coordType = coordType;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    /**
     * 就地转换到目标坐标系；当前坐标系未知或相同时不变
     */
    public void transformToCoord(Context context, String target) {
        if (coordType == null || target == null || coordType.equals(target)) {
            return;
        }
        // Each conversion goes through GCJ-02: a WGS-84 or BD-09 point is first moved to GCJ-02,
        // and only a bd09ll target goes one step further. Any other target ends with such a point
        // in GCJ-02.
        if (WGS84.equals(coordType)) {
            CoordConverter.wgs84ToGcj02(context, this);
        } else if (BD09LL.equals(coordType)) {
            CoordConverter.baiduToGcj02(context, this);
        }
        if (BD09LL.equals(target) && GCJ02.equals(coordType)) {
            CoordConverter.gcj02ToBd09(this);
        }
    }

    @Override
    public String toString() {
        return "LatLng{" + lat + "," + lon + "," + coordType + "}";
    }
}
