package com.zentafen.mapanim.impl.model;

import android.view.animation.Interpolator;

import com.zentafen.mapanim.AnimationConfig;
import com.zentafen.animation.AnimationCallback;
import com.zentafen.animation.LinearInterpolator2;

/**
 * Times are in ms; elapsed counts up towards duration.
 */
public abstract class Animation2 {

	Interpolator interpolator = LinearInterpolator2.getInstance();
	/**
	 * A default of 1 keeps elapsed / duration from dividing by zero.
	 */
	long duration = 1L;
	long elapsed = 0L;
	/**
	 * Set by the queue while the animation is active, and cleared when it ends.
	 */
	AnimationCallback callback = null;
	
	/**
	 * Applies the given animation config
	 * @param config
	 */
	void applyConfig(AnimationConfig config) {
	}
	
	/**
	 * Updates the target to the new value
	 * @param progress
	 * @param target
	 */
	protected abstract void update(float progress, Frame target);
	
	public abstract void syncFrame(Frame f);
}
