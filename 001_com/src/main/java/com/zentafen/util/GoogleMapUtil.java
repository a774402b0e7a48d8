package com.zentafen.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zentafen.model.OrderEntry;

import java.util.Locale;

/**
 * The order's trip on a Google map (overseas orders). The screen's handler receives the trip's line
 * as message 4090 (obj: PolylineOptions) and, when the order has a drop-off, the planned distance as
 * message 172 (obj: text such as "约12.5km", the straight-line distance from pickup to drop-off).
 */
public final class GoogleMapUtil {

    public static final int MSG_ADD_POLYLINE = 4090;
    public static final int MSG_PLAN_DISTANCE = 172;

    private GoogleMapUtil() {
    }

    public static void showGoogleMap(GoogleMap googleMap, OrderEntry orderEntry, Handler uiHandler, Context context) {
        if (googleMap == null || orderEntry == null || uiHandler == null) {
            return;
        }
        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_ADD_POLYLINE, new PolylineOptions()));

        double startLat = orderEntry.getPosition_start_lat();
        double startLng = orderEntry.getPosition_start_lng();
        double endLat = orderEntry.getPosition_end_lat();
        double endLng = orderEntry.getPosition_end_lng();
        // A coordinate of exactly 0 means the point is not set.
        if (startLat == 0 || startLng == 0 || endLat == 0 || endLng == 0) {
            return;
        }
        float[] meters = new float[1];
        Location.distanceBetween(startLat, startLng, endLat, endLng, meters);
        String text = String.format(Locale.US, "约%.1fkm", meters[0] / 1000f);
        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_PLAN_DISTANCE, text));
    }
}
