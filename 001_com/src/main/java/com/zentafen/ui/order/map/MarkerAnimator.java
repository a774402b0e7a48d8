package com.zentafen.ui.order.map;

import android.location.Location;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.libs.utils.map.GeoUtils;
import com.zentafen.mapanim.Animation;
import com.zentafen.mapanim.AnimationListener;
import com.zentafen.mapanim.AnimatorBuilder;
import com.zentafen.mapanim.SharedAnimationManager;
import com.zentafen.mapanim.UpdateFlags;

/**
 * 为地图 Marker 的移动添加动画效果
 * <p/>
 * 每次位置更新由子类在 {@link #dispatchMove(int, BaiduMap, LatLng, LatLng, long, long, View, boolean)} 中处理
 */
public abstract class MarkerAnimator {

    protected int moveCount;
    protected LatLng lastPosition;
    protected long lastTime;
    protected Animation moveAnimation;
    protected boolean paused;
    protected BaiduMap map;
    protected float speed;
    protected float[] distances = new float[1];

    /**
     * While paused, updates are dropped without being counted, so the first update after creation
     * is always moveCount 1.
     */
    public synchronized void moveTo(BaiduMap map, LatLng position, long timeStamp, View imageView, boolean forceFollow) {
        if (paused) {
            return;
        }
        ++moveCount;

        dispatchMove(moveCount, map, lastPosition, position, lastTime, timeStamp, imageView, forceFollow);

        // Only the first update records the anchor here; later anchors are advanced by the
        // subclass inside dispatchMove.
        if (moveCount == 1) {
            lastPosition = position;
            lastTime = timeStamp;
        }

    }

    abstract void dispatchMove(int moveCount, BaiduMap map, LatLng lastPosition,
                               LatLng position, long lastTime, long currentTime, View imageView, boolean forceFollow);


    public Animation startAnimation(Marker marker, boolean bounceEnabled,
                                     LatLng startPosition, AnimationListener listener) {
        // Rotation is updated only when bounceEnabled is true; alpha never changes.
        moveAnimation = new AnimatorBuilder().useRepeatMode()
                .addTarget(marker, new UpdateFlags.Builder().setUpdatePosition(true)
                        .setUpdateRotation(bounceEnabled).setUpdateAlpha(false).build())
                .setListener(listener).setPosition(startPosition.latitude, startPosition.longitude, 0, 1, 1).build();
        SharedAnimationManager.getInstance().addAnimation(moveAnimation);
        return moveAnimation;
    }

    /**
     * 按方位角为动画追加关键帧，将 Marker 从 from 移向 to
     *
     * @param from     旧位置
     * @param to       新位置
     * @param duration 动画时长
     */
    public void move(LatLng from, LatLng to, long duration) {
        // A move that changes neither latitude nor longitude adds no key frame.
        if (from.latitude == to.latitude && from.longitude == to.longitude) {
            //位置不变化，直接返回
            return;
        }
        float rotation = GeoUtils.getBearing(from, to);

        //计算两点距离，结果写入 distances
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, distances);

        // Without a running animation the distance is still computed, but no key frame is added.
        if (moveAnimation == null) {
            return;
        }
        moveAnimation.start();
        moveAnimation.addKeyFrame(to.latitude,to.longitude,rotation,duration);
        // cancel() closes the batch opened by start() and queues its key frames to play.
        moveAnimation.cancel();
    }

}
