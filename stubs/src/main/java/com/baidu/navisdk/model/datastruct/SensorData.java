// Stand-in for the Baidu Navi SDK's SensorData: a sensor reading handed to navigation listeners.
package com.baidu.navisdk.model.datastruct;

public class SensorData {
    public float direction;
}
