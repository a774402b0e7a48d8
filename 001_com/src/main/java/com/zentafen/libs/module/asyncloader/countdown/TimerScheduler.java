/*
 * Runs timer runnables on one shared background HandlerThread, created once through a
 * double-checked lazy singleton. schedule and reschedule post a runnable with or without delay,
 * and cancel removes its queued posts. All three go through the same lazily created Handler bound
 * to the thread's looper.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 在独立的HandlerThread上调度TimerRunnable
 */
public class TimerScheduler implements TimerRunnable.Scheduler {

    private static volatile TimerScheduler instance = null;

    private HandlerThread thread = null;
    private Handler handler = null;
    private volatile boolean released = false;
    
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private TimerScheduler() {
        // The handler may be built here once the looper exists, or first by schedule or cancel;
        // the synchronized null check keeps only one Handler.
        thread = new HandlerThread("YcTimer", Process.THREAD_PRIORITY_BACKGROUND){
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                lock.readLock().lock();
                if (!released) {
                    synchronized (TimerScheduler.this) {
                        if (null == handler) {
                            handler = new Handler(thread.getLooper());
                        }
                    }
                }
                lock.readLock().unlock();
            }
        };
        thread.start();
    }

    public static TimerScheduler getInstance() {
        if (instance == null) {
            synchronized (TimerScheduler.class) {
                if (instance == null) {
                    instance = new TimerScheduler();
                }
            }
        }
        return instance;
    }
    
    public void schedule(TimerRunnable runnable, long delayMillis) {
        if (null != runnable) {
            lock.readLock().lock();
            // The runnable gets this scheduler before posting, so it can reach reschedule.
            runnable.setScheduler(this);
            synchronized (this) {
                // getLooper waits until the thread's looper is ready, so this works even when
                // called before onLooperPrepared has run.
                if (null == handler) {
                    handler = new Handler(thread.getLooper());
                }
            }
            // A delay of zero or less posts immediately.
            if (delayMillis > 0) {
                handler.postDelayed(runnable, delayMillis);
            } else {
                handler.post(runnable);
            }
            lock.readLock().unlock();
        }
    }
    
    public void cancel(TimerRunnable runnable) {
        if (null != runnable) {
            lock.readLock().lock();
            synchronized (this) {
                if (null == handler) {
                    handler = new Handler(thread.getLooper());
                }
            }
            // Only removes posts still queued; a run already in progress is not stopped.
            handler.removeCallbacks(runnable);
            lock.readLock().unlock();
        }
    }

    @Override
    public void reschedule(TimerRunnable runnable, long delayMillis) {
        this.schedule(runnable, delayMillis);
    }
    

}
