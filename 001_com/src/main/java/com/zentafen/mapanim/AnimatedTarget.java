/*
 * Wraps a map layer together with its own copy of the update flags and applies each animation
 * Frame to it. Markers from com.baidu.mapapi and com.amap.api are matched by instanceof. Each
 * property is set only when its flag is on. Any other target type, or a null target, is left
 * untouched.
 */
package com.zentafen.mapanim;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.mapanim.impl.model.Frame;

public final class AnimatedTarget {
    public Object target = null;
    private UpdateFlags options = null;
    public AnimatedTarget(Object target, UpdateFlags options) {
        this.target = target;
        // Copies the flags, so later edits to the caller's UpdateFlags do not affect this target.
        // A null argument yields the defaults, which update position only.
        this.options = new UpdateFlags(options);
    }
    // 将关键帧信息应用到动画目标对象(目前已支持Marker)
    public final void applyFrame(Frame frame) {
        if (this.target == null) {
            return;
        }
        if (this.target instanceof Marker) {
            Marker marker = (Marker) this.target;
            final UpdateFlags flags = this.options;
            if (flags.updatePosition) {
                marker.setPosition(new LatLng(frame.lat, frame.lon));
            }
            if (flags.updateRotation) {
                marker.setRotate(frame.angle);
            }
            if (flags.updateAlpha) {
                marker.setAlpha(frame.alpha);
            }
        }

        else if(this.target instanceof com.amap.api.maps.model.Marker){
            com.amap.api.maps.model.Marker marker = (com.amap.api.maps.model.Marker) this.target;
            final UpdateFlags flags = this.options;
            if (flags.updatePosition) {
                marker.setPosition(new com.amap.api.maps.model.LatLng(frame.lat, frame.lon));
            }
            if (flags.updateRotation) {
               // This marker class names its rotation setter setRotateAngle, whereas the other
               // marker class uses setRotate.
               marker.setRotateAngle(frame.angle);
            }
            if (flags.updateAlpha) {
                marker.setAlpha(frame.alpha);
            }
        }

        // 扩展其他不同类型的图层
    }
}
