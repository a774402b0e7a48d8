// Stand-in for the Baidu Map SDK's CoordinateConverter: converts GPS (WGS-84) or COMMON (GCJ-02) points to BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        double[] gcj = from == CoordType.GPS
                ? LatLngChinaTool.wgsToGcj(coord.latitude, coord.longitude)
                : new double[]{coord.latitude, coord.longitude};
        double[] bd = LatLngChinaTool.gcjToBd(gcj[0], gcj[1]);
        return new LatLng(bd[0], bd[1]);
    }
}
