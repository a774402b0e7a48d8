// Stand-in for the Baidu Map SDK's RoutePlanSearch: answers a driving search on the main thread with the straight route through its points, its great-circle length and the time at a plain 36 km/h.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private static final double METRES_PER_SECOND = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(option.from.location);
        if (option.passBy != null) {
            for (PlanNode node : option.passBy) {
                if (node != null) {
                    points.add(node.location);
                }
            }
        }
        points.add(option.to.location);
        if (points.contains(null)) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            DrivingRouteLine line = new DrivingRouteLine();
            line.starting = RouteNode.location(points.get(0));
            line.terminal = RouteNode.location(points.get(points.size() - 1));
            double total = 0;
            for (int i = 1; i < points.size(); i++) {
                total += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
                line.steps.add(DrivingRouteLine.step(points.get(i - 1), points.get(i)));
            }
            line.distance = (int) Math.round(total);
            // Length and time come from straight legs between the points, not from roads and
            // traffic as in the SDK: a 1500 m total gives distance 1500 and duration 150 s.
            line.duration = (int) Math.round(total / METRES_PER_SECOND);
            result.routeLines = new ArrayList<DrivingRouteLine>();
            result.routeLines.add(line);
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
