/*
 * Drives per-view order countdowns: startCountdown either posts an expiry notice at once or
 * records the view-to-order pair in pending and schedules a WeakCountdownTask on the shared
 * TimerScheduler. Timer tasks and callers share pending, and a task counts as current only while
 * its view still maps to its own order. Removing or replacing an entry is therefore how a
 * countdown is stopped. Create the manager on the main thread, since only there is a UI poster
 * made.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import android.os.Looper;

import com.zentafen.libs.definition.handler.PostQueue;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.view.AcceptOrderButton;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CountdownManager {
    private static final String TAG = "e";
    
    /**
     * Stays null when the manager is built off the main looper, and startCountdown then does
     * nothing.
     */
    private PostQueue uiPoster = null;
    
    /**
     * Maps a view id to the order id counted down on it; a missing key counts as a different
     * order, so deleting an entry makes that view's task outdated.
     */
    private final Map<Integer, Long> pending = Collections.synchronizedMap(new HashMap<Integer, Long>());

    public CountdownManager() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            uiPoster = new PostQueue();
        }
    }

    private synchronized void putPending(ViewHandle viewHandle, long pid) {
        pending.put(viewHandle.viewId(), pid);
    }
    
    private synchronized void removePending(ViewHandle viewHandle) {
        pending.remove(viewHandle.viewId());
    }
    
    private synchronized void removeByViewId(int id) {
        pending.remove(id);
    }
    
    private synchronized boolean isPending(ViewHandle viewHandle) {
        return pending.containsKey(viewHandle.viewId());
    }
    
    /**
     * Returns true when the view has no entry, e.g. view 7 absent, or view 7 mapped to order 42
     * while pid is 43.
     */
    private boolean isDifferentOrder(ViewHandle viewHandle, long pid) {
        Long pendedId = pending.get(viewHandle.viewId());
        if(null == pendedId) {
            return true;
        } else {
            return ((pid != pendedId));
        }
    }
    
    /**
     * Holds the manager only weakly so a queued timer task does not keep it reachable; once the
     * manager is collected, isOutdated returns true.
     */
    private static class WeakCountdownTask extends CountdownTask {
        private WeakReference<CountdownManager> managerRef = null;

        public WeakCountdownTask(CountdownManager manager, PostQueue uiPoster, ViewHandle viewHandle, OrderEntryForListItem item, CountdownCallback callback) {
            super(uiPoster, viewHandle, item, callback);
            managerRef = new WeakReference<CountdownManager>(manager);
        }

        /**
         * 前台计时的task要检测自己对应的订单是否和当前的视图对应的同一个订单，假如对应同一个订单则会一直循环
         */
        @Override
        public boolean isOutdated(ViewHandle viewHandle, long pid) {
            CountdownManager manager = null == managerRef ? null : managerRef.get();
            return null == manager || manager.isDifferentOrder(viewHandle,pid);
        }
        
        /**
         * task结束计时后，要在manager中等待的task列表中删除对应的计时task
         */
        @Override
        public void removeView(ViewHandle viewHandle) {
            CountdownManager manager = null == managerRef ? null : managerRef.get();
            if(null != manager) {
                manager.removePending(viewHandle);
            }
        }
        
    }

    
    /**
     * Drops only the first view found holding the order, which makes that view's task outdated;
     * the contains check skips the scan when no view holds it.
     */
    public synchronized void cancelByOrderId(long orderId) {
        Collection<Long> values = pending.values();
        if(values==null || values.size() <= 0 || !values.contains(orderId)) {
            return;
        } else {
            Iterator<Map.Entry<Integer, Long>> iter = pending.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry<Integer, Long> item = iter.next();
                if(orderId == item.getValue()) {
                    removeByViewId(item.getKey());
                   return;
                }
            }
        }
    }
    
    
    /**
     * 开始倒计时
     */
    public void start(AcceptOrderButton acceptBtn, OrderEntryForListItem item, CountdownCallback callback) {
        startCountdown(new ViewHandle(acceptBtn), item, callback);
    }

    
    public void startCountdown(ViewHandle viewHandle, OrderEntryForListItem item, CountdownCallback callback) {
        if (null == uiPoster) {
            return;
        }
        //假如时间小于1s
        if (((item.getOrderEntry().getExpire_time() - (DateUtil2.getServerTime() / 1000L)) < 1)) {
            uiPoster.post(new ExpireNotifier(viewHandle, item, callback));
            removePending(viewHandle);
            return;
        }
        boolean shouldStart = true;
        StringBuilder builder = new StringBuilder();
        OrderEntry orderEntry = item.getOrderEntry();
        builder.append(" view id : " + viewHandle.viewId() + " order id : " + orderEntry.getId());
        if (isPending(viewHandle)) {// 已经在计时中
            // The same view now shows another order: dropping the old entry ends that task, and
            // the put below installs the new pair.
            if (isDifferentOrder(viewHandle,orderEntry.getId())) {
                removePending(viewHandle);
                builder.append(",停止旧的计时任务");
            } else {
                shouldStart = false;
                builder.append(",执行中,不许需要开启新的计时任务");
            }
        } else synchronized (this) {// 不在计时中，检测列表上是不是已经有结果在计时了
           // The order may still be counting on another view; removing that view's entry stops its
           // task so one order is not ticking on two views.
           Collection<Long> values = pending.values();
           if (values == null || values.size() <= 0 || !values.contains(orderEntry.getId())) {
               //do nothing
           } else {
               Iterator<Map.Entry<Integer, Long>> iter = pending.entrySet().iterator();
               while(iter.hasNext()) {
                   Map.Entry<Integer, Long> entry = iter.next();
                   if(orderEntry.getId() == entry.getValue()) {
                       removeByViewId(entry.getKey());
                       builder.append(",停止旧的计时任务");
                       break;
                   }
               }
           }
        }
        if(shouldStart) {
            builder.append(",开启新的计时任务");
            // Recording the pair before scheduling means isOutdated already finds this order for
            // the view once the task is on the timer thread.
            putPending(viewHandle, item.getOrderEntry().getId());
            CountdownTask task = new WeakCountdownTask(this, uiPoster, viewHandle, item, callback);
            TimerScheduler.getInstance().schedule(task, 0);
        }
    }

}
