/*
 * Wraps the AMapLocationManager singleton in a second singleton and keeps the latest fixes in
 * static fields. getChangeCurLocation must run first, because it stores the listener and fetches
 * the manager with a 2000 ms interval. The start, stop, restart, destroy and interval calls
 * forward to that manager. The manager's callback writes lastLocation, and lastGpsLocation for gps
 * fixes, through the static setters, so the getters return null until a first fix arrives.
 */
package com.zentafen.core.location.manager.AMapLocation;

import android.content.Context;
import android.os.Handler;

import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * 高德地图定位封装
 *
 */
public final class AMapLocationAPI {
    public static AMapLocationAPI instance;
    private final static String TAG = "AMapLocationAPI";
    private AMapLocationManager aMapLocationManager;
    private OrderDistanceListener listener;
    private static ZentafenLocation lastLocation;
    private static ZentafenLocation lastGpsLocation;

    private Context context;
    private int UPDATE_INTERVAL = 2000;

    public AMapLocationAPI(Context context) {
        this.context = context;
    }

    /**
     * The interval only takes effect if this call creates the manager; later calls keep the
     * existing client and only replace its listener when a non-null one is given.
     */
    public void getChangeCurLocation(OrderDistanceListener orderDistanceListener) {
        listener = orderDistanceListener;
        aMapLocationManager = AMapLocationManager.getInstance(context, listener, UPDATE_INTERVAL);
    }


    /**
     * 单例模式定位
     *
     * @param context
     * @return
     */
    public static AMapLocationAPI getInstance(Context context) {
        // Once an instance exists, the context passed on later calls is ignored.
        if (instance == null) {
            instance = new AMapLocationAPI(context);
        }
        return instance;
    }

    /**
     * getChangeCurLocation must have run before this, since aMapLocationManager is only assigned
     * there.
     */
    public boolean isStarted() {
        return aMapLocationManager.isStarted();
    }

    /**
     * 重启定位
     */
    public void restart() {
        stop();

        // new Handler() binds to the calling thread's Looper, so restart must be called on a
        // thread that has one; the start runs 2000 ms after the stop.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (aMapLocationManager != null) {
                    aMapLocationManager.start();
                }
            }
        }, 2000);
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (aMapLocationManager != null) {
            aMapLocationManager.stop();
        }
    }

    /**
     * 启动定位
     */
    public void start() {
        if (aMapLocationManager != null) {
            aMapLocationManager.start();
        }
    }

    /**
     * 销毁
     */
    public void onDestory() {
        if (aMapLocationManager != null) {
            aMapLocationManager.onDestory();
        }
    }


    /**
     * 更新定位间隔
     *
     * @param type 定位间隔，单位毫秒
     */
    public void updateLocationInterval(int type) {

        if (aMapLocationManager != null) {
            aMapLocationManager.updateClientOption(type);
        }
    }

    public static ZentafenLocation getLastKnownLocation() {
        return lastLocation;
    }

    public static void setLastKnownLocation(ZentafenLocation location){
        lastLocation = location;
    }

    public static void setLastKnownGpsLocation(ZentafenLocation location){
        lastGpsLocation = location;
    }

    public static ZentafenLocation getLastKnownGpsLocation() {
        return lastGpsLocation;
    }

    /** 只累计超过10米的位置移动距离 */
    public static synchronized float getDistance(float distance, ZentafenLocation lastLocation, ZentafenLocation location) {
        // 取位置移动距离
        float length = lastLocation.distanceTo(location);
        // Moves of 10 m or less are not added: with distance 100, an 8 m move returns 100 and a 15
        // m move returns 115.
        if (length > 10) {
            distance += length;
        }

        return distance;
    }
}
