// Stand-in for the Baidu Map SDK's CoordUtil: converts between degrees and metres in the spherical Mercator projection.
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.GeoPoint;

public class CoordUtil {
    private static final double R = 6378137.0;

    public static GeoPoint ll2mc(LatLng latLng) {
        double x = Math.toRadians(latLng.longitude) * R;
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
        return new GeoPoint(y, x);
    }

    public static LatLng mc2ll(GeoPoint point) {
        double lng = Math.toDegrees(point.getLongitudeE6() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitudeE6() / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
