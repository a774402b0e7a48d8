/*
 * Moves a car marker on a Baidu map from successive position samples and keeps the map centred on
 * it. The first sample, counted by the base class's moveTo, stores the map, creates the marker,
 * zooms the camera to zoomLevel and starts the shared marker animation with moveListener. Later
 * samples go through moveMarker, which jumps straight to the point when forced or more than 500 m
 * away, ignores moves of 10 m or less, and otherwise queues a key frame via move. moveListener's
 * onUpdate writes each animated coordinate into target and recentres the map unless following is
 * suspended. Camera moves are built on an IO thread and applied on the main thread.
 */
package com.zentafen.ui.order.map;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talrazo.maptoollib.utils.reflect.ReflectUtils;
import com.zentafen.mapanim.Animation;
import com.zentafen.mapanim.AnimationConfig;
import com.zentafen.mapanim.AnimationListener;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在 {@link MarkerAnimator} 基础上，处理车辆移动时的地图缩放与地图中心跟随
 */
public class CarMoveAnimator extends MarkerAnimator {

    /**
     * 车辆 Marker，首次 {@link #dispatchMove(int, BaiduMap, LatLng, LatLng, long, long, View, boolean)} 时创建
     */
    protected Marker marker;

    /**
     * Set by suspendFollow and cleared by resumeFollow; while true, onUpdate still tracks target
     * but stops recentring the map.
     */
    protected boolean followSuspended;
    /**
     * Last animated car position, volatile so a write in onUpdate is visible to a later read on
     * another thread. After the first sample or a jump it is the caller's LatLng object, so later
     * reflective updates write into that object.
     */
    protected volatile LatLng target;

    public CarMoveAnimator() {
    }

    public CarMoveAnimator(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    private Subscription subscription;
    /**
     * Zoom applied on the first sample; 0 would leave the zoom unchanged because animateCamera
     * skips zoom 0.
     */
    private int zoomLevel = 15;

    AnimationListener moveListener = new AnimationListener() {
        @Override
        public void onStart(Animation animation2) {

        }

        @Override
        public void onUpdate(double lat, double lon) {
            if (map == null) {
                return;
            }

            try {
                if (target == null) {
                    target = new LatLng(lat, lon);
                } else {
                    //通过反射原地更新 target 的坐标
                    ReflectUtils.setField(target, "latitude", lat);
                    ReflectUtils.setField(target, "longitude", lon);
                }
                if (!followSuspended) {
                    map.setMapStatus(MapStatusUpdateFactory.newLatLng(target));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onEnd(Animation animation2) {

        }
    };

    //第一次调用创建Marker,并放大地图，第二次起调整位置
    @Override
    public void dispatchMove(int moveCount, BaiduMap map, LatLng lastPosition, LatLng position, long lastTime, long currentTime, View imageView, boolean forceFollow) {
        // moveTo increments the count before dispatching, so 1 means the first accepted sample;
        // map is stored only here, so the map argument of later calls is ignored.
        if (moveCount == 1) {
            this.map = map;
            this.target = position;
            marker = CarMarkerFactory.createCarMarker(position, map);
            animateCamera(position, 300, zoomLevel);
            startAnimation(marker, true, position, moveListener);
        } else {
            moveMarker(lastPosition, position, lastTime, currentTime, forceFollow);
        }
    }

    public void moveMarker(LatLng lastPosition, LatLng position, long lastTime, long currentTime, boolean forceFollow) {
        // Checked again because moveMarker is public and can be called without going through
        // moveTo.
        if (paused) {
            return;
        }
        long duration = (currentTime - lastTime);
        double rawDistance = DistanceUtil.getDistance(lastPosition, position);

        // Example: 600 m between samples skips the animation, and the marker and camera jump there
        // in 100 ms with zoom 0, keeping the current zoom.
        if (forceFollow || rawDistance > 500) {//超过500m直接跳移到该点

            if (moveAnimation != null) {
                moveAnimation.setAutoReverse(false);
            }

            startAnimation(marker, true, position, moveListener);

            if (marker != null) {
                marker.setPosition(position);
            }

            animateCamera(position, 100, 0);
            target = position;

            // moveTo records these only on the first sample, so every later path must update them
            // itself.
            this.lastPosition = position;
            this.lastTime = currentTime;

            return;
        }
        //移动距离大于10的才会被执行
        if (rawDistance > 10 && duration > 0) {
            float speed = 0;
            if (null != moveAnimation && moveAnimation.isRunning()) {
                // duration / 1000.0 gives fractional seconds: 2500 ms gives 2.5, so 300 m yields
                // 120.
                speed = (float) (rawDistance / (duration / 1000.0));
                // this.speed still holds the previous sample's speed here; it is overwritten
                // below.
                updateZoom(this.speed, speed);
            }
            move(lastPosition, position, duration);

            this.lastPosition = position;
            this.lastTime = currentTime;

            this.speed = speed;//更新车辆速度
        } else {
            // lastPosition is kept, so small steps add up: three evenly spaced collinear samples 6
            // m apart put the third 12 m from lastPosition, and that one moves the marker.
            this.lastTime = currentTime;
        }
    }


    private void updateZoom(float speed, float newSpeed) {
        // A previous speed of 0, which is what a sample taken with no running animation records,
        // makes the next sample skip the config change.
        if (speed == 0) {
            return;
        }

        if (newSpeed > speed && moveAnimation != null) {
            AnimationConfig config = new AnimationConfig();
            config.setDuration(newSpeed);
            if (moveAnimation != null) {
                moveAnimation.setConfig(config);
            }
        }
    }

    public void resumeFollow(int zoom) {
        animateCamera(target, 100, zoom);
        followSuspended = false;
    }

    public void suspendFollow() {
        this.followSuspended = true;
    }

    private void animateCamera(final LatLng target, final int duration, final int zoom) {
        if (target == null) {
            return;
        }
        // Each call replaces this field, so destroy only unsubscribes the latest camera move.
        subscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitMapStatus((Subscriber<? super MapStatusUpdate>) o);
            }

            public void emitMapStatus(Subscriber<? super MapStatusUpdate> subscriber) {
                MapStatus.Builder builder = new MapStatus.Builder().target(target);
                if (zoom != 0) {
                    builder.zoom(zoom);
                }
                subscriber.onNext(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        })
                .asObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        applyMapStatus((MapStatusUpdate) o);
                    }

                    public void applyMapStatus(MapStatusUpdate mapStatus) {
                        if (map != null) {
                            map.animateMapStatus(mapStatus, duration);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy(){
        if(subscription!=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
