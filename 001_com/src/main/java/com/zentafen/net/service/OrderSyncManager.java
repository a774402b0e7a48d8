/*
 * Keeps one shared manager that uploads locally cached order operations to the server and
 * regularly broadcasts which order needs the driver's attention. Construction registers observers
 * on the cache and order tables and starts two daemon threads. CacheUploadThread sends each cache
 * entry through OrderTaskService, then blocks until onEvent reports the result for service number
 * 3. OrderRemindThread scans active orders, auto-completes day, week, month and year orders and
 * broadcasts one order id and type per round. Table changes wake the matching thread early, and
 * release undoes all of this.
 */
package com.zentafen.net.service;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentafen.DriverConstants;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.OrderStatusHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.service.ZentafenService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrderSyncManager implements EventListener {
    /**
     * Guards first creation in getInstance; instance is volatile so the unlocked fast path sees a
     * fully built object.
     */
    private final static Object lock = new Object();
    private static volatile OrderSyncManager instance;

    /**
     * One Intent reused for every reminder broadcast; its action, component and extras are
     * overwritten each round.
     */
    private Intent broadcastIntent = new Intent();
    private OrderChangeObserver orderObserver;
    private CacheChangeObserver cacheObserver;
    private OrderRemindThread orderRemindThread;
    private CacheUploadThread cacheUploadThread;
    private Context context;
    /**
     * Set false while an upload request is in flight and true once onEvent gets a reply. The
     * upload thread's wakeUp only notifies when this is true.
     */
    private boolean idle = true;
    /**
     * Cleared before each enqueue and set by onEvent from the HTTP result; the upload thread reads
     * it once its wait ends.
     */
    private boolean lastSyncOk;
    /**
     * Copy-on-write so listeners can be added or removed while the upload thread is iterating
     * them.
     */
    private List<SyncListener> listeners;
    private long nextCheckTime = 0;

    /**
     * The observers get main-looper handlers, so their onChange runs on the main thread and only
     * wakes a worker thread. The manager is stored in OrderTaskService under a fixed key, and
     * release removes it with the same key.
     */
    private OrderSyncManager(Context context) {
        listeners = new CopyOnWriteArrayList<SyncListener>();

        this.cacheObserver = null;
        this.orderObserver = null;
        this.context = context;
        cacheObserver = new CacheChangeObserver(new Handler(Looper
                .getMainLooper()));
        orderObserver = new OrderChangeObserver(new Handler(Looper
                .getMainLooper()));
        this.context.getContentResolver().registerContentObserver(
                DriverConstants.cacheTableUri, true, cacheObserver);
        this.context.getContentResolver().registerContentObserver(
                DriverConstants.orderTableUri, true, orderObserver);
        cacheUploadThread = new CacheUploadThread();
        cacheUploadThread.setDaemon(true);
        cacheUploadThread.start();
        orderRemindThread = new OrderRemindThread();
        orderRemindThread.setDaemon(true);
        orderRemindThread.start();
        OrderTaskService.getInstance(this.context).putCachedObject(
                4611686018427387903L, this);
    }

    /**
     * The context passed on the first call is kept, and later arguments are ignored. After release
     * clears instance, the next call builds a new manager with new threads and observers.
     */
    public static OrderSyncManager getInstance(Context context) {
        if (instance != null)
            return instance;

        synchronized (lock) {
            if (instance == null)
                instance = new OrderSyncManager(context);
        }
        return instance;
    }

    @Override
    public void onEvent(Object... params) {
        try {
            int serviceNo = (Integer) params[0];
            // 判断请求是否成功发出
            int result = -1;
            if (params[1] != null) {
                result = (Integer) params[1];
            } else {
                idle = true;
            }

            switch (serviceNo) {
                // 订单同步请求
                case 3:
                    if (result == DriverConstants.httpOk) {
                        lastSyncOk = true;
                    } else {
                        // 网络错误或者服务器端错误
                        lastSyncOk = false;
                    }
                    idle = true;
                    cacheUploadThread.wakeUp();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first entry returned by listFinishedOrders becomes ZentafenService.currentOrder, or null
     * when the list is null or empty.
     */
    private void loadCurrentOrder() {
        ArrayList<OrderEntry> finishedOrders = OrderManager.getInstance().listFinishedOrders();
        if (finishedOrders == null || finishedOrders.size() == 0) {
            ZentafenService.currentOrder = null;
        } else {
            ZentafenService.currentOrder = finishedOrders.get(0);
        }
    }

    /**
     * Closes one service day: the end date becomes the end of the start date's day and
     * service_time goes up by one. Example: with nubmer_time 5, a service_time of 4 becomes 5 and
     * the order is COMPLETED, while 2 becomes 3 and the order returns to READY. The order is also
     * COMPLETED whenever isDayAfter(endDate, server time, false) holds. An End cache entry is then
     * saved, so the upload thread reports it.
     */
    public void completeOrder(OrderEntry order) {

        order.setEndType(0);
        order.setEndDate(DateUtil2.getEndOfDayMillis(order.getStartDate()));
        order.setService_time(order.getService_time() + 1);

        if (DateUtil2.isDayAfter(order.getEndDate(), DateUtil2.getServerTime(), false)) {
            order.setStatus(OrderStatus.COMPLETED.getValue());
        } else if (order.getService_time() == order.getNubmer_time()) {
            order.setStatus(OrderStatus.COMPLETED.getValue());
        } else {
            order.setStatus(OrderStatus.READY.getValue());
        }

        OrderManager.getInstance().saveOrder(order);

        CacheEntry cacheEntry = OrderManager.getInstance().buildCacheEntry(order, OrderTaskService.OpStatus.End, null);
        OrderManager.getInstance().saveCacheEntry(cacheEntry);
        Intent intent = new Intent(DriverConstants.orderAutoCompletedActivity);
        context.sendBroadcast(intent);
    }

    /**
     * Unregisters both observers before interrupting the threads, so no onChange can call wakeUp
     * on a stopping thread. An interrupt makes either thread return from its wait.
     */
    public void release() {
        ContentResolver cr;

        OrderTaskService.getInstance(context).removeCachedObject(
                4611686018427387903L);
        if (context != null) {
            cr = context.getContentResolver();
            if (cacheObserver != null) {
                cr.unregisterContentObserver(cacheObserver);
                cacheObserver = null;
            }
            if (orderObserver != null) {
                cr.unregisterContentObserver(orderObserver);
                orderObserver = null;
            }
        }
        cacheUploadThread.interrupt();
        orderRemindThread.interrupt();
        instance = null;
    }

    // 进行缓存数据上传
    private class CacheUploadThread extends Thread {
        /**
         * Each round lists the cache entries and pauses up to two minutes, or until wakeUp, when
         * there are none or the last round failed, then reloads. Entries are sent in list order
         * with up to three attempts each. An entry that fails all three stops the round, so later
         * entries are never sent ahead of it.
         */
        @Override
        public void run() {

            int i;
            // 上一轮有缓存数据上传失败，下一轮先等待
            boolean uploadFailed = false;

            while (!interrupted()) {
                boolean reload = false;

                ArrayList<CacheEntry> cacheEntries = OrderManager.getInstance()
                        .listCacheEntries();

                synchronized (this) {
                    try {
                        if (cacheEntries == null || cacheEntries.size() == 0
                                || uploadFailed) {
                            // Waiting needs this thread object's monitor, which the synchronized
                            // wakeUp also takes.
                            this.wait(2 * 60 * 1000);
                            reload = true;
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Cleared after the pause, so one failure causes only one two-minute wait.
                uploadFailed = false;

                if (reload) {
                    cacheEntries = OrderManager.getInstance().listCacheEntries();
                }

                if (cacheEntries == null)
                    continue;

                try {
                    for (i = 0; i < cacheEntries.size(); i++) {
                        int j;
                        for (j = 0; j < 3; j++) {
                            // 检测网络是否可用
                            if (!NetworkUtils.isNetworkConnected(context)) {
                                // An offline check uses up an attempt without waiting, so three
                                // quick offline checks mark the round failed and lead to the
                                // two-minute pause.
                                continue;
                            }
                            idle = false;
                            Map<String, Object> params = new HashMap<String, Object>();
                            CacheEntry entry = cacheEntries.get(i);
                            params.put("order_id", entry.getOrder_id());
                            params.put("method", entry.getMethod());
                            params.put("latitude", entry.getLatitude());
                            params.put("longitude", entry.getLongitude());
                            params.put("provider", entry.getProvider());
                            params.put("in_coord_type", entry.getCoordinate());
                            // Milliseconds are sent as whole seconds; for example, 12,345,678 ms
                            // becomes 12,345.
                            params.put("time", entry.getTime() / 1000L);
                            params.put("start_time", entry.getStart_date());
                            if (entry.getEnd_date() != null
                                    && !TextUtils.isEmpty(entry.getEnd_date())) {
                                params.put("end_time", entry.getEnd_date());
                            }

                            //------------超临界 点上传----------------
                            // 超临界条件
                            params.put("supercritical", entry.getSupercritical());
                            // 空驶距离
                            params.put("deadhead_distance", entry.getDeadhead_distance());
                            //------------添加停车费金额上传----------------
                            params.put("parking_amount", entry.getParking_amount());
                            //------------添加高速费金额上传----------------
                            params.put("highway_amount", entry.getHighway_amount());
                            params.put("receive_amount", entry.getReceive_amount());
                            // ------------添加打表里程----------------
                            params.put("mileage", entry.getInput_distance());
                            //------------添加是否是打表订单----------------
                            if (OrderRules.isMeterOrderOpen()) {
                                params.put("taxi_meter_amount", entry.getTaxiAmount());
                                params.put("is_offline", entry.getIsOffline());
                            }

                            //------------结单提交预估的高速费----------------
                            if (entry.getMethod().equals(OrderTaskService.OpStatus.End.getValue())) {
                                params.put("estimate_highway_amount", entry.getEstimateHighwayAmount());
                            }
                            RequestPacket packet = new RequestPacket(
                                    3, params);

                            idle = false;
                            lastSyncOk = false;
                            // Enqueuing while holding the monitor means onEvent's wakeUp cannot
                            // notify before wait() releases it, so the reply is never missed. The
                            // wait has no timeout and ends only through wakeUp with idle true, or
                            // an interrupt.
                            synchronized (this) {
                                try {
                                    OrderTaskService.getInstance(context).enqueue(packet);
                                    wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }

                            // On success, the cache row is cleared by its _id. For an End entry
                            // whose order is settled, the local order is also deleted, using
                            // order_id parsed as a long. The break ends the retries for this
                            // entry.
                            if (lastSyncOk) {
                                CacheEntry e1 = cacheEntries.get(i);
                                // 清除订单缓存
                                OrderManager.getInstance().clearOrder(
                                        e1.get_id());
                                OrderEntry order = OrderManager.getInstance()
                                        .findOrderByNo(e1.getOrder_id());
                                // 已经清算完成
                                if (order != null
                                        && OrderTaskService.OpStatus.End.getValue().equalsIgnoreCase(e1.getMethod())
                                        && order.getB_status() == OrderBalanceStatus.SETTLEMENTED.getValue()) {
                                    // 订单同步完成在本机删除订单历史
                                    OrderManager.getInstance().deleteOrder(
                                            Long.parseLong(e1.getOrder_id()));
                                }
                                break;
                            }
                        }

                        // Recounted after each entry so listeners see the current backlog.
                        int pendingCount = getPendingCount();

                        // j reaches 3 only when no attempt hit the success break.
                        if (j == 3) {
                            // 三次都未成功，广播同步失败消息
                            for (SyncListener sl : listeners) {
                                sl.onSync(false, pendingCount);
                            }
                            uploadFailed = true;
                            break;
                        }
                        // 先广播同步成功消息
                        for (SyncListener sl : listeners) {
                            sl.onSync(true, pendingCount);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the current round. uploadFailed stays false, so the next
                    // round does not pause unless the list is empty.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Gated on idle, so a table change while a request is in flight cannot end the wait for
         * its reply early.
         */
        public synchronized void wakeUp() {
            if (idle)
                notifyAll();
        }
    }

    /**
     * Each round picks one order id and type and broadcasts them, then waits. Started orders come
     * first, then immediate orders waiting on dispatch, then orders due within the hour. Each
     * later check runs only while ready is true.
     */
    private class OrderRemindThread extends Thread {
        private OrderEntry currentOrder;
        private long waitMillis = 60 * 1000;
        private long orderId = 0;
        private String orderType = "service_order_type_normal";
        /**
         * Each entry of the first scan sets this, so after the scan it holds the value from the
         * last entry seen or from the entry that ended the scan with break.
         */
        private boolean ready = true;

        @Override
        public void run() {
            while (!interrupted()) {
                ArrayList<OrderEntry> entries = null;
                // Reset every round so an old id is not broadcast when nothing qualifies.
                orderId = 0;
                orderType = "service_order_type_normal";
                // 刷新当前订单
                loadCurrentOrder();
                entries = OrderManager.getInstance().listActiveOrders();
                if (entries != null && entries.size() > 0) {
                    // 检测出结单时间执行自动结单
                    for (int i = 0; i < entries.size(); i++) {
                        currentOrder = entries.get(i);
                        if (currentOrder.getStatus() == OrderStatus.STARTED
                                .getValue()) {
                            //-----------------服务时长自动结单--------------------
                            if (currentOrder.getType().equals(OrderType.YEAR) || currentOrder.getType().equals(OrderType.DAY)
                                    || currentOrder.getType().equals(OrderType.WEEK) || currentOrder.getType().equals(OrderType.MONTH)) {
                                // 到时自动结单的预约服务订单提醒不发送
                                long currentTime = DateUtil2.getServerTime();
                                nextCheckTime = DateUtil2.getEndOfDayMillis(currentTime);
                                // && binds tighter than ||, so auto-completion runs inside the
                                // last 59 seconds before the end of the server day, or whenever
                                // isDayAfter(startDate, now, true) holds. After completion the
                                // scan goes on to the next entry.
                                if (currentTime > nextCheckTime - 59 * 1000 && currentTime < nextCheckTime
                                        || DateUtil2.isDayAfter(currentOrder.getStartDate(), currentTime, true)) {
                                    // 实行自动结单
                                    completeOrder(currentOrder);
                                    ready = true;
                                } else {
                                    orderId = currentOrder.getId();
                                    orderType = "service_order_type_started";
                                    ready = false;
                                    break;
                                }
                            } else {
                                // 非预约服务订单发送提醒
                                orderId = currentOrder.getId();
                                orderType = "service_order_type_started";
                                ready = false;
                                break;
                            }
                        } else {
                            ready = true;
                        }
                    }

                    // The order state is refreshed only when the started-order scan chose nothing.
                    if (ready) {
                        OrderStatusHelper.refreshOrderState();
                    }

                    // 有当前有效订单，判断是否需要预约订单提醒
                    // 及时订单检查
                    if (ready) {
                        for (int i = 0; i < entries.size(); i++) {
                            currentOrder = entries.get(i);
                            // An immediate order with waitStrategic 1 takes type handle and stops
                            // the scan. Immediate orders with other values leave ready unchanged.
                            if (currentOrder.getAsap() == 1) {
                                if (currentOrder.getWaitStrategic() == 1) {
                                    // 存在需要等待调度分单的即时订单，需要马上提醒
                                    orderId = currentOrder.getId();
                                    orderType = "service_order_type_handle";
                                    ready = false;
                                    break;
                                }
                            } else {
                                ready = true;
                            }
                        }
                    }

                    // 预约订单检查
                    // 只有当前没有即将开始的有效订单则检查future时间是否可以提醒
                    if (ready) {
                        List<OrderEntry> futureEntries = new ArrayList<OrderEntry>();
                        for (int i = 0; i < entries.size(); i++) {
                            currentOrder = entries.get(i);
                            if (currentOrder.getStatus() == OrderStatus.NOTSTARTED
                                    .getValue()
                                    || currentOrder.getStatus() == OrderStatus.READY
                                    .getValue()) {
                                long currentTime = DateUtil2.getServerTime();
                                // time_from must lie strictly between now and now plus 3,600,000
                                // ms. For example, with now at 0, a time_from of 1,800,000
                                // qualifies and one of 3,600,000 does not. The airport branch
                                // assigns the same window.
                                long timeBefor = currentTime + 1000 * 60 * 60;
                                if (currentOrder.getType().toString()
                                        .equalsIgnoreCase(OrderType.FROM_AIRPORT.toString())) {
                                    timeBefor = currentTime + 1000 * 60 * 60;
                                }
                                if (currentTime < currentOrder.getTime_from()
                                        && currentOrder.getTime_from() < timeBefor) {
                                    // 未开始、已接未出发、订单开始时间在一小时内
                                    if (currentOrder.getWaitStrategic() == 1) {
                                        futureEntries.add(currentOrder);
                                    }
                                }
                            }
                        }

                        // 对需要处理的订单进行时间排序，先处理最近开始的订单
                        Collections.sort(futureEntries);

                        // The first element after sorting by OrderEntry's own ordering is the one
                        // reported.
                        if (futureEntries.size() > 0) {
                            // 有需要处理的未来订单
                            orderId = futureEntries.get(0).getId();
                            orderType = "service_order_type_handle";
                        }
                    }
                    // One minute between rounds while active orders exist and 30 minutes when
                    // there are none; order-table changes wake the thread sooner.
                    waitMillis = 60 * 1000L;
                } else {
                    orderId = 0;
                    orderType = "service_order_type_normal";
                    waitMillis = 30 * 60 * 1000L;
                }

                // Sent every round, even when the chosen id and type have not changed.
                broadcastIntent.setAction(DriverConstants.orderHandleActivity);
                broadcastIntent.setComponent(new ComponentName(
                        "com.zentafen",
                        "com.zentafen.BroadcastReceiverOrderRemind"));
                broadcastIntent.putExtra("message", orderId);
                broadcastIntent.putExtra("service_order_type", orderType);
                context.sendBroadcast(broadcastIntent);

                try {
                    synchronized (this) {
                        // An interrupt raises an exception here and the thread returns.
                        wait(waitMillis);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        /**
         * Unlike the upload thread, this wakeUp always notifies.
         */
        public synchronized void wakeUp() {
            notifyAll();
        }
    }

    public int getPendingCount() {
        // Returns the count from countOrders; it is passed to listeners as the pending number.
        return OrderManager.getInstance().countOrders();
    }

    public void triggerCacheSync() {
        // Gated by idle, so it has no effect while an upload request is awaiting its reply.
        cacheUploadThread.wakeUp();
    }

    private final class CacheChangeObserver extends ContentObserver {

        public CacheChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log2.d("OrderService", "cache table change.");
            cacheUploadThread.wakeUp();
        }
    }

    private final class OrderChangeObserver extends ContentObserver {

        public OrderChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log2.d("OrderService", "order table change.");
            orderRemindThread.wakeUp();
        }
    }

    public interface SyncListener {
        public void onSync(boolean success, int pending);
    }

    public boolean addListener(SyncListener listener) {
        // Always returns true. The copy-on-write list accepts duplicates, so a listener added
        // twice is called twice.
        listeners.add(listener);
        return true;
    }

    public boolean removeListener(SyncListener listener) {
        return listeners.remove(listener);
    }
}
