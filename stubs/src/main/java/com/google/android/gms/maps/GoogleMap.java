// Stand-in for Google Maps v1's GoogleMap: keeps the lines added to it; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();

    GoogleMap() {
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }
}
