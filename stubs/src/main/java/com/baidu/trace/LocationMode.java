// Stand-in for the Baidu Trace SDK's LocationMode: how the trace client locates.
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy, Battery_Saving, Device_Sensors
}
