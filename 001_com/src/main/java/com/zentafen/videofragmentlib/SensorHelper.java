/*
 * Stops orientation events from the held listener, if one is set, and logs every disable call
 * either way.
 */
package com.zentafen.videofragmentlib;

import android.util.Log;
import android.view.OrientationEventListener;

public class SensorHelper {

    private OrientationEventListener orientationListener;

    /**
     * 关闭感应器
     */
    public void disable() {
        Log.e("MySensorHelper", "disable");
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
}
