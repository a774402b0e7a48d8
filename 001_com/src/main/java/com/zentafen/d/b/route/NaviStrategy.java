package com.zentafen.d.b.route;

import android.os.SystemClock;

import java.util.Locale;

/**
 * This class represents the strategy for managing how the navigation
 * works.
 *
 * For example, this class stores the maximum time limit of the navigation,
 * whether the navigation should wait for the first gps signal, and so on.
 */
public class NaviStrategy {
    private boolean waitForFirstGps = true;
    private boolean stopMMAfterDest = true;
    private long timeoutMillis = 30 * 1000L;
    private long startTimeMillis = 0;
    private float speedFactor = 1.0f;

    /**
     * A negative timeout keeps the 30 s default, and zero turns the timeout off. The clock starts
     * at construction, not when navigation begins.
     */
    private NaviStrategy(boolean waitForFirstGps, long timeoutMillis, boolean stopMMAfterDest, float speedFactor) {
        this.waitForFirstGps = waitForFirstGps;
        this.stopMMAfterDest = stopMMAfterDest;
        if (timeoutMillis >= 0)
            this.timeoutMillis = timeoutMillis;
        startTimeMillis = SystemClock.elapsedRealtime();
        this.speedFactor = speedFactor;
    }

    public static NaviStrategy create(boolean waitForFirstGps, long timeoutMillis, boolean stopMMAfterDest, float speedFactor) {
        return new NaviStrategy(waitForFirstGps, timeoutMillis, stopMMAfterDest, speedFactor);
    }

    public boolean isTimedOut() {
        long elapsedMillis = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic and keeps counting during sleep. Example: created at 1000
        // ms with a 30000 ms timeout, this turns true after 31000 ms.
        return timeoutMillis > 0 && elapsedMillis - startTimeMillis > timeoutMillis;
    }

    public boolean isWaitForFirstGps() {
        return waitForFirstGps;
    }

    public boolean isStopMMAfterDest() {
        return stopMMAfterDest;
    }

    public float getSpeedFactor() {
        return speedFactor;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA,
                "[NaviStrategy] waitForFirstGps=%b, timeout=%d, stopMMAfterDest=%b",
                waitForFirstGps, timeoutMillis, stopMMAfterDest);
    }
}
