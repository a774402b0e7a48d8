package com.zentafen.mapanim.impl.model;

/**
 *	AnimationRunner
 *	<p/>
 *	单独的动画执行器
 */
public abstract class AnimationRunner {

	/**
	 * Set by cancel(true), and consumed when the current animation reaches its end.
	 */
	private boolean cancelRequested;
	private volatile boolean running;
	private Animation2 current;
	private Frame frame;
	
	/**
	 * Updates the view into the new frame
	 * @param f
	 */
	public abstract void onFrame(Frame f);
	
	public abstract void onStart(Animation2 a);
	public abstract void onEnd(Animation2 a);
	
	AnimationRunner(Frame f) {
		cancelRequested = false;
		running = false;
		current = null;
		frame = null;
		// A given frame is shared and written in place on every step.
		if (f != null) {
			this.frame = f;
		} else {
			frame = new Frame();
		}
	}
	
	/**
	 * Refused while another animation runs.
	 */
	final synchronized boolean start(Animation2 a) {
		if (a != null && !this.running) {
			this.current = a;
			this.running = true;
			onStart(a);
			return true;
		}
		return false;
	}
	
	/**
	 * With reverse, the animation plays to its end and then ends without onEnd. Without reverse,
	 * it stops at once and onEnd is not called.
	 */
	final synchronized void cancel(boolean reverse) {
		if (this.running) {
			if (reverse) {
				cancelRequested = true;
			} else {
				this.running = false;
			}
		}
	}
	
	final synchronized void advance(long duration) {
		if (this.running) {
			// The step comes before the end check. With duration 100 and steps of 33, progress
			// goes 0.33, 0.66, 0.99, 1, and the fourth call ends it.
			this.current.elapsed += duration;
			boolean ends = this.current.elapsed >= this.current.duration;
			float progress = ends ? 1f : (float) current.elapsed / current.duration;
			this.current.update(progress, this.frame);
			onFrame(this.frame);
			if (ends) {
				this.running = false;
				if (this.cancelRequested) {
					this.cancelRequested = false;
					return;
				}
				onEnd(this.current);
				//Update completed
				return;
			}
		}
	}
	
	final boolean isRunning() {
		return this.running;
	}
}
