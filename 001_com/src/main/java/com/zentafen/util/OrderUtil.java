/*
 * Static helpers for orders. One looks in the local order store for an order in progress, one
 * turns a status code into the matching OrderStatus name, and the rest read or set the
 * order-filter and route-planning flags held by the application singleton. The int constants are
 * not used by any method here.
 */
package com.zentafen.util;

import android.content.Context;

import com.zentafen.ZentafenApplication;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

import java.util.List;

/**
 * 订单相关
 */

public class OrderUtil {

    public static final int SILENCE_IN_SERVICE = 2;

    public static final int ORDER_RECEIVING_WORKTIME = 3;

    public static final int ORDER_RECEIVING_AIRPORT = 4;

    public static final int ACCEPT_ON_CALL_ORDER = 5;

    public static final int ORDER_RECEIVING_DISTANCE = 6;

    public static final int ACCEPT_ALL_ORDER = 7;

    public static final int ACCEPT_SUBSCRIBE_ORDER = 8;

    public static final int ASAP_AUTO_ACCEPT = 9;
    
    public static final int ORDER_OVERSEA_AUTO_ACCEPT=10;//自动应答

    public static final int ORDER_TYPE = 50;
    
    public static final int ORDER_LIMIT_LINE = 11;

    /**
     * 司机是否有进行中的订单
     * 
     * @return
     */
    public static boolean hasServiceOrder(Context context) {
        // Loads the stored order list through ZentafenProviderData and returns true as soon as one
        // entry has the STARTED status value. A null or empty list returns false.
        ZentafenProviderData mDbData = ZentafenProviderData
                .getInStance(context);

        List<OrderEntry> list = mDbData.getOrderEntryList();

        if (list != null) {
            for (OrderEntry orderEntry : list) {
                if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                    return true;
                }
            }
        }
        return false;

    }
    /**
     * 订单状态描述
     * 
     * @param order_status
     * @return
     */
    public static String getOrderStatusString(int order_status) {
        // Scans every OrderStatus value and returns the toString of the first one whose value
        // matches. When none matches, it returns an empty string rather than null.
        String mdes = "";
        OrderStatus[] vlaues = OrderStatus.values();
        if (vlaues != null) {
            for (int i = 0; i < vlaues.length; i++) {
                if (vlaues[i].getValue() == order_status) {
                    mdes = vlaues[i].toString();
                    return mdes;
                }
            }
        }
        return mdes;
    }

    /**
     * 是否工作时段
     */
    public static boolean filterWorkTime() {
        // This and the getters below read the application's current flag on each call, so they
        // always reflect its latest state and nothing is cached here.
        return ZentafenApplication.getApplication().isAtWorkTime();
    }

    /**
     * 是否机场服务
     */
    public static boolean filterAirport() {
        return ZentafenApplication.getApplication().isAirportService();
    }

    /**
     * 只听即时单
     */
    public static boolean filterJustAsap() {
        return ZentafenApplication.getApplication().isJustAsapOrder();
    }

    /**
     * 只听预约单
     */
    public static boolean filterJustSubscribeOrder() {
        return ZentafenApplication.getApplication().isAcceptSubscribeOrder();
    }

    /**
     * 忽略5公里以外的预约单
     */
    public static boolean filter5moremiles() {
        return ZentafenApplication.getApplication().isIgnore5moremiles();
    }

    /**
     * 是否自动应答
     */
    public static boolean isAutoAcceptOrder() {
        // Returns the application's oversea auto-accept flag.
        return ZentafenApplication.getApplication().isOverseaAcceptOrder();
    }

    /**
     * 是否自动应答（Asp）
     */
    public static boolean isAutoAcceptOrderAsp() {
        // Same as above, but reads the application's separate "Asp" variant of the flag.
        return ZentafenApplication.getApplication().isOverseaAcceptOrderAsp();
    }

    /**
     * 是否限号
     */
    public static boolean isLimitLine() {
        return ZentafenApplication.getApplication().isLimitLine();
    }

    /**
     * 是否推送路线规划
     */
    public static boolean isRouteplanning() {
        return ZentafenApplication.getApplication().isRouteplanning();
    }
    
    /**
     * 设置是否推送路线规划
     */
    public static void setIsRouteplanning(boolean isRouteplanning) {
         // Writes through to the application, so the next isRouteplanning call returns the value
         // given here.
         ZentafenApplication.getApplication().setIsRouteplanning(isRouteplanning);
    }

}
