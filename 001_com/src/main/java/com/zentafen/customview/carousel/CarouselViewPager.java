/*
 * Turns a ViewPager into an auto-advancing carousel that moves forward one page per period on a
 * single-thread scheduled executor. The timer starts when the view is attached and stops when it
 * is detached. Callers can also start or stop it through setLifeCycle. While a finger is down,
 * advances are skipped rather than queued.
 */
package com.zentafen.customview.carousel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaldanix.common.customui.HomeBannerView;
import com.zentafen.libs.utils.log.Log2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarouselViewPager extends ViewPager {
	private ScheduledExecutorService timer;	
	private AutoScrollTask autoScrollTask;
	private int lifeCycle = 0;
	private boolean touching = false;

	public CarouselViewPager(Context context) {
		super(context);
	}

	public CarouselViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A value of 0 starts the timer and 1 stops it; any other value is stored with no effect.
	 */
	public void setLifeCycle(int cycle) {
		lifeCycle = cycle;
		switch (lifeCycle) 
		{
		case 0:
			startTimer();
			break;

		case 1:
			stopTimer();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) 
		{
		// While a finger is down, the timer task skips its page advance.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.touching = false;
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			this.touching = true;
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		autoScrollTask = new AutoScrollTask(); 
		// Stopping first discards any executor from an earlier start, because startTimer only
		// builds one when the field is null.
		stopTimer();
		startTimer();
		
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		stopTimer();
		
	}
	
	private void stopTimer()
	{
		if(null!=timer){
		if(!timer.isShutdown()){
			timer.shutdown();
			}
		// Clearing the field lets startTimer create a new executor, since a shut-down one rejects
		// new tasks.
		timer=null;
		}
	}
	
	private void startTimer()
	{
		Log2.debug("mylocation", this+"->startDownTimer():"+HomeBannerView.showTimes);
		if(timer==null){
			timer=Executors.newSingleThreadScheduledExecutor();
			// 定时任务
			timer.scheduleAtFixedRate(autoScrollTask == null ? new AutoScrollTask() : autoScrollTask, 3000,
					HomeBannerView.showTimes * 1000, TimeUnit.MILLISECONDS);
		}
	}

	private final class AutoScrollTask implements Runnable {

		
		@Override
		public void run() 
		{
			Log2.debug("mylocation", "Timer task run()");
			// This runs on the executor thread, so the page change is posted to the UI thread, and
			// it is skipped when there are fewer than two pages.
			if (!touching && getAdapter() != null && getAdapter().getCount() > 1) 
			{
				post(new Runnable() 
				{
					@Override
					public void run()
					{
						Log2.debug("mylocation", "Timer task run() setCurrentItem():"+getCurrentItem()+"1");
						setCurrentItem(getCurrentItem() + 1);
					}
				});
			}
		}
	}
}
