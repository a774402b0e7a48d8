/*
 * Answers order and session questions from OrderManager's active orders, the OrderStatus values
 * and the application's auto-refresh flag.
 */
package com.zentafen.libs.utils;

import android.content.Context;

import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

import java.util.List;

public class OrderUtils {

    /**
     * Returns true as soon as one active order carries the STARTED status value. A null or empty
     * list gives false.
     */
    public static boolean hasStartedOrder(Context context) {
        List<OrderEntry> orderEntries = OrderManager.getInstance().listActiveOrders();

        if (orderEntries != null) {
            for (OrderEntry order : orderEntries) {
                if (order.getStatus() == OrderStatus.STARTED.getValue()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the toString of the first OrderStatus whose value matches, or "" when none matches.
     */
    public static String getStatusName(int statusValue) {
        String statusName = "";

        OrderStatus[] statusInfos = OrderStatus.values();
        if (statusInfos != null) {
            for (int i = 0; i < statusInfos.length; i++) {
                if (statusInfos[i].getValue() == statusValue) {
                    statusName = statusInfos[i].toString();
                    break;
                }
            }
        }

        return statusName;
    }

    /**
     * The session counts as active exactly when the application reports auto-refresh on.
     */
    public static boolean hasActiveSession() {
        return ZentafenApplication.getInstance().isAutoRefresh();
    }
}
