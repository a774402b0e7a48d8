// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the camera, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    Float zoom;
    MapStatus status;
    LatLngBounds bounds;
    int width, height;

    MapStatusUpdate() {
    }

    /** The status after this update, on a map of the given size in pixels. */
    MapStatus apply(MapStatus current, int mapWidth, int mapHeight) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
        }
        if (bounds != null) {
            int w = width > 0 ? width : mapWidth, h = height > 0 ? height : mapHeight;
            return new MapStatus(bounds.getCenter(), Projection.zoomToFit(bounds, w, h));
        }
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? Projection.clampZoom(zoom) : current.zoom);
    }
}
