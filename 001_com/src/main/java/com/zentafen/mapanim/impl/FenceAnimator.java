package com.zentafen.mapanim.impl;

import com.zentafen.mapanim.AnimatedTarget;
import com.zentafen.mapanim.AnimationListener;
import com.zentafen.mapanim.impl.model.AnimationQueue;
import com.zentafen.mapanim.impl.model.Frame;
import com.zentafen.animation.AnimationCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fence enter and exit events from CarAnimation reach animationListener as onStart and onEnd through the
 * callback built in the constructor.
 */
public final class FenceAnimator extends AnimationQueue {

	private final ArrayList<AnimatedTarget> fences = new ArrayList<AnimatedTarget>();
	
	private AnimationListener animationListener = null;
	
	public FenceAnimator(final Collection<AnimatedTarget> basicTargets, AnimationListener listener,
			double latitude, double longitude, float rotation, float scale, float alpha) {
		super(latitude, longitude, rotation, scale, alpha);
		// A null or empty collection leaves fences empty, so frames only go to animationListener.
		if (basicTargets != null && basicTargets.size() > 0) {
			this.fences.addAll(basicTargets);
		}
		this.animationListener = listener;
		super.listener = new AnimationCallback() {
			
			@Override
			public void onStart() {
				AnimationListener l2 = FenceAnimator.this.animationListener;
				if (l2 != null) {
					l2.onStart(FenceAnimator.this);
				}
			}

			@Override
			public void onStop() {
				AnimationListener l2 = FenceAnimator.this.animationListener;
				if (l2 != null) {
					l2.onEnd(FenceAnimator.this);
				}
			}
			
		};
	}

	@Override
	public void onFrame(Frame f) {
		if (this.fences != null) {
			// The lock on fences is held while each target applies the frame.
			synchronized (fences) {
				for (AnimatedTarget target : this.fences) {
					target.applyFrame(f);
				}
			}
		}
		if (this.animationListener != null) {
			// Reports the position after all targets have applied the frame.
			this.animationListener.onUpdate(f.lat, f.lon);
		}
	}
}
