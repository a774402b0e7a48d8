/*
 * Holds the inputs and outputs of one order's distance lookup. Inputs are the order id, a
 * straight-line distance used as the last fallback, and two floats that RouteLoader reads as the
 * destination's bd09ll latitude and longitude. Outputs are the route flag and duration that
 * RouteLoader writes back.
 */
package com.zentafen.libs.module.asyncloader.route;

import android.view.View;

import com.zentafen.libs.module.asyncloader.loader.base.LoadUri;
import com.zentafen.libs.module.asyncloader.loader.base.ViewLoadTarget;

/**
 * 距离参数
 *
 */
public class RouteState extends ViewLoadTarget {

    private long orderId;
    /**
     * Starts true. RouteLoader sets it false only when it falls back to the straight-line
     * distance, which switches the wording and blocks the cache write.
     */
    private boolean route;
    private double distance;
    private float largeTextSize;
    private float smallTextSize;
    /**
     * Holds 0 until a server or AMap route supplies a duration.
     */
    private int duration;//导航路径时长

    public RouteState(LoadUri uri, View view, long orderId, double distance, float largeTextSize, float smallTextSize) {
        super(uri, view);

        this.route = true;
        this.orderId = orderId;
        this.distance = distance;
        this.largeTextSize = largeTextSize;
        this.smallTextSize = smallTextSize;
    }

    public long getOrderId() {
        return orderId;
    }

    public float getLargeTextSize() {
        return largeTextSize;
    }

    public float getSmallTextSize() {
        return smallTextSize;
    }

    public double getDistance() {
        return distance;
    }

    public boolean getRoute() {
        return route;
    }

    public void setRoute(boolean isRoute) {
        route = isRoute;
    }


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
