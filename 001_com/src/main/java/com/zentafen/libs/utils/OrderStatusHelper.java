/*
 * Derives a numeric state code from the first entry in the order manager's history list and posts
 * it as a Code event on RxBus. The code is 100 unless that order's status falls in one of the
 * ranges checked below. The post happens on every call, whether or not the value changed.
 */
package com.zentafen.libs.utils;

import com.zentafen.ConfigManager;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.Code;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

import java.util.ArrayList;

public class OrderStatusHelper {

    /**
     * Holds the last computed code between calls; it is 100 before the first refresh.
     */
    private static int orderState = 100;

    public static void refreshOrderState(){
        final ArrayList<OrderEntry> orderEntries = OrderManager.getInstance().listHistoryOrders();
        if (orderEntries != null) {
            ConfigManager.getInstance(ZentafenApplication.getInstance());
            if (orderEntries.size() > 0) {
                final OrderEntry topOrder = orderEntries.get(0);
                if (topOrder != null) {
                    // Orders whose asap equals 1 can yield 101 as well as 102; any other asap
                    // value yields only 102 or 100.
                    if (topOrder.getAsap() == 1) {
                        // Both bounds are strict here, while the next range includes STARTED and
                        // excludes COMPLETED; the first range that matches wins.
                        if (topOrder.getStatus() > OrderStatus.NEWCOMMING.getValue() && topOrder.getStatus() < OrderStatus.READY.getValue()) {
                            orderState = 101;
                        } else if (topOrder.getStatus() >= OrderStatus.STARTED.getValue() &&
                                topOrder.getStatus() < OrderStatus.COMPLETED.getValue()) {
                            orderState = 102;
                        } else {
                            orderState = 100;
                        }
                    } else {
                        if (topOrder.getStatus() >= OrderStatus.STARTED.getValue() &&
                                topOrder.getStatus() < OrderStatus.COMPLETED.getValue()) {
                            orderState = 102;
                        } else {
                            orderState = 100;
                        }
                    }
                } else {
                    orderState = 100;
                }
            } else {
                orderState = 100;
            }
        } else {
            orderState = 100;
        }
        // Posted even when the state is 100 because the list was null or empty.
        RxBus.getInstance().post(new Code(orderState));

    }
}
