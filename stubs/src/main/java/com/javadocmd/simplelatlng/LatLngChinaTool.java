// Stand-in for the extra LatLngChinaTool class once added to simplelatlng: converts between WGS-84 (World), GCJ-02 (Mars) and BD-09 (Baidu) with the public formulas.
package com.javadocmd.simplelatlng;

public class LatLngChinaTool {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LatLng World2Mars(LatLng world) {
        double[] m = wgsToGcj(world.getLatitude(), world.getLongitude());
        return new LatLng(m[0], m[1]);
    }

    public static LatLng Mars2Baidu(LatLng mars) {
        double[] b = gcjToBd(mars.getLatitude(), mars.getLongitude());
        return new LatLng(b[0], b[1]);
    }

    public static LatLng Baidu2Mars(LatLng baidu) {
        double[] m = bdToGcj(baidu.getLatitude(), baidu.getLongitude());
        return new LatLng(m[0], m[1]);
    }

    public static LatLng World2Baidu(LatLng world) {
        double[] m = wgsToGcj(world.getLatitude(), world.getLongitude());
        double[] b = gcjToBd(m[0], m[1]);
        return new LatLng(b[0], b[1]);
    }

    public static LatLng Baidu2World(LatLng baidu) {
        double[] m = bdToGcj(baidu.getLatitude(), baidu.getLongitude());
        double[] w = gcjToWgs(m[0], m[1]);
        return new LatLng(w[0], w[1]);
    }

    /** WGS-84 to GCJ-02; points outside China stay as they are. Returns {lat, lng}. */
    public static double[] wgsToGcj(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** GCJ-02 to WGS-84 by a few fixed-point steps of the forward formula. Returns {lat, lng}. */
    public static double[] gcjToWgs(double lat, double lng) {
        double wLat = lat, wLng = lng;
        for (int i = 0; i < 5; i++) {
            double[] g = wgsToGcj(wLat, wLng);
            wLat -= g[0] - lat;
            wLng -= g[1] - lng;
        }
        return new double[]{wLat, wLng};
    }

    /** GCJ-02 to BD-09. Returns {lat, lng}. */
    public static double[] gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** BD-09 to GCJ-02. Returns {lat, lng}. */
    public static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
