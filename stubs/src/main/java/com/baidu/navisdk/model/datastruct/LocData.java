// Stand-in for the Baidu Navi SDK's LocData: a location fix handed to navigation listeners.
package com.baidu.navisdk.model.datastruct;

public class LocData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float speed;
    public float direction;
}
