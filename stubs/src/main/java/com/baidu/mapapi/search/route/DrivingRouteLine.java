// Stand-in for the Baidu Map SDK's DrivingRouteLine: a driving route as straight steps between its points, with length (m) and duration (s).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingRouteLine {

    public static class DrivingStep {
        RouteNode entrance;
        RouteNode exit;
        int direction;
        List<LatLng> wayPoints;

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public int getDirection() {
            return direction;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        /** Traffic of each section between way points; no traffic data here. */
        public int[] getTrafficList() {
            return null;
        }
    }

    RouteNode starting;
    RouteNode terminal;
    final List<DrivingStep> steps = new ArrayList<DrivingStep>();
    int distance;
    int duration;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    static DrivingStep step(LatLng from, LatLng to) {
        DrivingStep step = new DrivingStep();
        step.entrance = RouteNode.location(from);
        step.exit = RouteNode.location(to);
        step.wayPoints = new ArrayList<LatLng>(Arrays.asList(from, to));
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        // The direction is the initial great-circle bearing from entrance to exit, not a road
        // heading as in the SDK, wrapped into 0 to 360, so a bearing of -90 becomes 270.
        step.direction = (int) Math.round((bearing + 360) % 360);
        return step;
    }
}
