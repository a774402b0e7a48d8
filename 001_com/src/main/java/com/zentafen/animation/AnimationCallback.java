/*
 * Callback interface with one hook for when an animation starts and one for when it stops.
 */
package com.zentafen.animation;

public interface AnimationCallback {

    //动画开始
    void onStart();

    //动画停止
    void onStop();
}
