/*
 * Keeps one shared service that watches the order and cache tables through content observers and
 * runs two daemon threads. CheckOrder scans stored orders on a timer, auto-closes the current day
 * of started period orders, and broadcasts the one order id (or 0) that should be actively
 * handled, together with a service type string. SendCache uploads each queued cache entry as task
 * 3 through OrderTaskService and blocks until refresh reports the result; it deletes the entries
 * that succeed and tells registered listeners. The observers wake the matching thread as soon as a
 * table changes, instead of waiting for the timer. Destroy undoes the registration, stops both
 * threads and clears the shared instance.
 */
package com.zentafen.net.service;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.zentafen.ZentafenConfig;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.UpdateLocationDurationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrderService implements IOrderInterface {
    /**
     * Key under which this service registers with OrderTaskService to receive task results;
     * Destroy removes the registration by the same key.
     */
    public static final long FLAG_ID = 0x3FFFFFFFFFFFFFFFL;

    private static final String TAG = "OrderService";

    private SendCache sendCacheThread;

    private CheckOrder checkOrder;

    private Context mContext;

    /**
     * Outcome of the latest task-3 submission. refresh writes it before taking the SendCache lock,
     * and SendCache reads it only after it sees orderResultReady set under that same lock, so the
     * write is visible.
     */
    private boolean orderOperate;

    /**
     * Cleared by SendCache before each submission and set by refresh. SendCache keeps waiting
     * until it is set, so a wakeup from a cache-table change or from OrderCacheSending cannot be
     * mistaken for a task result.
     */
    private boolean orderResultReady;

    private CacheObserver cacheObserver;

    private OrderObserver orderObserver;

    private static OrderService instance = null;

    /**
     * One intent reused for every CheckOrder broadcast; its action and extras are overwritten each
     * cycle.
     */
    private Intent mIntent = new Intent();

    private static Object mLock = new Object();

    private long currentDayMaxTime = 0L;

    /**
     * Copy-on-write lets SendCache iterate the listeners while other threads register or
     * unregister them, without ConcurrentModificationException.
     */
    private List<OrderCacheListener> orderCacheListenerList = new CopyOnWriteArrayList<OrderCacheListener>();

    private OrderService(Context context) {
        mContext = context;
        cacheObserver = new CacheObserver(new Handler());
        // Passing true also delivers changes made to child URIs of the cache table.
        mContext.getContentResolver().registerContentObserver(ZentafenConfig.CACHE_URI, true,
                cacheObserver);
        // new Handler() binds to the calling thread's Looper, so the first getInstance call must
        // come from a thread that has one.
        orderObserver = new OrderObserver(new Handler());
        mContext.getContentResolver().registerContentObserver(ZentafenConfig.ORDER_URI, true,
                orderObserver);
        sendCacheThread = new SendCache();
        sendCacheThread.setDaemon(true);
        sendCacheThread.start();
        checkOrder = new CheckOrder();
        checkOrder.setDaemon(true);
        checkOrder.start();
        // Registration comes last because refresh synchronizes on sendCacheThread, so that thread
        // must already exist when a result can arrive.
        OrderTaskService.getInstance(mContext).addImpIOrderActivity(FLAG_ID, this);
    }

    /**
     * Only the first call builds the service, using its context; later calls return the same
     * instance whatever context they pass. Once the instance is set, the lock is skipped.
     */
    public static OrderService getInstance(Context context) {
        OrderService service;
        if (instance != null) {
            service = instance;
        } else {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new OrderService(context);
                }
            }
            service = instance;
        }
        return service;
    }

    /**
     * Each cycle chooses at most one order id and a service type, broadcasts them, and then waits
     * 60 s if any orders exist or 30 min if none; check() ends the wait early.
     */
    private class CheckOrder extends Thread {
        private static final long WAIT_LONG_TIME = 1800000; // 30 * 60 * 1000

        private static final long WAIT_SHORT_TIME = 60000; // 60 * 1000

        private long WAIT_TIME = WAIT_SHORT_TIME;

        private OrderEntry order;

        private long order_id = 0;

        /**
         * True means no order has been chosen yet in this cycle, so the next pass may still pick
         * one; false means a pass has chosen one.
         */
        private boolean isHaveHandleOrder = true;

        private String serviceType = "service_order_type_normal";

        @Override
        public void run() {
            int i = 0;
            while (!interrupted()) {
                // Reset at the start of every cycle so an order chosen in the previous cycle is
                // not broadcast again.
                order_id = 0;
                serviceType = "service_order_type_normal";
                ArrayList<OrderEntry> orderList = ZentafenProviderData.getInStance(mContext)
                        .getOrderEntryList();
                if (orderList != null && orderList.size() > 0) {
                    // 遍历所有订单，看时候有开始的按天订单
                    for (i = 0; i < orderList.size(); i++) {
                        order = orderList.get(i);
                        // First pass. A started YEAR, DAY, WEEK or MONTH order gets its day closed
                        // by processNotComplete when the time falls strictly between getDayMaxTime
                        // minus 59000 ms and getDayMaxTime, or when DateUtil.compare(startDate,
                        // now, true) holds. Otherwise it becomes the chosen order. A started order
                        // of any other type is chosen at once.
                        if (order.getStatus() == OrderStatus.STARTED.getValue()) {
                            if (order.getType().equals(OrderType.YEAR)
                                    || order.getType().equals(OrderType.DAY)
                                    || order.getType().equals(OrderType.WEEK)
                                    || order.getType().equals(OrderType.MONTH)) {
                                long currentTime = DateUtil.getSystemTime(mContext);
                                currentDayMaxTime = DateUtil.getDayMaxTime(currentTime);
                                if ((currentTime > currentDayMaxTime - 59 * 1000 && 
                                          currentTime < currentDayMaxTime)
                                        || DateUtil.compare(order.getStartDate(), currentTime, true)) {
                                    processNotComplete(order);
                                    isHaveHandleOrder = true;
                                } else {
                                    order_id = order.getId();// 将时间间隔设定为60S
                                    serviceType = "service_order_type_started";
                                    isHaveHandleOrder = false;
                                    break;
                                }
                            } else {
                                order_id = order.getId();// 将时间间隔设定为60S
                                serviceType = "service_order_type_started";
                                isHaveHandleOrder = false;
                                break;
                            }
                        } else {
                            isHaveHandleOrder = true;
                        }
                    }
                    
                    // The location update duration is refreshed only when the first pass chose no
                    // started order.
                    if (isHaveHandleOrder){
                        UpdateLocationDurationUtil.refreshDuration();
                    }

                    // Second pass: the first order with asap == 1 and waitStrategic == 1 is chosen
                    // with type "service_order_type_handle".
                    if (isHaveHandleOrder) {
                        for (i = 0; i < orderList.size(); i++) {
                            order = orderList.get(i);
                            if ((order.getAsap() == 1)) {
                                if (order.getWaitStrategic() == 1) {
                                    order_id = order.getId();
                                    serviceType = "service_order_type_handle";
                                    isHaveHandleOrder = false;
                                    break;
                                }
                            } else {
                                isHaveHandleOrder = true;
                            }
                        }
                    }

                    // Third pass: not-started or ready orders with waitStrategic == 1 whose
                    // time_from lies strictly inside the next hour. With now at 10:00, an order
                    // from 10:30 qualifies and one from 11:00 does not.
                    if (isHaveHandleOrder) {
                        ArrayList<OrderEntry> list = new ArrayList<OrderEntry>();
                        for (i = 0; i < orderList.size(); i++) {
                            order = orderList.get(i);
                            if (order.getStatus() == OrderStatus.NOTSTARTED.getValue()
                                    || order.getStatus() == OrderStatus.READY.getValue()) {
                                long currentTime = DateUtil.getSystemTime(mContext);
                                long currentAddOneHourTime;
                                if (order.getType().toString()
                                        .equalsIgnoreCase(OrderType.FROM_AIRPORT.toString())) {
                                    currentAddOneHourTime = currentTime + 3600 * 1000L;
                                } else {
                                    currentAddOneHourTime = currentTime + 3600 * 1000L;
                                }
                                if (currentTime < order.getTime_from()
                                        && order.getTime_from() < currentAddOneHourTime) {
                                    if (order.getWaitStrategic() == 1) {
                                        list.add(order);
                                    }
                                }
                            }
                        }
                        // Sorting uses OrderEntry's own compareTo, so that ordering decides which
                        // candidate comes first and is chosen.
                        Collections.sort(list);
                        if (list.size() > 0) {
                            order_id = list.get(0).getId();
                            serviceType = "service_order_type_handle";
                        }
                    }

                    // While any orders exist, the scan repeats every minute so an order becoming
                    // due is noticed quickly.
                    WAIT_TIME = WAIT_SHORT_TIME;
                } else {
                    order_id = 0;
                    serviceType = "service_order_type_normal";
                    WAIT_TIME = WAIT_LONG_TIME;
                }
                // The broadcast goes out every cycle, even when nothing was chosen, in which case
                // it carries id 0.
                mIntent.setAction(ZentafenConfig.ACTIVE_ORDER_HANDLE);
                mIntent.putExtra("message", order_id);
                mIntent.putExtra("service_order_type", serviceType);
                mContext.sendBroadcast(mIntent);
                try {
                    // Waits on this thread's own monitor, the one check() notifies, so a change to
                    // the order table cuts the wait short.
                    synchronized (this) {
                        wait(WAIT_TIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

            }

        }

        public synchronized void check() {
            notifyAll();
        }
    }

    /**
     * Each round waits up to two minutes or until startSending, then tries to upload every cached
     * entry in list order.
     */
    private class SendCache extends Thread {

        private static final int WAIT_CYCLE_INTERVAL = 1000 * 120;

        @Override
        public void run() {
            Logger.d(TAG, "SendCache will be start!");
            while (!interrupted()) {
                synchronized (this) {
                    try {
                        // The wait comes first, so nothing is sent at startup until a notify
                        // arrives or two minutes pass.
                        wait(WAIT_CYCLE_INTERVAL);
                        Logger.d(TAG, "SendCache while wait() wakeup");
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                ArrayList<CacheEntry> cacheEntryList = ZentafenProviderData.getInStance(mContext)
                        .getCacheEntryList();
                if (cacheEntryList != null) {
                    try {
                        for (int i = 0; i < cacheEntryList.size(); i++) {
                            Logger.d(TAG, "OrderCache id：" + cacheEntryList.get(i).get_id());
                        }

                        // Each entry gets up to three attempts. An attempt made while offline
                        // counts too and is retried at once without waiting, so with no network
                        // all three are used up immediately.
                        for (int i = 0; i < cacheEntryList.size(); i++) {
                            int j = 0;
                            for (j = 0; j < 3; j++) {
                                if (NetUtil.isNetConnected(mContext)) {
                                    HashMap<String, Object> param = new HashMap<String, Object>();
                                    param.put("order_id", cacheEntryList.get(i).getOrder_id());
                                    param.put("method", cacheEntryList.get(i).getMethod());
                                    param.put("latitude", cacheEntryList.get(i).getLatitude());
                                    param.put("longitude", cacheEntryList.get(i).getLongitude());
                                    param.put("provider", cacheEntryList.get(i).getProvider());
                                    param.put("in_coord_type", cacheEntryList.get(i)
                                            .getCoordinate());
                                    // Milliseconds become whole seconds by integer division; 1500
                                    // ms is sent as 1.
                                    param.put("time", cacheEntryList.get(i).getTime() / 1000);
                                    param.put("start_time", cacheEntryList.get(i).getStart_date());
                                    // end_time is added only when the entry has a non-empty end
                                    // date.
                                    if(cacheEntryList.get(i).getEnd_date()!=null&&!TextUtils.isEmpty(cacheEntryList.get(i).getEnd_date())){
                                        param.put("end_time", cacheEntryList.get(i).getEnd_date());
                                    }
                                    param.put("supercritical", cacheEntryList.get(i)
                                            .getSupercritical());
                                    param.put("deadhead_distance", cacheEntryList.get(i).getDeadhead_distance());
                                    param.put("parking_amount", cacheEntryList.get(i).getParking_amount());
                                    param.put("highway_amount", cacheEntryList.get(i).getHighway_amount());
                                    param.put("receive_amount", cacheEntryList.get(i).getReceive_amount());
                                    param.put("mileage", cacheEntryList.get(i).getInput_distance());
                                    // Task id 3 is the id that refresh checks before handing a
                                    // result back to this thread.
                                    Task task = new Task(3, param);
                                    Logger.e(TAG, "cache method:" + cacheEntryList.get(i).getMethod());
                                    Logger.d(TAG, "系统记录公里数："+cacheEntryList.get(i).getSupercritical());
                                    
                                    // The flag is cleared before newTask, under the same monitor
                                    // refresh uses, so a result that arrives right after
                                    // submission is not lost.
                                    synchronized (this) {
                                        orderResultReady = false;
                                    }
                                    OrderTaskService.getInstance(mContext).newTask(task);
                                    // Only the result delivered by refresh ends this wait;
                                    // orderOperate then holds that result.
                                    synchronized (this) {
                                        try {
                                            while (!orderResultReady) {
                                                // wait() releases the monitor, which lets refresh
                                                // enter, set the flag and notify.
                                                wait();
                                            }
                                            Logger.d(TAG, "SendCache for wait() wakeup");
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            // An interrupt while waiting for a result stops the
                                            // thread outright.
                                            return;
                                        }
                                    }
                                    // On success the cache entry is removed. If it was an End call
                                    // and the order is already settled, the local order row is
                                    // deleted as well. A non-numeric order id makes parseLong
                                    // throw, and the outer catch then drops the rest of the round.
                                    if (orderOperate) {
                                        ZentafenProviderData.getInStance(mContext).deleteCacheEntry(
                                                cacheEntryList.get(i).get_id());
                                        OrderEntry orderEntry = ZentafenProviderData.getInStance(
                                                mContext).getOrderEntryById(
                                                cacheEntryList.get(i).getOrder_id());
                                        if (orderEntry != null) {
                                            if (OrderTaskService.OpStatus.End.getValue().equalsIgnoreCase(
                                                    cacheEntryList.get(i).getMethod())
                                                    && orderEntry.getB_status() == OrderBalanceStatus.SETTLEMENTED
                                                            .getValue()) {
                                                ZentafenProviderData.getInStance(mContext)
                                                        .deleteOrderById(
                                                                Long.parseLong(cacheEntryList.get(i)
                                                                        .getOrder_id()));
                                            }
                                        }
                                        Logger.d(TAG, "order_id：" + cacheEntryList.get(i).getOrder_id()
                                                + "syn  Method:" + cacheEntryList.get(i).getMethod()
                                                + " success");
                                        break;
                                    } else {
                                        Logger.d(TAG, "order_id fail：" + cacheEntryList.get(i).getOrder_id());
                                        // A failed result uses up one attempt and the same entry
                                        // is sent again.
                                        continue;
                                    }
                                } else {
                                    Logger.d(TAG, "network disconnect");
                                    continue;
                                }
                            }
                            int orderCacheCount = getOrderCacheCount();
                            Logger.d(TAG, "orderCacheCount:" + orderCacheCount);
                            // j reaches 3 only when all three attempts failed. Listeners are then
                            // told false, and the round stops so later entries stay queued in
                            // order until the next wakeup.
                            if (j == 3) {
                                for (OrderCacheListener listener : orderCacheListenerList) {
                                    listener.updateOrderCacheStatus(false, orderCacheCount);
                                }
                                Logger.d(TAG, "3 time order_id fail：" + cacheEntryList.get(i).getOrder_id());
                                break;
                            } else {
                                // After a success the count is read following the deletion, so
                                // listeners receive the number of entries still queued.
                                for (OrderCacheListener listener : orderCacheListenerList) {
                                    listener.updateOrderCacheStatus(true, orderCacheCount);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Wakes either the periodic wait or the wait for a task result. The result wait checks
         * orderResultReady again, so only a real result ends it.
         */
        public synchronized void startSending() {
            notifyAll();
        }
    }

    /**
     * param[0] is the task id and param[1] the result, both Integer. A null result stays -1 and
     * counts as failure, and only task 3 is handled. A cast or index error is caught and printed.
     */
    @Override
    public void refresh(Object... param) {
        try {
            Logger.d(TAG, "refresh operate result ----  1");

            int id = (Integer) param[0];
            int result = -1;
            if (param[1] != null) {
                result = (Integer) param[1];
                Logger.d(TAG, "refresh operate result ----  not null");
            } else {
                Logger.d(TAG, "refresh operate result ----  null");
            }

            if (id == 3) {
                Logger.d(TAG, "refresh operate result:" + result);
                if (result == ZentafenConfig.ORDERSUCCESS) {
                    orderOperate = true;
                } else {
                    orderOperate = false;
                }
                // Locking sendCacheThread is the same monitor SendCache waits on, so setting the
                // flag and notifying is atomic with respect to its check.
                synchronized (sendCacheThread) {
                    orderResultReady = true;
                    sendCacheThread.startSending();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initTask() {

    }

    /**
     * onChange runs on the thread of the Handler given at construction and makes CheckOrder rescan
     * at once.
     */
    private final class OrderObserver extends ContentObserver {

        public OrderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.d(TAG, "order table change.");
            checkOrder.check();
        }
    }

    /**
     * A change to the cache table makes SendCache start a send round without waiting for its
     * timer.
     */
    private final class CacheObserver extends ContentObserver {

        public CacheObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.d(TAG, "cache table change.");
            sendCacheThread.startSending();
        }
    }

    /**
     * Closes one service period of a started order. The end date becomes the day maximum of its
     * start date and service_time grows by one. The order is completed if
     * DateUtil.compare(endDate, now, false) holds or the count reaches nubmer_time, and otherwise
     * goes back to READY. It then saves the order, queues an End cache entry for SendCache and
     * broadcasts ORDER_AUTO_COMPLETED.
     */
    public void processNotComplete(OrderEntry order) {
        order.setEndType(0);
        float latitude = 0;
        float longitude = 0;
        if (LocationAPI.getLastKnownLocation() != null) {
            latitude = (float) LocationAPI.getLastKnownLocation().getLatitude();
            longitude = (float) LocationAPI.getLastKnownLocation().getLongitude();
        }
        long endMaxTime = DateUtil.getDayMaxTime(order.getStartDate());
        order.setEndDate(endMaxTime);
        order.setService_time(order.getService_time() + 1);
        Logger.d(TAG, "完成order");
        if (DateUtil.compare(order.getEndDate(), DateUtil.getSystemTime(mContext), false)) {
            order.setStatus(OrderStatus.COMPLETED.getValue());
        } else {
            // With nubmer_time 5, a service_time going from 4 to 5 completes the order, while one
            // going from 3 to 4 leaves it READY.
            if (order.getService_time() == order.getNubmer_time()) {
                order.setStatus(OrderStatus.COMPLETED.getValue());
            } else {
                order.setStatus(OrderStatus.READY.getValue());
            }
        }
        ZentafenProviderData.getInStance(mContext).SetOrderEntry(order);
        // The End cache entry is what SendCache later uploads with method End.
        CacheEntry cacheEntry = ZentafenProviderData.getInStance(mContext).makeCacheEntry(order,
                OrderTaskService.OpStatus.End, null);
        ZentafenProviderData.getInStance(mContext).setCacheEntry(cacheEntry);
        mContext.sendBroadcast(new Intent(ZentafenConfig.ORDER_AUTO_COMPLETED));
    }

    /**
     * Unregisters first so no further results or table changes reach this service. The interrupts
     * make both threads' waits throw, which ends them. Clearing instance lets the next getInstance
     * build a new service.
     */
    public void Destroy() {
        OrderTaskService.getInstance(mContext).removeImpIOrderActivity(FLAG_ID);
        mContext.getContentResolver().unregisterContentObserver(cacheObserver);
        mContext.getContentResolver().unregisterContentObserver(orderObserver);
        sendCacheThread.interrupt();
        checkOrder.interrupt();
        instance = null;
    }

    /**
     * Read from the provider on every call, so it reflects deletions SendCache has already made.
     */
    public int getOrderCacheCount() {
        int orderCacheCount = ZentafenProviderData.getInStance(mContext).getCacheEntryCount();
        return orderCacheCount;
    }

    /**
     * Starts a send round now instead of at the next two-minute timeout.
     */
    public void OrderCacheSending() {
        sendCacheThread.startSending();
    }

    public interface OrderCacheListener {
        public void updateOrderCacheStatus(boolean success, int orderCacheCount);
    }

    /**
     * The same listener may be added more than once and would then be called once per copy; this
     * method always returns true.
     */
    public boolean registerOrderCacheListener(OrderCacheListener ol) {
        orderCacheListenerList.add(ol);
        return true;
    }

    public boolean unregisterOrderCacheListener(OrderCacheListener ol) {
        return orderCacheListenerList.remove(ol);
    }

}
