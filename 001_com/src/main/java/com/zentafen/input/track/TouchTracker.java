package com.zentafen.input.track;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Keeps where and when the screen was last touched down, for the debug log.
 */
public class TouchTracker {

    private static final String TAG = "TouchTracker";

    private static float lastX;
    private static float lastY;
    private static long lastDownTime;

    public static void onTouchDown(MotionEvent event) {
        lastX = event.getRawX();
        lastY = event.getRawY();
        lastDownTime = event.getEventTime();
        Log.d(TAG, "touch down at " + lastX + "," + lastY + " t=" + lastDownTime);
    }
}
