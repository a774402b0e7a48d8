/*
 * Contract for route calculation, listener registration, state queries and teardown of a
 * navigation backend. Route calls return an int code, with 0 meaning the request was accepted, and
 * listeners receive the results asynchronously.
 */
package com.zentafen.navi;

import com.amap.api.navi.AMapNavi;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.d.b.route.NaviStrategy;
import com.zentafen.d.b.route.RoutePlanStrategy;

import java.util.List;

public interface NavigationService {

    //给定算路策略去算路
    int calculateRoute(long routeId, List<LatLng> origins, List<LatLng> destinations, List<LatLng> passPoints, RoutePlanStrategy strategyParams, NaviStrategy preference, int mode);

    //算路
    int calculateRoute(long routeId, List<LatLng> origins, List<LatLng> destinations, List<LatLng> passPoints, RoutePlanStrategy strategyParams, NaviStrategy preference);

    //增加/删除监听器
    void addListener(NavigationListener listener);
    void removeListener(NavigationListener listener);

    /**
     * Returns the current navigation state flags as an int.
     */
    int getNaviState();

    /**
     * Exposes the underlying AMap navigation object.
     */
    AMapNavi getAMapNavi();
    //Destroy
    void destroy();
}
