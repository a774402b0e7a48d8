/*
 * A timer task that hands the expired list item to the countdown callback. It runs on whichever
 * thread it is posted to: the UI poster or the timer thread.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import com.zentafen.model.OrderEntryForListItem;

public class ExpireNotifier extends TimerRunnable {
    private CountdownCallback callback = null;
    private OrderEntryForListItem item = null;
    private ViewHandle viewHandle = null;
  
    public ExpireNotifier(ViewHandle viewHandle,
            OrderEntryForListItem item, CountdownCallback callback) {
        this.item = item;
        this.callback = callback;
        this.viewHandle = viewHandle;
    }
    
    @Override
    public void run() {
        callback.onExpired(item);
    }
}
