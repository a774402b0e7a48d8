/*
 * A ViewPager whose swiping can be switched off; paging starts enabled.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSlipViewPager extends ViewPager {
	private boolean pagingEnabled;

	public NonSlipViewPager(Context context) {
		super(context);
		this.pagingEnabled = true;
	}

	public NonSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When paging is disabled, the && returns false before super runs, so the pager neither
		// intercepts nor consumes touches and they pass on to other views.
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
