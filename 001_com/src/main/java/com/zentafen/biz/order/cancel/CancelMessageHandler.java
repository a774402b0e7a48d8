/*
 * Handles a pushed order-cancellation JSON message. For each new order id it saves a cancel
 * message and clears the app's in-service state when that order is the one being served. It then
 * either cleans up the order quietly and posts an event, or opens the cancel screen, and always
 * sends a broadcast afterwards. Two lazily created id lists, keyed by type 0 and 1, record which
 * orders were already handled, so a repeated push for the same id is skipped until it is
 * untracked. The lists live only in memory and are not synchronized.
 */
package com.zentafen.biz.order.cancel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.OrderCancelEvent;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.broadcast.OrderBroadcaster;
import com.zentafen.biz.order.ui.OrderCancelActivity;
import com.zentafen.data.MessageColumn;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.config.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class CancelMessageHandler {

    private static CancelMessageHandler instance;

    /**
     * Lists are created on the first getIdList call for their type and start with capacity 5.
     */
    private ArrayList<Long> normalCancelIds;    //0:普通取消
    private ArrayList<Long> sysCancelIds;       //1:系统解约

    private CancelMessageHandler() {
    }

    public synchronized static CancelMessageHandler getInstance() {

        if (instance == null) {

            instance = new CancelMessageHandler();
        }

        return instance;
    }

    /**
     * The contains check keeps each id at most once per list.
     */
    public void track(long id, int type) {
        if (!getIdList(type).contains(id)) {
            getIdList(type).add(id);
        }

    }

    public boolean isTracked(long id, int type) {
        return getIdList(type).contains(id);
    }


    /**
     * The long argument is boxed to Long, so remove(Object) is chosen and the id is removed by
     * value, not used as an index.
     */
    public void untrack(long id, int type) {

        if (isTracked(id, type)) {
            getIdList(type).remove(id);
        }
    }

    @NonNull
    private ArrayList<Long> getIdList(int type) {

        switch (type) {

            case 0:    //普通取消

                if (normalCancelIds == null) {
                    normalCancelIds = new ArrayList<>(5);
                }
                return normalCancelIds;
            case 1:    //系统解约

                if (sysCancelIds == null) {
                    sysCancelIds = new ArrayList<>(5);
                }
                return sysCancelIds;
            // Any other type gets a fresh throwaway list, so tracking it has no lasting effect and
            // isTracked is always false.
            default:
                return new ArrayList<>(5);
        }
    }


    public void onCancelMessage(JSONObject order, Context context) {


        JSONObject orderObj = order.optJSONObject("order");
        // A missing order_id gives "" from optString, and Long.valueOf then throws
        // NumberFormatException; the message must carry a numeric id.
        long orderId = Long.valueOf(orderObj.optString("order_id"));
        int sysCancel = 0;
        // Any non-empty syscancel value, even "0", marks the cancel as a system one.
        if (!TextUtils.isEmpty(orderObj.optString("syscancel"))) {

            sysCancel = 1;
        }

        // 清除正在服务中的状态
        final String inServiceOrderId = ZentafenApplication.getInstance().getServiceOrderId();
        // The served id is parsed only when it is non-empty, which avoids a parse error on "".
        if (!PhoneUtils.isAnyEmpty(inServiceOrderId) && orderId == Long.valueOf(inServiceOrderId)) {
            ZentafenApplication.getInstance().setInService(false, "");
        }

        // With no content, order 123 gives the text "123订单已取消".
        String voiceContent = orderObj.optString("content", String.format("%s订单已取消", orderId));
        Double sharingAmount = orderObj.optDouble("sharing_amount", 0);

        MessageEntry msg = new MessageEntry();

        // Ids of 0 or less, and ids already in list 1, get no message, no screen and no broadcast.
        // Every handled cancel is tracked under type 1, whatever sysCancel is.
        if (orderId > 0 && !CancelMessageHandler.getInstance().
                isTracked(orderId, 1)) {
            msg.setType(MessageColumn.MSG_TYPE_4_ORDER_CANCLE);
            msg.setMsgId(orderId);
            msg.setSyscancel(sysCancel);
            msg.setContent(voiceContent);
            msg.setVoice_content(voiceContent);
            msg.setReceiver_date(System.currentTimeMillis());
            msg.setSharing_amount(sharingAmount);
            OrderManager.getInstance().saveMessage(msg);
            track(orderId, 1);
            OrderEntry orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
            // Only auto-accepted orders with wait strategy 0 are cleaned up without UI. Every
            // other case goes to the cancel screen, which opens only if the order is found.
            if (orderEntry != null && orderEntry.isDriverAcceptAuto()) {
                if (orderEntry.getWaitStrategic() == 0) {
                    cleanupOrder(orderEntry);
                    RxBus.getInstance().post(new OrderCancelEvent());
                } else {
                    openCancelActivity(context, orderId, msg);
                }
            } else {
                openCancelActivity(context, orderId, msg);
            }


            //发广播
            OrderBroadcaster.getInstance().sendOrderBroadcast(context, orderId);

        }


    }

    /**
     * Updates the stored order state and copies the preferences file named after the order id. It
     * requests stat mode false when this is the current order, then true while any cancelled or
     * running orders remain. Both requests can be sent, with true sent last.
     */
    private void cleanupOrder(OrderEntry orderEntry) {

        if (orderEntry != null) {
            OrderManager.getInstance().updateOrderState(orderEntry);
            if (!PhoneUtils.isAnyEmpty(orderEntry.getId())) {

                PhoneUtils.copySharedPrefs(orderEntry.getId() + ".xml");

            }
        }

        long orderIdLong = PreferenceStore.getInstance().getOrderId();
        if (orderEntry != null && orderEntry.getId() == orderIdLong) {

            ServerRequester.getInstance().requestStatByMode(ZentafenApplication.getInstance(), false);
        }

        ArrayList<OrderEntry> cancelledOrders = OrderManager.getInstance().listCancelledOrders();
        ArrayList<OrderEntry> runningOrder = OrderManager.getInstance().listRunningOrders();

        if (cancelledOrders.size() > 0 || runningOrder.size() > 0) {

            ServerRequester.getInstance().requestStatByMode(ZentafenApplication.getInstance(), true);
        }

    }


    private void openCancelActivity(Context context, long id, MessageEntry msg) {
        OrderEntry order = OrderManager.getInstance().findOrderByNo(String.valueOf(id));

        // open cancel order activity
        if (order != null) {
            Intent cancelActivity = new Intent(context, OrderCancelActivity.class);
            cancelActivity.putExtra("MessageEntry", msg);
            cancelActivity.putExtra("order", (Serializable) order);

            // NEW_TASK lets startActivity work from a non-Activity context; EXCLUDE_FROM_RECENTS
            // keeps the screen out of the recents list.
            cancelActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(cancelActivity);
        }
    }


    /**
     * Removes the id from the type 0 list only, so tracking made under type 1 by onCancelMessage
     * stays. It also deletes the preference key, for example "SP_KEY_ORDER_CANCEL_FLAG42" for id
     * 42.
     */
    public void clearCancelFlag(long orderId) {
        if (normalCancelIds != null) {
            normalCancelIds.remove(orderId);
        }

        PreferenceUtils.removeKey("zentafen.order.running", "SP_KEY_ORDER_CANCEL_FLAG" + orderId);
    }

}
