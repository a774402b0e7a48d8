/*
 * Drives countdown progress bars for orders that expire at a set time. runProgress runs on the
 * main thread and takes one of two paths: it reports expiry at once through the listener, or it
 * records the bar's view id against the order id in taskKeys and starts a CountDownTask on the
 * pool. Each loop checks that record every 10 ms and posts the remaining milliseconds to the bar
 * through a main-thread Handler. Binding the bar to another order, collecting its view or calling
 * clearTask ends the old loop at its next check. At expiry the loop drops its record and posts
 * OverTimeTask, which calls CountDownListener.countDown.
 */
package com.zentafen.ui.order.loader;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ProgressCounter {

	/**
	 * Maps a view id to the order id whose countdown owns that bar; a loop keeps running only
	 * while its own pair is present.
	 */
	private final Map<Integer, Long> taskKeys = Collections.synchronizedMap(new HashMap<Integer, Long>());
	
	private Executor taskExecutor = ExecutorFactory.createExecutor();

	private static final String TAG = ProgressCounter.class.getSimpleName();
	
	private synchronized void prepareTask(ProgressViewAware progressViewAware, long id){
		taskKeys.put(progressViewAware.getId(), id);
	}
	
	private synchronized void cancleTask(ProgressViewAware progressViewAware){
		taskKeys.remove(progressViewAware.getId());
	}
	
	private synchronized boolean isContainsTask(ProgressViewAware progressViewAware){
		return taskKeys.containsKey(progressViewAware.getId());
	}
	
	/**
	 * Returns true when the view has no entry or its entry names a different order; this is how a
	 * running loop learns it was replaced or cancelled.
	 */
	private boolean isNeedStopTask(ProgressViewAware progressViewAware, long id){
		boolean stop = false;
		Long idlong = taskKeys.get(progressViewAware.getId());
		if(null == idlong){
			Logger.d(TAG, "taskKeys : null");
			stop = true;
		}else if(id != idlong){
			Logger.d(TAG, "taskKeys : not equals id");
			stop = true;
		}
		return stop;
	}
	
	/**
	 * Empties the map, so each running loop exits at its next check and posts a final progress of
	 * 0.
	 */
	public void clearTask(){
		taskKeys.clear();
	}
	
    /**
     * Yields a Handler only when called on the main thread; on any other thread it returns null
     * and runProgress does nothing.
     */
    static private Handler defineHandler() {
        Handler handler = null;
        if (handler == null && Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        }
        return handler;
    }
    
	public void runProgress(ProgressBar progress, OrderEntryForListItem orderEntryForListItem,CountDownListener listener){
		runProgress(new ProgressViewAware(progress), orderEntryForListItem, listener);
	}
    
    
    private void runProgress(ProgressViewAware progressViewAware, OrderEntryForListItem orderEntryForListItem,CountDownListener listener){
        Handler handler = defineHandler();
        if(handler == null)
        	return;
        // expire_time is compared in whole seconds. With expire_time 100 and a clock of 99,400 ms
        // the difference is 100 - 99 = 1, so the countdown starts; at 100,000 ms it is 0 and
        // expiry is reported at once.
        long expireTime = orderEntryForListItem.getOrderEntry().getExpire_time();
    	long nowTime = System.currentTimeMillis()/1000;
        //小于一秒钟意味着，其实已经过了下订单的时间了,也不倒数了
        if((expireTime - nowTime) < 1){    
        	handler.post(new OverTimeTask(progressViewAware, orderEntryForListItem, listener));
        	cancleTask(progressViewAware);
        }else{
            StringBuilder log = new StringBuilder();
        	OrderEntry orderEntry = orderEntryForListItem.getOrderEntry();
	    	log.append(" view id : ").append(progressViewAware.getId())
	    		.append(" order id : ").append(orderEntry.getId());
        	boolean runTask = true;
        	// If the view is bound to the same order, a loop already runs and none is started. If
        	// it is bound to a different order, that entry is removed first, so the old loop sees
        	// the mismatch and stops.
        	if(isContainsTask(progressViewAware)){
        		if(isNeedStopTask(progressViewAware, orderEntryForListItem.getOrderEntry().getId())){
        			cancleTask(progressViewAware);
        			log.append("关闭老线程,");
        		}else{
        			runTask = false;
        			log.append("执行中,不许需要开启线程");
        		}
        	}
        	if(runTask){
        		log.append("开启新线程");
            	// The entry must exist before the task starts, or its first isNeedStopTask check
            	// would find nothing and end the loop at once.
            	prepareTask(progressViewAware, orderEntryForListItem.getOrderEntry().getId());
            	Runnable task = new CountDownTask(progressViewAware, orderEntryForListItem, handler, listener);
        		taskExecutor.execute(task);
        	}
        	Logger.d(TAG, log.toString());
        }
    }
	
    
	private class CountDownTask implements Runnable{
		ProgressViewAware progressViewAware;
		OrderEntryForListItem orderEntryForListItem;
		Handler handler;
		CountDownListener listener;
		public CountDownTask(ProgressViewAware progressViewAware, OrderEntryForListItem orderEntryForListItem, Handler handler, CountDownListener listener){
			this.progressViewAware = progressViewAware;
			this.orderEntryForListItem = orderEntryForListItem;
			this.handler = handler;
			this.listener = listener;
		}
		@Override
		public void run() {
			while (true) {
				if (!isNeedStopTask(progressViewAware, orderEntryForListItem.getOrderEntry().getId())) {
					// Milliseconds left: expire_time 100 and a clock of 99,500 ms give 500, which
					// is posted as the bar's progress value.
					long remaining_time = orderEntryForListItem.getOrderEntry().getExpire_time() * 1000 - System.currentTimeMillis();
					if (remaining_time >= 1) {
						handler.post(new DisPlayProgressTask(
								progressViewAware , (int) remaining_time));
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						cancleTask(progressViewAware);
						handler.post(new OverTimeTask(progressViewAware, orderEntryForListItem, listener));
						break;
					}
				}else{
					break;
				}
			}
			// Reached after either exit, a failed stop check or expiry, so the bar is always set
			// back to 0 when the loop ends.
			handler.post(new DisPlayProgressTask(progressViewAware , 0));	
		}
	}
	
	
	public interface CountDownListener{
		public void countDown(OrderEntryForListItem orderEntryForListItem);
	}
	
	

	private class DisPlayProgressTask implements Runnable {
		ProgressViewAware  progressViewAware;
		int progress;
		public DisPlayProgressTask(ProgressViewAware progressViewAware,
				int progress) {
			this.progressViewAware = progressViewAware;
			this.progress = progress;
		}
		public void run() {
			// Runs on the main thread; once the view is collected its entry is dropped, so the
			// worker loop stops at its next check.
			if (!progressViewAware.isCollected()) {
				progressViewAware.getWrappedView().setProgress(progress);
			}else{
				cancleTask(progressViewAware);
			}
		}
	}
	
	private class OverTimeTask implements Runnable {
		OrderEntryForListItem orderEntryForListItem;
		CountDownListener listener;
		ProgressViewAware progressViewAware;
		
		public OverTimeTask(ProgressViewAware progressViewAware , OrderEntryForListItem orderEntryForListItem,
				CountDownListener listener) {
			this.orderEntryForListItem = orderEntryForListItem;
			this.listener = listener;
			this.progressViewAware = progressViewAware;
		}

		public void run() {
			if (!progressViewAware.isCollected()) {
				listener.countDown(orderEntryForListItem);
			}
		}
	}
	
    private static class DefaultThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        DefaultThreadFactory(int threadPriority, String threadNamePrefix) {
            this.threadPriority = threadPriority;
            group = Thread.currentThread().getThreadGroup();
            // Names come out like progressCounter-pool-1-thread-3; the pool counter is static, so
            // it is shared by every factory in the process.
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the size to the platform; each thread is made non-daemon
            // and given the priority passed in.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }
	
	private static class ExecutorFactory{
        /**
         * Ten core threads and no queue. Each loop holds its thread until expiry, so every
         * countdown is handed to a thread of its own at once and never runs on the calling
         * thread. Extra threads idle out after 30 ms.
         */
        public static ThreadPoolExecutor createExecutor() {
            int threadPoolSize = 10;
            int POOL_SIZE = Integer.MAX_VALUE;
            SynchronousQueue<Runnable> taskQueue = new SynchronousQueue<Runnable>();
            return new ThreadPoolExecutor(threadPoolSize, POOL_SIZE, 30, TimeUnit.MILLISECONDS, taskQueue,
                    new DefaultThreadFactory(Thread.MAX_PRIORITY, "progressCounter-pool-"), new ThreadPoolExecutor.CallerRunsPolicy());
        }
	}

}
