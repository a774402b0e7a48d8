/*
 * Connects location updates to the car marker animation for one map screen. The owner calls
 * getInstance, then init with the map views, then start; start registers a static location
 * listener and makes this the map's touch listener. Each accurate fix is converted to a map LatLng
 * and passed to a CarMoveAnimator created on the first usable fix. Dragging the map suspends
 * following, and pause and resume are forwarded to the animator. stop unregisters the listener,
 * destroys the animator and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.zentafen.ui.order.map;

import android.content.Context;
import android.view.MotionEvent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.common.map.callback.MapCallbackAdapter;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.map.GeoUtils;
import com.zentafen.mapanim.AnimationManager;
import com.zentafen.mapanim.SharedAnimationManager;

/**
 * 【车辆运动追踪管理器】
 */
public class CarTrackManager implements BaiduMap.OnMapTouchListener {

    /**
     * The one live manager; the static listener reads it on every fix, and stop sets it back to
     * null.
     */
    private static CarTrackManager instance;

    private BaiduMap map;
    private MapView mapView;
    private Context context;

    private AnimationManager tracker;
    private CarMoveAnimator animator;
    private long lastTouchTime;
    private MapCallbackAdapter callback = new MapCallbackAdapter() {
    };

    /**
     * Last accepted fix, kept so resume can put the car back at it.
     */
    private volatile ZentafenLocation lastLocation;
    private volatile com.baidu.mapapi.model.LatLng lastLatLng;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private CoordinateConverter coordinateConverter = new CoordinateConverter();


    /**
     * 定位回调：定位有效且精度不超过 90 时，驱动车辆 Marker 移动
     */
    private static OrderDistanceListener distanceListener = new OrderDistanceListener() {

        @Override
        public void onLocationChanged(ZentafenLocation location) {
            // These null checks drop fixes that arrive after stop or before init.
            if (instance == null) {
                return;
            }
            CarTrackManager manager = instance;
            if (manager.context == null) {
                return;
            }
            BaiduMap map = manager.map;
            // Fixes with accuracy above 90 are ignored: 85 moves the car, while 120 does not and
            // lastLocation keeps the older fix.
            if (map != null && manager.mapView != null && GeoUtils.isValidLocation(location)
                    && location.getAccuracy() <= 90.0F) {
                manager.lastLocation = location;
                // The fix is read in bd09ll coordinates and copied from the location library's
                // LatLng into the map SDK's LatLng type.
                LatLng latLng = location.getLatLng("bd09ll");
                com.baidu.mapapi.model.LatLng position =
                        new com.baidu.mapapi.model.LatLng(latLng.getLat(), latLng.getLon());
                // The animator is created on the first usable fix with zoom 14, so pause and
                // resume do nothing before then.
                if (manager.animator == null) {
                    manager.animator = new CarMoveAnimator(14);
                }
                manager.animator.moveTo(map, position, location.getSystem_time(), null, false);
                manager.lastLatLng = position;
            }
        }

        @Override
        public void onDistanceChanged(double distance) {
        }

        @Override
        public void onGpsStatusChanged(int status) {
        }

        @Override
        public void onLocationChanged(BDLocation location) {
        }

        @Override
        public void onLocationFail(String message) {
        }

        @Override
        public void onStatusChanged(int status) {
        }

        @Override
        public void onUseTimeChanged(long time) {
        }
    };

    private CarTrackManager() {
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
    }

    public CarTrackManager init(Context context, BaiduMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
        // Keeps the application context so the singleton does not hold on to the screen's context.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Creates the manager on the first call and again after each stop, since stop sets instance to
     * null.
     */
    public static CarTrackManager getInstance() {
        if (instance == null) {
            synchronized (CarTrackManager.class) {
                if (instance == null) {
                    instance = new CarTrackManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until the first fix has created the animator.
     */
    public void resume() {
        if (animator == null || map == null) {
            return;
        }
        animator.resume();

        if (this.map != null && GeoUtils.isValidLocation(lastLocation)) {
            LatLng position = lastLocation.getLatLng("bd09ll");
            // forceFollow is true here, so after the first fix the animator jumps straight to the
            // last fix instead of animating from where it stopped.
            animator.moveTo(map, new com.baidu.mapapi.model.LatLng(position.getLat(),
                    position.getLon()), lastLocation.getSystem_time(), null, true);
        }

    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }


    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement of more than 10 pixels on either axis from the press point counts as a
                // drag; smaller jitter from a tap leaves following on.
                if (Math.abs(event.getX() - touchDownX) > 10 || Math.abs(event.getY() - touchDownY) > 10) {
                    if (animator != null) {
                        animator.suspendFollow();
                        lastTouchTime = DateUtil2.getServerTime();
                    }
                }
                break;
        }
    }

    /**
     * init must come first, because map is used here without a null check.
     */
    public void start() {
        map.setOnMapTouchListener(this);
        tracker = SharedAnimationManager.getInstance();
        tracker.isAnimating();

        BaseLocationManager.getInstance().addLocationListener(distanceListener)
                .startLocation();
    }

    /**
     * synchronized so two stop calls cannot interleave the teardown; afterwards a new getInstance
     * needs init and start again.
     */
    public synchronized void stop() {
        BaseLocationManager.getInstance().removeLocationListener(distanceListener);

        if (tracker != null) {
            tracker.clearAll();
            context = null;
        }

        if (animator != null) {
            animator.destroy();
            animator = null;
        }


        instance = null;
        context = null;
        map = null;
        mapView = null;
    }
}
