/*
 * A Runnable that can reschedule itself or a follow-up task through a scheduler injected before it
 * runs. With no scheduler set, scheduleNext does nothing.
 */
package com.zentafen.libs.module.asyncloader.countdown;

public abstract class TimerRunnable implements Runnable {
    private Scheduler scheduler = null;

    public void scheduleNext(TimerRunnable runnable, long delayMillis) {
        if (null != scheduler) {
            scheduler.reschedule(runnable, delayMillis);
        }
    }

    public void setScheduler(Scheduler timer) {
        this.scheduler = timer;
    }

    public interface Scheduler {
        void reschedule(TimerRunnable runnable, long delayMillis);
    }
}
