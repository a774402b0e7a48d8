// Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener: receives RoutePlanSearch answers.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    default void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    void onGetDrivingRouteResult(DrivingRouteResult result);

    default void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    void onGetBikingRouteResult(BikingRouteResult result);
}
