package com.zentafen.ui.transformer;

import android.content.Context;
import android.widget.Scroller;

/**
 * Ignores the duration the caller asks for. Every scroll uses the field value, 800 ms by default,
 * or 0 when instant is set.
 */
public class DurationScroller extends Scroller {

	/**
	 * Duration on milliseconds of each swipe
	 */
	private int duration = 800;

	/**
	 * Will scroller scroll instant
	 */
	private boolean instant;

	public DurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is discarded.
		super.startScroll(startX, startY, dx, dy, (instant) ? 0 : this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, (instant) ? 0 : duration);
	}

	/**
	 * Get current duration
	 */
	public int getSwipeDuration() {
		return duration;
	}

	/**
	 * Set duration on milliseconds of each swipe
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

}
