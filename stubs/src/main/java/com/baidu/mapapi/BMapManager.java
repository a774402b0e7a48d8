// Stand-in for the Baidu Map SDK's BMapManager: hands out the application context that the SDK keeps.
package com.baidu.mapapi;

import android.app.ActivityThread;
import android.content.Context;

public class BMapManager {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
