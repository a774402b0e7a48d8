/*
 * Holds the input and output of one route-distance load for a view. The public constructor sets
 * all of the inputs once: the order id, the pickup point in Baidu-system coordinates (RouteTask
 * converts them with Baidu2Mars) and a straight-line fallback distance. The isRoute flag is the
 * only field that changes later; RouteTask sets it after its search so its UI and IO steps know
 * which distance text applies.
 */
package com.zentafen.asyncloader.order.route;

import android.view.View;

import com.zentafen.asyncloader.loader.base.BaseData;
import com.zentafen.asyncloader.loader.base.LoadUri;

public class RouteData extends BaseData {

    private long orderId;

    private float position_start_lat;
    private float position_start_lng;

    private double distance_to_start_pos;

    private boolean isRoute;

    public RouteData(LoadUri uri, View view,
            long orderId, double distance_to_start_pos,
            float position_start_lat, float position_start_lng) {
        super(uri, view);

        this.orderId = orderId;
        this.distance_to_start_pos = distance_to_start_pos;
        this.position_start_lat = position_start_lat;
        this.position_start_lng = position_start_lng;
    }

    private RouteData(LoadUri uri, View view) {
        super(uri, view);
    }

    public long getOrderId() {
        return orderId;
    }

    public float getPosition_start_lat() {
        return position_start_lat;
    }

    public float getPosition_start_lng() {
        return position_start_lng;
    }

    public double getDistance_to_start_pos() {
        return distance_to_start_pos;
    }

    public boolean isRoute() {
        return isRoute;
    }

    public void setRoute(boolean isRoute) {
        this.isRoute = isRoute;
    }
}
