/*
 * Builds the car marker for a Baidu map: it makes an upright icon centred on the given point and
 * adds it as an overlay. It returns null when the point is null or when building or adding the
 * overlay throws.
 */
package com.zentafen.ui.order.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.R;

public class CarMarkerFactory {

    public static Marker createCarMarker(final LatLng latLng, final BaiduMap map) {
        if (latLng == null) {
            return null;
        }
        Marker marker = null;
        try {

            MarkerOptions options = new MarkerOptions();
            options.flat(false);
            // Anchor (0.5, 0.5) puts the middle of the icon on the coordinate, so the car stays
            // centred when its position moves.
            options.anchor(0.5f, 0.5f);

            BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_order_current_car1);
            options.icon(carIcon);
            options.position(latLng);
            marker = (Marker) map.addOverlay(options);
        } catch (Exception e) {
            e.printStackTrace();
            marker = null;
        }

        return marker;
    }
}
