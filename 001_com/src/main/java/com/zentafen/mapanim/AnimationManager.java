/*
 * Tracks added animations and reports whether any are playing.
 */
package com.zentafen.mapanim;

public interface AnimationManager {

    boolean isAnimating();

    boolean addAnimation(Animation animation);

    void clearAll();
}
