/*
 * The base countdown tick, run on the timer thread. Each run first asks the subclass whether it is
 * outdated and stops if so. Otherwise it computes the seconds left. If time remains, it posts the
 * value to the view through the UI poster and reschedules itself one second later. At expiry it
 * removes its view entry and schedules an ExpireNotifier instead.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import com.zentafen.libs.definition.handler.PostQueue;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntryForListItem;

public abstract class CountdownTask extends TimerRunnable {
    private static final String TAG = "a";

    private PostQueue uiPoster = null;
    private ViewHandle viewHandle = null;
    private OrderEntryForListItem item = null;
    private CountdownCallback callback = null;

    public CountdownTask(PostQueue uiPoster, ViewHandle viewHandle,
                         OrderEntryForListItem item, CountdownCallback callback) {
        if (null != uiPoster) {
            this.uiPoster = uiPoster;
        }
        this.viewHandle = viewHandle;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (isOutdated(viewHandle,item.getOrderEntry().getId())) {
            return;
        }
        if (null == item) {
            return;
        }
        // Seconds left, with server milliseconds truncated to whole seconds; the long difference
        // is cast to int.
        final int seconds = (int)(item.getOrderEntry().getExpire_time() - (DateUtil2.getServerTime() / 1000L));
        if (seconds < 1) {
            removeView(viewHandle);
            // Expiry is delivered through scheduleNext, so the callback runs on the timer thread.
            // The manager's immediate-expiry path posts to the UI poster instead.
            scheduleNext(new ExpireNotifier(viewHandle, item, callback), 0);
        } else {
            if(null != uiPoster) {
                // seconds is final, so the UI runnable shows the value computed on this tick even
                // if it runs later.
                uiPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        Log2.debug("timecounter","view id : " + viewHandle.viewId() + " settime : " + seconds);
                        viewHandle.setTime(seconds);
                    }
                });
            }
            scheduleNext(this, 1000);
        }
    }

    public abstract boolean isOutdated(ViewHandle viewHandle, long pid);
    public abstract void removeView(ViewHandle viewHandle);
}
