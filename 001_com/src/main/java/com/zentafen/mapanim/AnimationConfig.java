/*
 * Holds an animation duration, an interpolator and a running flag. Duration starts at -1, meaning
 * unset.
 */
package com.zentafen.mapanim;

import com.talrazo.maptoollib.floats.FloatUtils;
import com.zentafen.mapanim.interpolate.PolygonFence;

public class AnimationConfig {
    private float duration = -1f;
    private PolygonFence interpolator = null;
    private boolean running = false;


    public void setDuration(float duration) {
        // Non-positive values are ignored, so setDuration(0) leaves the duration at -1.
        if (duration > 0) this.duration = duration;
    }
    public float getDuration() {
        return this.duration;
    }
    public PolygonFence getInterpolator() {
        return this.interpolator;
    }
    public boolean isRunning() { return this.running; }
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AnimationConfig) {
            if (obj == this) {
                return true;
            }
            AnimationConfig config = (AnimationConfig) obj;

            // 当前仅检查时长是否相等
            return FloatUtils.nearlyEquals(config.getDuration(), this.duration);
        }
        return false;
    }

}
