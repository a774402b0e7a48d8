/*
 * Receives coordinate updates and the start and end of an animation.
 */
package com.zentafen.mapanim;

public interface AnimationListener {
    void onUpdate(double latitude, double longitude);
    void onStart(Animation animation);
    void onEnd(Animation animation);
}
