/*
 * Geometry helpers. Great-circle distance and initial bearing are computed on a sphere of mean
 * Earth radius, and the intersection test works on two segments in plain x/y.
 */
package com.talrazo.maptoollib.coordinates;

/**
 * 经纬度计算：两点距离、方位角、线段相交
 */
public final class GeoUtils {

    /** 地球平均半径（单位m） */
    private static final double EARTH_RADIUS = 6371008.8;

    private GeoUtils() {
    }

    /**
     * 两点间的大圆距离（单位m）
     */
    public static float distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(lon2 - lon1);
        // Haversine formula. Example: one degree of latitude along a meridian gives c = 0.017453
        // rad and about 111195 m; at that size the float result still resolves steps under 1 cm.
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (EARTH_RADIUS * c);
    }

    /**
     * 从第一点指向第二点的方位角，正北为0，顺时针，范围[0, 360)
     */
    public static float bearingDegrees(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLambda = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        double bearing = Math.toDegrees(Math.atan2(y, x));
        // atan2 gives -180 to 180; adding 360 and taking the remainder maps west, -90, to 270.
        return (float) ((bearing + 360.0) % 360.0);
    }

    /**
     * 线段 (x1,y1)-(x2,y2) 与线段 (x3,y3)-(x4,y4) 是否相交（含端点接触）
     */
    public static boolean segmentsIntersect(double x1, double y1, double x2, double y2,
                                            double x3, double y3, double x4, double y4) {
        double d1 = cross(x3, y3, x4, y4, x1, y1);
        double d2 = cross(x3, y3, x4, y4, x2, y2);
        double d3 = cross(x1, y1, x2, y2, x3, y3);
        double d4 = cross(x1, y1, x2, y2, x4, y4);
        // Proper crossing: each segment's endpoints lie strictly on opposite sides of the other
        // segment's line. For (0,0)-(2,2) and (0,2)-(2,0) the four values are -4, 4, 4 and -4, so
        // the result is true.
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        // Otherwise an endpoint with a zero cross product lies on the other line, and the box test
        // tells whether it falls within that segment. This covers touching segments and
        // overlapping collinear ones.
        return (d1 == 0 && onSegment(x3, y3, x4, y4, x1, y1))
                || (d2 == 0 && onSegment(x3, y3, x4, y4, x2, y2))
                || (d3 == 0 && onSegment(x1, y1, x2, y2, x3, y3))
                || (d4 == 0 && onSegment(x1, y1, x2, y2, x4, y4));
    }

    /** (b - a) x (c - a) */
    private static double cross(double ax, double ay, double bx, double by, double cx, double cy) {
        return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
    }

    /** c 在线段 ab 的外接矩形内（已知三点共线） */
    private static boolean onSegment(double ax, double ay, double bx, double by, double cx, double cy) {
        return Math.min(ax, bx) <= cx && cx <= Math.max(ax, bx)
                && Math.min(ay, by) <= cy && cy <= Math.max(ay, by);
    }
}
