/*
 * Holds one route calculation request: route id, destinations, optional origins and pass points,
 * strategy and preference, plus the path info and yaw count gathered while it is active. The
 * navigation engine creates one per calculateRoute call, fills in the path info after the first
 * successful calculation, and counts yaws against a limit derived from that path's length.
 */
package com.zentafen.d.b.state;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.d.b.route.NaviStrategy;
import com.zentafen.d.b.route.PathInfo;
import com.zentafen.d.b.route.RoutePlanStrategy;

import java.util.List;

public final class RouteRequest {

    private long routeId = 0;
    private List<LatLng> destinations = null;    //终点（可能多个）
    private List<LatLng> origins = null;   //起点（可为空）
    private List<LatLng> passPoints = null;    //途经点
    private RoutePlanStrategy    strategyParams = null;  //算路参数
    private NaviStrategy  preference     = null;  //偏好设置策略
    private PathInfo routeInfo = null;

    //偏航次数
    private int yawCount = 0;

    /**
     * The lists are stored as given, without copying, so later changes by the caller or by
     * coordinate conversion are visible here.
     */
    public RouteRequest(long routeId, List<LatLng> origins, List<LatLng> destinations, List<LatLng> passPoints, RoutePlanStrategy strategyParams,
                        NaviStrategy naviStrategy) {
        this.routeId = routeId;
        this.destinations = destinations;
        this.origins = origins;
        this.passPoints = passPoints;
        this.strategyParams = strategyParams;
        preference = naviStrategy;
    }

    /**
     * Lets the success callback record the path only once per request.
     */
    public final boolean hasRouteInfo() {
        return routeInfo != null;
    }

    public final void setRouteInfo(PathInfo result) {
        this.routeInfo = result;
    }

    public final long getRouteId() {
        return routeId;
    }

    public final List<LatLng> getDestinations() {
        return destinations;
    }

    public final List<LatLng> getOrigins() {
        return origins;
    }

    public final List<LatLng> getPassPoints() {
        return passPoints;
    }

    public final RoutePlanStrategy getStrategyParams() {
        return strategyParams;
    }

    public final NaviStrategy getPreference() {
        return preference;
    }

    public final void increaseYawCount() {
        yawCount++;
    }

    //检查当前路线的偏航次数是否达到上限
    public final boolean isYawLimitReached() {
        // The limit is path length times the preference's speed factor, divided by 1000. A 5000
        // length with factor 1.0 allows 5 yaws before the limit is reached. Without path info the
        // limit is never reached.
        if (routeInfo != null) {
            float limit = routeInfo.getLength() * preference.getSpeedFactor();
            return (yawCount >= limit / 1000.0F);
        }
        return false;
    }

    //判断当前路线请求参数是否有效
    public final boolean isValid() {
        // Origins and pass points are optional; destinations must be non-empty.
        return destinations != null && destinations.size() > 0 && strategyParams != null && preference != null;
    }
}
