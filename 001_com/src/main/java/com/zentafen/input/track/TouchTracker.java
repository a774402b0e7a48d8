package com.zentafen.input.track;

import android.util.Log;
import android.view.MotionEvent;

import com.zentafen.apps.TouchInputChecker;

/**
 * Keeps where and when the screen was last touched down, for the debug log, and hands the touch to
 * the risk check (TouchInputChecker records the tool type and input device of real touches).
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
        TouchInputChecker.recordTouch(event);
    }
}
