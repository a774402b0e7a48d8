/*
 * Facade over the shared BaiduLocationManager plus static caches of the latest fix and the latest
 * GPS fix. getChangeCurLocation must be called first. Until then the manager field is null, and
 * start, stop, restart, removeListener and updateLocationInterval do nothing. BaiduLocationManager
 * writes the caches on each accepted fix, and the static getters return null before any fix
 * arrives.
 */
package com.zentafen.core.location;

import android.content.Context;
import android.os.Handler;

import com.zentafen.core.location.utils.ZentafenLocation;

public final class LocationAPI {


    private static final String TAG = LocationAPI.class.getSimpleName();

    //定位是2s1次
    private int UPDATE_INTERVAL = 2000;

    private BaiduLocationManager baiduLocationManager;

    public static LocationAPI instance = null;

    private Context context;
    private static ZentafenLocation lastLocation;
    private static ZentafenLocation lastGpsLocation;
    private static long lastMockGpsTimeElaspedTimeMills;
    private YcLocationListener listener;

    public LocationAPI(Context context) {
        this.context = context;
    }

    public void getChangeCurLocation(YcLocationListener listener) {
        this.listener = listener;
        // Registers the listener and starts the shared manager; UPDATE_INTERVAL applies only if
        // this call creates the manager.
        baiduLocationManager = BaiduLocationManager.getInstance(context, listener, UPDATE_INTERVAL);
        baiduLocationManager.start();
    }

    public static LocationAPI getInstance(Context context) {
        if (instance == null) {
            return instance = new LocationAPI(context);
        } else {
            return instance;
        }
    }


    public void removeListener(YcLocationListener listener) {
        if (baiduLocationManager != null) {
            baiduLocationManager.unRegisterYCLocationListener(listener);
        }
    }

    public boolean isStarted() {
        return  baiduLocationManager != null && baiduLocationManager.isStarted();
    }

    /**
     * 重启
     */
    public void restart() {
        this.stop();
        // The Handler binds to the calling thread's Looper, so restart must run on a thread that
        // has one; start follows stop after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (baiduLocationManager != null) {
                    baiduLocationManager.start();
                }

            }
        }, 2000);
    }

    public void stop() {
        if (baiduLocationManager != null) {
            baiduLocationManager.stop();
        }
    }

    public void start() {
        if (baiduLocationManager != null) {
            baiduLocationManager.start();
        }
    }

    public void updateLocationInterval(int interval) {
        if (baiduLocationManager != null) {
            baiduLocationManager.updateClientOption(interval);
        }
    }

    /**
     * 获取上次定位的位置
     */
    public static ZentafenLocation getLastKnownLocation() {
        return lastLocation;
    }

    public static void setLastKnownLocation(ZentafenLocation loc) {
        lastLocation = loc;
    }

    public static void setLastKnownGpsLocation(ZentafenLocation location) {
        lastGpsLocation = location;
    }
    public static ZentafenLocation getLastKnownGpsLocation() {
        return lastGpsLocation;
    }

    public static void setLastMockGpsTimeElaspedTimeMills(long elapsedTimeMills) {
        lastMockGpsTimeElaspedTimeMills = elapsedTimeMills;
    }

    /**
     * 得到上次定位的p偏移量
     */
    public synchronized static float getDistance(float filteredLength, ZentafenLocation lastLocation, ZentafenLocation curLocation) {

        // Adds the step to the running total only when it is strictly longer than
        // MIN_AVAILABLE_DISTANCE. With a total of 100, a 15 m step returns 115, while an 8 m or
        // exactly 10 m step returns 100 unchanged.
        float length = lastLocation.distanceTo(curLocation);
        if (length > LocationConfig.MIN_AVAILABLE_DISTANCE) {
            filteredLength += length;
        }
        return  filteredLength;
    }
}
