package com.zentafen.mapanim.impl.model;

/**
 * Implemented by AnimationManager to restart its timer. AnimationQueue.cancel() calls it after
 * enqueueing a batch.
 */
public interface QueueCallback {

	/**
	 * Called when an idle queue turns into running
	 */
	void onQueueStart();
}
