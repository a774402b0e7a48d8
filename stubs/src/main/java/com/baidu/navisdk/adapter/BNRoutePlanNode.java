// Stand-in for the Baidu Navi SDK's BNRoutePlanNode: a point (longitude, latitude, name) of a route to navigate.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

    public enum CoordinateType {
        WGS84, GCJ02, BD09_MC, BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }
}
