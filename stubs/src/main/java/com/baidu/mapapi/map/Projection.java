// Part of the Baidu Map SDK stand-in: Web-Mercator arithmetic between coordinates and the pixels of a map view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

final class Projection {
    static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;
    private static final double TILE = 256;

    private Projection() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double worldX(double lng) {
        return (lng + 180) / 360;
    }

    private static double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double scale(float zoom) {
        return TILE * Math.pow(2, zoom);
    }

    static Point toScreen(MapStatus status, int width, int height, LatLng point) {
        double s = scale(status.zoom);
        double x = (worldX(point.longitude) - worldX(status.target.longitude)) * s + width / 2.0;
        double y = (worldY(point.latitude) - worldY(status.target.latitude)) * s + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static LatLng fromScreen(MapStatus status, int width, int height, float x, float y) {
        double s = scale(status.zoom);
        double wx = worldX(status.target.longitude) + (x - width / 2.0) / s;
        double wy = worldY(status.target.latitude) + (y - height / 2.0) / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360 - 180);
    }

    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double dx = Math.abs(worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude));
        double dy = Math.abs(worldY(bounds.northeast.latitude) - worldY(bounds.southwest.latitude));
        if (width <= 0 || height <= 0 || (dx == 0 && dy == 0)) {
            return MAX_ZOOM;
        }
        double fit = Math.min(dx == 0 ? Double.MAX_VALUE : width / (dx * TILE),
                dy == 0 ? Double.MAX_VALUE : height / (dy * TILE));
        return clampZoom((float) (Math.log(fit) / Math.log(2)));
    }
}
