/*
 * Collects map layer targets, a listener and an initial pose, then hands them to a FenceAnimator
 * in build. Targets are keyed by the layer object itself. The builder can keep adding targets
 * after build, and each build creates a new FenceAnimator.
 */
package com.zentafen.mapanim;

import com.zentafen.mapanim.impl.FenceAnimator;
import com.zentafen.mapanim.interpolate.PolygonFence;

import java.util.HashMap;

public class AnimatorBuilder {
    /**
     * Keyed by layer object, so each layer is animated by at most one AnimatedTarget.
     */
    private HashMap<Object, AnimatedTarget> targets = new HashMap<Object, AnimatedTarget>();
    private int repeatMode = 1;   // 重复模式
    private double latitude = 0;
    private double longitude = 0;
    private float rotation = 0;
    private float alpha = 0;
    private float scale = 0;
    private AnimationListener listener = null;
    private PolygonFence interpolator = null;
    private boolean loop = false;
    // 动画配置
    private AnimationConfig config = null;

    /**
     * 设为循环模式
     */
    public AnimatorBuilder useRepeatMode() {
        this.repeatMode = 3;
        return this;
    }

    /**
     * 添加地图图层和动画标记对象
     * @param object map layer
     * @param flags the flag to updating behavior of map layer.
     * @return  this builder Object.
     */
    public AnimatorBuilder addTarget(Object object, UpdateFlags flags) {
        // A null layer is skipped without error.
        if (object != null) {
            // Adding the same object again replaces its entry and flags. The flags are copied now,
            // so editing that UpdateFlags afterwards has no effect.
            targets.put(object, new AnimatedTarget(object, flags));
        }
        return this;
    }
    /**
     * 动画效果监听
     */
    public AnimatorBuilder setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * 初始化标记位置
     */
    public AnimatorBuilder setPosition(double latitude, double longitude,
                                       float alpha, float rotation, float scale) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.alpha = alpha;
        this.rotation = rotation;
        this.scale = scale;
        return this;
    }

    /**
     * 构建一个动画对象
     * @return 动画对象
     */
    public Animation build() {
        // values() is a view backed by the map rather than a snapshot of it.
        final Animation animator = new FenceAnimator(targets.values(), listener, latitude, longitude, alpha, rotation, scale);
        // 设置动画
        animator.setConfig(config);

        return animator;
    }
}
