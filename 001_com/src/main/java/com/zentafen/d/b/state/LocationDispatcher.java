/*
 * Passes position fixes on to a single callback, filtered by provider and a pause switch. dispatch
 * forwards a fix only when not paused and only when the fix's provider equals the selected one,
 * which starts as "amap_mm_gps". getInstance lazily creates one shared instance. setProvider,
 * pause, resume and setCallback may change the filter from other threads between dispatch calls.
 */
package com.zentafen.d.b.state;

public class LocationDispatcher {

    private static volatile LocationDispatcher instance = null;

    private LocationCallback callback = null;

    //当前只分发该provider的GPS定位数据
    private volatile String provider = "amap_mm_gps";
    //当前是否暂停分发定位数据
    private volatile boolean paused = false;
    private static long lastTime;
    private static android.location.Location lastLocation;
    public static LocationDispatcher getInstance() {
        if (instance == null) {
            synchronized (LocationDispatcher.class) {
                if (instance == null) {
                    instance = new LocationDispatcher();
                }
            }
        }
        return instance;
    }

    public final void setProvider(String provider) {
        this.provider = provider;
    }

    public final void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void dispatch(android.location.Location l) {

        if (l == null) {
            return;
        }
        String lpro = l.getProvider();
        //非需要的provider统统过滤
        if (!(paused || !provider.equals(lpro))) {
            // Read once into a local, so a concurrent setCallback(null) cannot empty it between
            // the check and the call.
            LocationCallback current = callback;
            if (current != null) {
                current.onLocation(l);
            }
        }
    }

    //定位轮询回调
    interface LocationCallback {
        void onLocation(android.location.Location location);
    }
}
