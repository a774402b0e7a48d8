/*
 * Keeps the in-app order list in step with the local order table and the network. Every refresh
 * runs broadcastOrderList on one shared single-thread executor. That method drops orders whose
 * wait strategy value is 0, marks the user out of service when none remain, and broadcasts the
 * rest. Refreshes are triggered by a content observer on the order table, by a sync-success
 * broadcast, and by a load request while offline; while online, a load request queues a server
 * fetch instead. For drivers, connectivity changes send a load request at most once every ten
 * seconds.
 */
package com.zentafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.net.service.RequestPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderListChangeHandler {
    private static class InstanceHolder {
        public final static OrderListChangeHandler INSTANCE = new OrderListChangeHandler();
    }


    private OrderListChangeHandler() {}

    public static OrderListChangeHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class RefreshRunnable implements Runnable {
        private Context context;
        private int state;

        public RefreshRunnable(Context context, int state) {
            this.context = context;
            this.state = state;
        }

        @Override
        public void run() {
            broadcastOrderList(context, state);
        }
    }

    /**
     * One worker thread runs refreshes one at a time, in the order they were queued.
     */
    private static ExecutorService executor;
    static {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized on the class, so a direct call and a run from the executor do not interleave.
     */
    public static synchronized void broadcastOrderList(Context context, int state) {
        ArrayList<OrderEntry> entries = OrderManager.getInstance().listOrdersByNo("expect_start_time");
        Iterator<OrderEntry> it = entries.iterator();

        // Removing through the iterator avoids a ConcurrentModificationException while filtering
        // the list in place.
        while (it.hasNext()) {
            OrderEntry entry = it.next();
            if(entry.getWaitStrategic() == 0){
                it.remove();
            }
        }
        // An empty list after filtering means there is no active order, so the service state is
        // cleared before the empty list is broadcast.
        if(entries.size() == 0){
            ZentafenApplication.getInstance().setInService(false, "");
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(DriverConstants.loadOrderListSuccessAction);
        broadcastIntent.putParcelableArrayListExtra("orderEntryList", entries);
        context.sendBroadcast(broadcastIntent);
    }

    private ChangeObserver observer;

    public void registerObserver(Context context) {
        // Change callbacks are delivered on the looper of the thread that registers, and true also
        // watches URIs below the order table.
        observer = new ChangeObserver(new Handler(Looper.myLooper()), context);
        context.getContentResolver().registerContentObserver(DriverConstants.orderTableUri, true, observer);

    }

    private class ChangeObserver extends ContentObserver {

        private Context context;

        public ChangeObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Only queues a refresh, so the callback thread never reads the order table itself.
            executor.execute(new RefreshRunnable(context, 1));
        }
    }

    public static class LoadOrderListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Online, a server fetch is queued; offline, the local table is broadcast at once with
            // state -1.
            if (intent.getAction().equals(DriverConstants.loadOrderListAction)) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadOrderList(context);
                } else {
                    executor.execute(new RefreshRunnable(context, -1));
                }
            }
        }

        /**
         * Checks the network again, so a direct call while offline does nothing.
         */
        public void loadOrderList(Context context) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                RequestPacket packet = new RequestPacket(0, null);
                OrderTaskService.getInstance(context).enqueue(packet);
            }
        }

    }

    public static class GetOrderListSuccess extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DriverConstants.synsOrderSuccessAction)) {
                // A missing extra defaults to -1.
                int state = intent.getIntExtra("get_order_state", -1);
                executor.execute(new RefreshRunnable(context, state));
            }
        }
    }

    public static class NetWorkStateChange extends BroadcastReceiver {

        /**
         * Set from server time when the class loads; isFirstCheck lets the first available-network
         * event through even if it falls within ten seconds of that.
         */
        private static long lastCheckTime = DateUtil2.getServerTime();
        private static boolean isFirstCheck = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    long now = DateUtil2.getServerTime();
                    // Debounce example: with the last check at 100000 ms, an event at 106000 is
                    // ignored (6000 ≤ 10000), while one at 111000 goes ahead and becomes the new
                    // mark.
                    if (!isFirstCheck && (now - lastCheckTime <= 10 * 1000)) {
                        return;
                    }
                    if (isFirstCheck) {
                        isFirstCheck = false;
                    }
                    lastCheckTime = now;

                    // Only drivers reload; the broadcast is explicit and addressed to
                    // LoadOrderListBroadcastReceiver.
                    if (ZentafenApplication.getInstance().getUserType().getValue() == UserIndentity.DRIVER
                            .getValue()) {
                        Intent loadOrderListBroadcast = new Intent(context, LoadOrderListBroadcastReceiver.class);
                        loadOrderListBroadcast.setAction(DriverConstants.loadOrderListAction);
                        context.sendBroadcast(loadOrderListBroadcast);
                    }
                }
            }
        }
    }
}
