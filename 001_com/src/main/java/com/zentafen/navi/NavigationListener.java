package com.zentafen.navi;

import android.location.Location;

import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;

/**
 * Navigation events delivered to clients: calculation results, navigation start and arrival,
 * recalculations, spoken text, navigation info, junction views and map-matched locations.
 */
public interface NavigationListener {
    void onNavigationTextCallback(int type, String text);
    void onArriveDestination();
    void onStartNavi(long routeId);
    void onCalculateRouteSuccess(long routeId);
    /**
     * routeId is 0 when no request is recorded; errorCode is passed through from AMap.
     */
    void onCalculateRouteFailure(long routeId, int errorCode);
    void onReCalculateRouteForYaw();
    void onReCalculateRouteForTrafficJam();
    void onTrafficStatusUpdate();
    /**
     * Receives the fixes that the location dispatcher lets through, whether raw GPS or AMap
     * navigation positions.
     */
    void onMMLocationChange(Location location);
    void onNaviInfoUpdate(NaviInfo info);
    void onShowCross(AMapNaviCross cross);
    void onHideCross();
    void onShowModeCross(AMapModelCross cross);
    void onHideModeCross();

    /**
     * Sent in place of onReCalculateRouteForYaw once a route's yaw count reaches its limit.
     */
    void onReachedMaxYawCount();
}
