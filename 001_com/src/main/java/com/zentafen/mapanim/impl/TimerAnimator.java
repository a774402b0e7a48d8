/*
 * Handler-based ticker that calls one tick listener every period ms (1000 / 30, which is 33 by
 * integer division) with the milliseconds since the previous tick. Starting waits for
 * onLooperReady, the only place paused becomes true; before that, isStarted only records a pending
 * start, which onLooperReady replays. isPaused removes the queued tick and stops reposting;
 * isFinished also calls release and marks the timer idle.
 */
package com.zentafen.mapanim.impl;

import android.os.Handler;
import android.os.SystemClock;

import com.zentafen.mapanim.Ticker;
import com.zentafen.handler.HandlerEngine;

/**
 * <p>基于Handler的定时器机制.</p>
 * <p>用来管理动画机制的更新循环。</p>
 */
public final class TimerAnimator extends HandlerEngine implements Ticker {

	private int fps = 30;
	
	private long period = 1000 / fps;	//ms
	
	private volatile boolean paused = false;
	
	private volatile boolean pendingStart = false;
	
	private volatile boolean stopped = false;
	
	private volatile boolean idle = true;

	private Ticker.TickListener frameListener = null;
	
	/**
	 * A start or stop resets lastTime to 0, so the first tick reports period rather than a gap;
	 * later ticks report the measured gap, e.g. 47 for a tick 47 ms after the last one.
	 */
	private long nextElapsed() {
		long previous = lastTime;
		long elapsed;
		if (stopped) {
			elapsed = period;
		} else if (previous == 0L) {
			lastTime = SystemClock.elapsedRealtime();
			elapsed = period;
		} else {
			lastTime = SystemClock.elapsedRealtime();
			elapsed = lastTime - previous;
		}
		return elapsed;
	}
	
	private long lastTime = 0L;
	
	@Override
	public final boolean addTickListener(TickListener l) {
		this.frameListener = l;
		return true;
	}
	
	private Runnable tickRunnable = new Runnable() {
		
		@Override
		public void run() {
			TickListener l = TimerAnimator.this.frameListener;
			long period = TimerAnimator.this.period;
			if (l != null) {
				l.onTick(nextElapsed());
			}
			Handler handler = TimerAnimator.this.getHandler();
			// Reposting stops once stopped is set, which ends the loop after the current tick.
			if (handler != null && !TimerAnimator.this.stopped) {
				handler.postDelayed(this, period);
			}
		}
	};

	@Override
	public final synchronized boolean isStarted() {
		if (!paused) {
			pendingStart = true;
			return true;
		}
		if (stopped || idle) {
			Handler handler = this.getHandler();
			if (handler != null) {
				stopped = false;
				idle = false;
				handler.post(tickRunnable);
				return true;
			}
		}
		return true;
	}

	@Override
	public final synchronized boolean isPaused() {
		Handler handler = this.getHandler();
		if (handler != null) {
			handler.removeCallbacks(tickRunnable);
		}
		stopped = true;
		lastTime = 0;
		return true;
	}

	@Override
	public final synchronized boolean isFinished() {
		release();
		idle = true;
		stopped = true;
		lastTime = 0;
		return true;
	}

	@Override
	public final void onLooperReady() {
		paused = true;
		if (pendingStart) {
			pendingStart = false;
			isStarted();
		}
	}
}
