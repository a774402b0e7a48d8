/*
 * Requests a driving route from the driver's last known location to an order's start and reports
 * through a Handler. Both ends are put in the gcj02 coordinate type before searching, and
 * DriveRouteListener posts the result as message 171. When offline, a 171 message with arg1 0 is
 * sent at once instead.
 */
package com.zentafen.libs.utils.route;

import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntry;

public class DriveRouteHelper {

    public static void searchRoute(OrderEntry orderEntry, Handler routePlanHandler) {
        // Searches only when the distance type is "line" or the stored distance to start is zero
        // or less; other orders get no message.
        if ("line".equals(orderEntry.getDistance_type()) || orderEntry.getDistance_to_start_pos() <= 0) {
            searchDriveRoute(orderEntry, routePlanHandler);
        }

    }


    /**
     * 公里数算法
     *
     * @param orderEntry
     * @param routePlanHandler
     */
    public static void searchDriveRoute(OrderEntry orderEntry, Handler routePlanHandler) {
        ZentafenLocation currentLocation = LocationAPI.getLastKnownLocation();
        Log2.verbose("LM", "location-------" + currentLocation);
        // A missing location, or one with zero latitude or longitude, returns without any message,
        // unlike the offline case.
        if (currentLocation == null || currentLocation.getLatitude() == 0 || currentLocation.getLongitude() == 0)
            return;
        if(!NetworkUtils.isNetworkConnected(ZentafenApplication.getInstance())) {
            Log2.verbose("LM", "location isNetConnected false");
            Message message = Message.obtain();
            message.what = 171;
            message.arg1 = 0;
            routePlanHandler.sendMessage(message);
            return;
        }

        LatLng coordinatEntry = currentLocation.getLatLng("gcj02");
        com.baidu.mapapi.model.LatLng center = new com.baidu.mapapi.model.LatLng(coordinatEntry.getLat(), coordinatEntry.getLon());
        if (null != orderEntry
                && currentLocation.getLatitude() != 0
                && currentLocation.getLongitude() != 0) {
            LatLonPoint start = new LatLonPoint(center.latitude, center
                    .longitude);
            // The order start is taken as bd09ll and converted to gcj02, so it matches the gcj02
            // start point.
            LatLng bdLatLng = new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
            bdLatLng.setCoordType("bd09ll");
            bdLatLng.transformToCoord(ZentafenApplication.getInstance(), "gcj02");
            LatLonPoint end = new LatLonPoint(bdLatLng.getLat(), bdLatLng.getLon());

            // A new search object is built on each call; its listener posts the first path's
            // distance and duration under message 171 to the given handler.
            RouteSearch routePlanSearch = new RouteSearch(ZentafenApplication.getInstance());
            routePlanSearch.setRouteSearchListener(
                    new DriveRouteListener(171, routePlanHandler, start, end));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
            routePlanSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, ""));

        }
    }
}
