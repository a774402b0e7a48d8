// Stand-in for the Baidu Map SDK's GroundOverlayOptions: an image laid over a box of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class GroundOverlayOptions extends OverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (image == null || bounds == null) {
            throw new IllegalStateException("image and bounds of a ground overlay must be set");
        }
        return new Overlay();
    }
}
