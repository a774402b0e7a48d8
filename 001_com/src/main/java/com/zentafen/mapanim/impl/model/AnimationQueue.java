/*
 * Plays car keyframe animations one after another, driven by an outside tick. A caller opens a
 * batch with start(), adds points with addKeyFrame(), which drops any point within 10 m of the one
 * before it, and submits the batch with cancel(). That call appends the batch to the queue and
 * notifies the QueueCallback. Each setDuration(ms) call advances the AnimationRunner, and when a
 * segment ends the runner's onEnd starts the next one. Every segment writes into the shared
 * frameState, so each one begins where the last stopped, and subclasses see each frame through
 * onFrame.
 */
package com.zentafen.mapanim.impl.model;

import android.view.animation.Interpolator;

import com.talrazo.maptoollib.coordinates.GeoUtils;
import com.zentafen.mapanim.AnimationConfig;
import com.zentafen.animation.AnimationCallback;
import com.zentafen.mapanim.interpolate.PolygonFence;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * <p>适用于对象的高级动效对象</p>
 * <p>当一个达到最终的状态后，执行下一个。</p>
 * <p>按照顺序执行。</p>
 * 
 */
public abstract class AnimationQueue implements com.zentafen.mapanim.Animation {
	
	private Interpolator interpolator = null;
	private QueueCallback callback = null;
	private final Queue<Animation2> queue = new LinkedList<Animation2>();
	/**
	 * pendingAnimation is the newest keyframe of the open batch. The batch itself stays in points
	 * until cancel() copies it into queue.
	 */
	private Animation2 pendingAnimation = null;
	private List<Animation2> points = new ArrayList<Animation2>();
	private boolean begun = false;
	private AnimationConfig context = null;
	/**
	 * current is not cleared when the last segment ends, so addKeyFrame and setConfig still
	 * compare against or configure it.
	 */
	private volatile Animation2 current = null;
	private volatile boolean running = false;
	private boolean cancelled = false;
	/**
	 * The runner below receives this same object as its frame, so updates land here and the next
	 * segment's syncFrame starts from the last pose.
	 */
	private Frame frameState = new Frame();
	private PolygonFence fence = null;
	protected AnimationCallback listener = null;
	
	public AnimationQueue(double latitude, double longitude, float angle, float scale, float alpha) {
		this.frameState.lat = latitude;
		this.frameState.lon = longitude;
		this.frameState.scale = scale;
		this.frameState.alpha = alpha;
		this.frameState.angle = angle;
	}
	
	public void setQueueCallback(QueueCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean isRunning() {
		return this.running && !this.cancelled;
	}

	private AnimationRunner runner = new AnimationRunner(frameState) {

		@Override
		public final void onStart(Animation2 a) {
			if (a != null) {
				// Syncing comes before applyConfig because retiming measures the remaining
				// distance from the synced start pose. A null context makes applyConfig return at
				// once.
				a.syncFrame(frameState);
				if (a instanceof CarAnimation) {
					a.applyConfig(context);
				}
			}
		}

		@Override
		public final void onEnd(Animation2 a) {
			// Called from advance after the runner's running flag is cleared, so start succeeds
			// and the next segment begins in the same tick. Its first frame arrives on the
			// following setDuration call.
			synchronized (queue) {
				a.callback = null;
				Animation2 next = queue.peek();
				if (next != null) {
					current = queue.poll();
					current.callback = listener;
					this.start(current);
				}
			}
		}
		
		@Override
		public final void onFrame(Frame f) {
			AnimationQueue.this.onFrame(f);
		}
	};
	
	public void onFrame(Frame f) {
	}
	
	@Override
	public void setDuration(long duration) {
		synchronized (queue) {
			if (cancelled) {
				return;
			}
			// Each call is one tick of duration ms. When idle, it only dequeues and starts the
			// next segment, and advancing begins on the next call. An empty queue marks the whole
			// queue as not running.
			if (this.runner.isRunning()) {
				this.runner.advance(duration);
			} else {
				if (queue.peek() == null) {
					//No more animations, just wait
					running = false;
					return;
				}
				//Fetches next animation
				current = queue.poll();
				current.callback = listener;
				runner.start(current);
			}
		}
	}
	
	@Override
	public void setAutoReverse(boolean reverse) {
		// Drops all waiting segments. With reverse true the current segment keeps running to its
		// end, but the runner skips onEnd. With false it stops at once.
		synchronized (queue) {
			queue.clear();
			running = false;
			this.cancelled = false;
			if (runner.isRunning()) {
				runner.cancel(reverse);
			}
		}
	}

	@Override
	public void setConfig(final AnimationConfig c) {
		synchronized (queue) {
			// A config reaches only a current CarAnimation, or is stored when nothing has started
			// yet. A non-car current leaves both untouched.
			if (this.current != null && this.current instanceof CarAnimation) {
				if (c != null) {
					this.current.applyConfig(c);
					this.context = c;
				}
			} else if (this.current == null) {
				if (c != null) {
					this.context = c;
				}
			}
		}
	}

	@Override
	public synchronized com.zentafen.mapanim.Animation start() {
		this.begun = true;
		this.points.clear();
		this.pendingAnimation = null;
		return this;
	}

	@Override
	public synchronized com.zentafen.mapanim.Animation addKeyFrame(
			double lat, double lon, float r, long duration) {
		// Keyframes added before the first start() are ignored.
		if (!begun) {
			return this;
		}
		// Within a batch, the newest keyframe is the reference, so a point 8 m from it is dropped
		// and one 12 m away is kept.
		if (pendingAnimation != null && pendingAnimation instanceof CarAnimation) {
			CarAnimation car = (CarAnimation)pendingAnimation;
			if (GeoUtils.distanceMeters(
					car.getLat(), car.getLon(), lat, lon) <= 10) {
				//认为同一个点，抛弃
				return this;
			}
		} else if (pendingAnimation == null) {
			synchronized (queue) {
				// The first keyframe of a batch is compared with the newest queued animation, or
				// with the active animation when the queue is empty.
				Animation2 last = ((LinkedList<Animation2>) queue).peekLast();
				if (last == null) {
					//check active one
					last = current;
				}
				if (last != null && last instanceof CarAnimation) {
					CarAnimation car = (CarAnimation)last;
					if (GeoUtils.distanceMeters(
							car.getLat(), car.getLon(), lat, lon) <= 10) {
						//认为同一个点，抛弃
						return this;
					}
				}
			}
		}
		pendingAnimation = new CarAnimation(lat, lon, r, duration);
		points.add(pendingAnimation);
		return this;
	}

	@Override
	public synchronized com.zentafen.mapanim.Animation cancel() {
		if (!begun) {
			return this;
		}
		if (points.size() == 0) {
			return this;
		}
		synchronized (queue) {
			queue.addAll(points);
			running = true;
		}
		if (callback != null) {
			callback.onQueueStart();
		}
		return this;
	}
}
