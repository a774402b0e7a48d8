/*
 * Runs per-second countdowns for an assigned order on background threads and reports each tick and
 * phase change to a CountDownListener by posting to a main-thread Handler. runProgress starts a
 * look-time thread. When look time reaches zero, that thread either reports the acceptance as
 * expired or starts an accept-time thread that counts down to the order's expire_time. Both loops
 * run only while the order id is in taskKeys and the thread is not interrupted, so cancleTask
 * stops them by clearing that list and interrupting both threads. If an order is already being
 * counted, a CheckDo thread decides whether the listener should keep the old order or show the new
 * one.
 */
package com.zentafen.ui.order.loader;

import android.os.Handler;
import android.os.Looper;

import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForAssignItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssignProgressCounter {

	private static final String TAG = AssignProgressCounter.class.getSimpleName();
	/**
	 * Seconds; CheckDo keeps the current order only if more than this remains before its expiry.
	 */
	private static final int limit_time=1;

	/**
	 * Read by worker threads through isTaskAlive while other threads add to and clear it, hence
	 * the synchronized wrapper.
	 */
	private final List<Long> taskKeys = Collections.synchronizedList(new ArrayList<Long>());
	private CountDownLookTimeTask countDownLookTimeTask;
	private CountAcceptimeTask countAcceptimeTask;
	/**
	 * The order being counted; null means none. It is set in checkThenRun and reset by cancleTask.
	 */
	private OrderEntryForAssignItem curOrderEntryForAssignItem;

	public static interface CountDownListener {

		void lookTimeOver();

		void lookTimeCountDown(long lookTime);

		void acceptTimeCountDown(long acceptTime);

		void acceptTimeOver();

		void preLookTimeOver();

		void preAcceptTimeOver();
		
		void showOldOrder(OrderEntryForAssignItem oldOrderEntryForAssignItem);
		
		void showNewOrder(OrderEntryForAssignItem newOrderEntryForAssignItem);

	}

	/**
	 * Returns a Handler only when called on the main thread; elsewhere it returns null and
	 * runProgress does nothing.
	 */
	private static Handler defineHandler() {
		Handler handler = null;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			handler = new Handler();
		}
		return handler;
	}

	/**
	 * Ignores an order whose id is already in taskKeys, so repeated calls for the same order never
	 * start a second countdown.
	 */
	public void runProgress(
			final OrderEntryForAssignItem newOrderEntryForAssignItem,
			final CountDownListener listener) {
		final Handler handler = defineHandler();
		if(null != handler){
			final long orderId = newOrderEntryForAssignItem.getOrderEntry().getId();
			if (!isTaskAlive(orderId)) {
				if (null != curOrderEntryForAssignItem) {//已有订单在倒计时时，判断应显示哪个订单
					System.out.println(curOrderEntryForAssignItem.getOrderEntry().getId()+"######"+newOrderEntryForAssignItem.getOrderEntry().getId());
					CheckDo checkDo = new CheckDo(curOrderEntryForAssignItem,newOrderEntryForAssignItem,handler,listener);
					checkDo.start();
				}else{
					checkThenRun(newOrderEntryForAssignItem, listener, handler, orderId);
				}
			}
		}
		
	}

	/**
	 * The id is registered before the thread starts because the thread's loop checks isTaskAlive
	 * on its first pass and would exit at once without it.
	 */
	private void checkThenRun(
			final OrderEntryForAssignItem newOrderEntryForAssignItem,
			final CountDownListener listener, final Handler handler,
			final long orderId) {
		prepareTask(orderId);//放入队列
		
		curOrderEntryForAssignItem = newOrderEntryForAssignItem;
		countDownLookTimeTask = new CountDownLookTimeTask(curOrderEntryForAssignItem,handler,listener);
		countDownLookTimeTask.start();
	}

	private synchronized void prepareTask(Long key) {
		taskKeys.add(key);
	}
	/**
	 * Clearing taskKeys alone ends both loops at their next check; the interrupt also wakes them
	 * from sleep so they stop without waiting out the second.
	 */
	public synchronized void cancleTask() {
		curOrderEntryForAssignItem=null;
		taskKeys.clear();
		if(null!=countDownLookTimeTask && !countDownLookTimeTask.isInterrupted()){
			countDownLookTimeTask.interrupt();
		}
		if(null!=countAcceptimeTask && !countAcceptimeTask.isInterrupted()){
			countAcceptimeTask.interrupt();
		}
	}
	

	/**
	 * The long is autoboxed to a Long, so indexOf matches by value equality.
	 */
	private boolean isTaskAlive(long orderId) {
		int index = taskKeys.indexOf(orderId);
		return index >= 0;
	}
	
	/**
	 * Each pass posts the current look time, sleeps one second and then decrements the look time
	 * stored on the item. With a look time of 3 it posts ticks for 3, 2 and 1, then hits zero and
	 * ends the look phase.
	 */
	private class CountDownLookTimeTask extends Thread{
		
		OrderEntryForAssignItem orderEntryForAssignItem;
		Handler handler;
		CountDownListener listener;
		
		public CountDownLookTimeTask(
				OrderEntryForAssignItem orderEntryForAssignItem,
				Handler handler, CountDownListener listener) {
			super();
			this.orderEntryForAssignItem = orderEntryForAssignItem;
			this.handler = handler;
			this.listener = listener;
		}

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.preLookTimeOver();
				}
			});
			try {
				while (isTaskAlive(orderEntryForAssignItem.getOrderEntry().getId()) && !Thread.currentThread().isInterrupted()) {
					if (orderEntryForAssignItem.getLookTime()< 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.lookTimeOver();
							}
						});
						long expireTime = orderEntryForAssignItem.getOrderEntry().getExpire_time();
						long curTime = System.currentTimeMillis() / 1000;
						// expire_time is compared in Unix seconds: with expire 1000 and now 995, 5
						// seconds remain and the accept-time thread starts; at 0 or less
						// acceptTimeOver is posted instead.
						long remaining_time = expireTime - curTime;
						if (remaining_time < 1) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.acceptTimeOver();
								}
							});
							break;
						}else{
							countAcceptimeTask = new CountAcceptimeTask(orderEntryForAssignItem,handler,listener);
							countAcceptimeTask.start();
						}
						break;
					} 
					handler.post(new Runnable() {
						@Override
						public void run() {
							long remaining_time = orderEntryForAssignItem.getLookTime();
							listener.lookTimeCountDown(remaining_time);
						}
					});
					
					sleep(1000);
					orderEntryForAssignItem.setLookTime(orderEntryForAssignItem.getLookTime()-1);
				}
			} catch (InterruptedException e) {
				cancleTask();
			} 
		}
	}
	
	/**
	 * Recomputes the remaining time from the wall clock on every pass instead of decrementing, so
	 * ticks follow expire_time even if a sleep runs long.
	 */
	private class CountAcceptimeTask extends Thread{
		
		OrderEntryForAssignItem orderEntryForAssignItem;
		Handler handler;
		CountDownListener listener;
		
		public CountAcceptimeTask(
				OrderEntryForAssignItem orderEntryForAssignItem,
				Handler handler, CountDownListener listener) {
			super();
			this.orderEntryForAssignItem = orderEntryForAssignItem;
			this.handler = handler;
			this.listener = listener;
		}

		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.preAcceptTimeOver();
				}
			});
			OrderEntry orderEntry = orderEntryForAssignItem.getOrderEntry();
			try {
				while (isTaskAlive(orderEntry.getId()) && !Thread.currentThread().isInterrupted()) {
					long curTime = System.currentTimeMillis() / 1000;
					long expireTime = orderEntry.getExpire_time();
					// Declared final so the posted Runnable can capture the value of this pass.
					final long remaining_time = expireTime - curTime;

					if (remaining_time < 1) {
						// State is cleared before the expiry is posted, so the counter is idle by
						// the time the listener runs.
						cancleTask();
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.acceptTimeOver();
							}
						});
						break;
					} 
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.acceptTimeCountDown(remaining_time);
						}
					});
					sleep(1000);
				}
			} catch (InterruptedException e) {
				cancleTask();
			} 
		}
	}
	/**
	 * Compares the current order's remaining seconds with limit_time. With 5 seconds left the
	 * listener is told to keep the old order; with 1 or fewer, counting is cancelled and the
	 * listener receives the new order. The new order's id is never added to taskKeys on this path,
	 * so no countdown starts for it here.
	 */
	private class CheckDo extends Thread{
		OrderEntryForAssignItem curOrderEntryForAssignItem;
		OrderEntryForAssignItem newOrderEntryForAssignItem;
		Handler handler;
		CountDownListener listener;
		
		public CheckDo(OrderEntryForAssignItem curOrderEntryForAssignItem,
				OrderEntryForAssignItem newOrderEntryForAssignItem,
				Handler handler, CountDownListener listener) {
			super();
			this.curOrderEntryForAssignItem = curOrderEntryForAssignItem;
			this.newOrderEntryForAssignItem = newOrderEntryForAssignItem;
			this.handler = handler;
			this.listener = listener;
		}


		@Override
		public void run() {
			
			OrderEntry orderEntry = curOrderEntryForAssignItem.getOrderEntry();
			long curtime = System.currentTimeMillis() / 1000;
			long expire_time = orderEntry.getExpire_time();
			long remaining_time = expire_time - curtime;
			System.out.println("1remaining_time:"+remaining_time+"######limit_time:"+limit_time+"$$$"+orderEntry.getId()+"**"+orderEntry.getExpire_time());
			if(remaining_time>limit_time){
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.showOldOrder(curOrderEntryForAssignItem);
					}
				});
			}else{
				cancleTask();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.showNewOrder(newOrderEntryForAssignItem);
					}
				});
			}
		}
		
		
	}

	
}
