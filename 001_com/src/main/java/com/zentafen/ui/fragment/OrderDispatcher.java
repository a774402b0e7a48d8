/*
 * Routes a tapped order to the screen that fits its current state. openOrder first refuses to
 * continue when offline with no cached details, then either hands a pending reassignment reminder
 * from the "reassignment_remind" preferences to ReassignmentManager or fetches fresh details
 * behind a loading dialog. checkAndOpenOrder asks the server about reassignment for some
 * auto-accepted orders, and openOrderDetail caches the fetched order, marks it synced and calls
 * startOrderPage, which picks a running-service, bill-confirm or bill-payment screen.
 * sendOrderListRefresh is also called on its own by the servicing-order list.
 */
package com.zentafen.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.oauth.NR;
import com.zentafen.ui.OrderListChangeHandler;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.order.BillConfirmCarActivity;
import com.zentafen.ui.order.BillConfirmTaxiActivity;
import com.zentafen.ui.order.BillPaymentCarActivity;
import com.zentafen.ui.order.BillPaymentTaxiActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.ReassignmentManager;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Singleton with no per-order state; everything about an order travels through parameters and
 * callbacks.
 */
public class OrderDispatcher {
    private static OrderDispatcher instance;

    private OrderDispatcher() {

    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * passing the first null check do not both construct it.
     */
    public static OrderDispatcher getInstance() {
        if (instance == null) {

            synchronized (OrderDispatcher.class) {
                if (instance == null) {
                    instance = new OrderDispatcher();
                }
            }

        }

        return instance;
    }

    /**
     * Does nothing when either argument is null; the callbacks below keep the context until the
     * request finishes.
     */
    public void openOrder(final Context context, final OrderEntry orderEntry) {
        if (orderEntry == null || context == null) {
            return;
        }

        // Kept in a final local so the callbacks can key the sync cache by it.
        final long id = orderEntry.getId();

        //获取已经同步成功的订单详情请求信息
        int isSyncOrdersDetailSuccess = PreferenceStore.getInstance().getSyncOrderDetail(String.valueOf(id));

        // 网络无连接且当前订单没有缓存过订单详情时，提示"请检查网络"
        if ((!NetworkUtils.isNetworkAvailable(context)) && (isSyncOrdersDetailSuccess == -1)) {
            ToastUtils.showLong(context, "请检查网络！");

        } else {
            // A stored reminder holds the order and bid of a reassignment awaiting its result; the
            // zero defaults mean nothing is stored.
            SharedPreferences preferences = PreferenceUtils.getPreferences("reassignment_remind");

            long orderId = preferences.getLong("order_id", 0);
            long biddingId = preferences.getLong("bidding_id", 0);
            double commission = PreferenceUtils.getDoubleFromEditorPrefs(preferences, "commission", 0);

            // The reassignment result is queried only when both ids are set and the reminder
            // belongs to this very order, e.g. a stored order_id of 0 always falls through to the
            // detail fetch.
            if (orderId != 0 && biddingId != 0 && orderId == orderEntry.getId()) {
                ReassignmentManager.getInstance().queryReassignmentResult(context, orderId, biddingId, commission);

            } else {

                // Both callbacks dismiss the dialog, so every outcome of the request closes it.
                LoadingDialogHelper.showLoadingWithText(context, "");
                OrderManager.getInstance().fetchOrderDetails(id, new Callback2<OrderDetailsBean>() {
                    @Override
                    public void onSuccess(OrderDetailsBean bean, String msg) {
                        LoadingDialogHelper.dismissLoading();

                        // The fetched entry may carry a newer status than the list row, so both
                        // are passed on; the list row later supplies only the chat counts.
                        OrderEntry entry = bean.orderEntry;
                        checkAndOpenOrder(context, id, orderEntry, entry);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showShort(context, msg);
                        LoadingDialogHelper.dismissLoading();
                    }
                });
            }
        }

    }

    /**
     * Only auto-accepted orders whose status is at or below NOTSTARTED, or is CANCELLED, go
     * through the reassignment check; any other order, or a null fetched entry, opens directly.
     */
    private void checkAndOpenOrder(final Context context, final long id, final OrderEntry orderEntry, final OrderEntry entry) {
        if (entry != null && entry.isDriverAcceptAuto() && (entry.getStatus() <= OrderStatus.NOTSTARTED.getValue() ||
                entry.getStatus() == OrderStatus.CANCELLED.getValue())) {
            OrderDispatcher.getInstance().fetchReassignStatus(new Callback2<Integer>() {
                @Override
                public void onSuccess(Integer retCode, String msg) {
                    // 200 opens the order normally, 201 only shows a toast that it is being
                    // reassigned, 202 and 203 update local state, copy the order's preferences
                    // file and ask the list to reload; any other code does nothing.
                    if (retCode == 200) {
                        openOrderDetail(context, id, orderEntry, entry);
                    } else if (retCode == 201) {
                        ToastUtils.showShort(context, "该订单已失效，正在改派中");
                    } else if (retCode == 202 || retCode == 203) {
                        if (entry != null) {
                            OrderManager.getInstance().updateOrderState(entry);
                            if (!PhoneUtils.isAnyEmpty(entry.getId())) {
                                // The file name is the order id followed by ".xml".
                                PhoneUtils.copySharedPrefs(entry.getId() + ".xml");

                            }
                        }

                        //刷新列表
                        sendOrderListRefresh(context);
                    }
                }

                @Override
                public void onError(String msg) {

                }
            }, orderEntry.getId());
        } else {
            openOrderDetail(context, id, orderEntry, entry);
        }

    }


    /**
     * Saving before the page opens means the screen and later offline opens see the same fetched
     * data.
     */
    private void openOrderDetail(Context context, long id, OrderEntry orderEntry, OrderEntry entry) {

        /**
         * 保存订单信息，并且更新订单同步缓存状态
         */
        //保存服务器同步请求数据
        OrderManager.getInstance().saveOrder(entry);
        // openOrder treats -1 from getSyncOrderDetail as never synced, so setting 1 here lets this
        // order open later without a network.
        PreferenceStore.getInstance().setSyncOrderDetail(String.valueOf(id), 1);
        startOrderPage(context, entry, orderEntry.getNew_chat(), orderEntry.getNew_chat_system());
        PhoneUtils.downloadMissingOfflineFeeJars(context);

    }

    /**
     * Sends an explicit broadcast to the order-list receiver asking it to reload; a null context
     * is ignored.
     */
    public void sendOrderListRefresh(Context activeContext) {
        if (activeContext != null) {
            // 开始加载订单列表
            Intent intentLoadOrder = new Intent(activeContext, OrderListChangeHandler.LoadOrderListBroadcastReceiver.class);
            intentLoadOrder.setAction(DriverConstants.loadOrderListAction);
            activeContext.sendBroadcast(intentLoadOrder);
        }
    }

    /**
     * The running-service screen is the default, so any status not matched below also opens it.
     */
    private void startOrderPage(Context activeContext, OrderEntry entry, int orderNewChat, int systemNewChat) {

        Intent intent = new Intent(activeContext, OrderRunningServiceActivity.class);
        Bundle bundle = new Bundle();
        int status = entry.getStatus();
        int bStatus = entry.getB_status();
        if (status == OrderStatus.STARTED.getValue()) {
            intent = new Intent(activeContext, OrderRunningServiceActivity.class);
            boolean isFixedPrice = OrderRules.isFixedPrice(entry);
            // Fixed-price orders mark the app as in service for this order id when their running
            // page opens.
            if (isFixedPrice) {
                ZentafenApplication.getInstance().setInService(true, String.valueOf(entry.getId()));
            }

        } else if (status == OrderStatus.COMPLETED.getValue() && bStatus == OrderBalanceStatus.UNCONFIRMBILL.getValue()) {
            bundle.putString(DriverConstants.serviceOrderSourceKey, DriverConstants.serviceOrderSourceKey);
            // The bill screens are launched inside openBillConfirm and openBillPayment, which
            // return null, so the generic launch at the end is skipped for these cases.
            intent = openBillConfirm(activeContext, entry);
        } else if (status == OrderStatus.COMPLETED.getValue() && bStatus == OrderBalanceStatus.CONFIRMBILL.getValue()) {
            // CONFIRMBILL and SETTLEMENT both lead to the payment screen.
            intent = openBillPayment(activeContext, entry);
        } else if (status == OrderStatus.COMPLETED.getValue() && bStatus == OrderBalanceStatus.SETTLEMENT.getValue()) {
            intent = openBillPayment(activeContext, entry);
        }

        if (orderNewChat > 0 || systemNewChat > 0) {
            // Stores the combined unread count for the order, e.g. 2 order messages plus 1 system
            // message store 3 under newChatNumKey.
            PreferenceStore.getInstance().setCountForOrder(DriverConstants.newChatNumKey, orderNewChat + systemNewChat, entry.getId());
        }
        if (intent != null) {
            bundle.putString(DriverConstants.comeToOrderDetailsKey, DriverConstants.messageComeKey);
            bundle.putLong("order_id", entry.getId());
            bundle.putSerializable(DriverConstants.orderEntryKey, entry);
            intent.putExtras(bundle);
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Launch failures are caught and only logged.
                activeContext.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Taxi mode passes only the order id; other modes also pass whether the order is a fixed order
     * and whether it was forcibly ended. Always returns null.
     */
    private Intent openBillConfirm(Context activiteContext, OrderEntry entry) {
        if (OrderRules.isTaxiMode()) {
            BillConfirmTaxiActivity.launch(activiteContext, new BillConfirmTaxiActivity.Options()
                    .setOrderId(entry.getId()));
        } else {
            BillConfirmCarActivity.launch(activiteContext, new BillConfirmCarActivity.Options()
                    .setOrderId(entry.getId()).setIsYopFixedOrder(OrderRules.isYopFixedOrder(entry))
                    .setIsOrderForcedEnd(OrderRules.isOrderForcedEnd(entry)));
        }

        return null;
    }

    /**
     * Opens the payment screen directly with voice alert off, and in taxi mode the popup dialog
     * off too; always returns null.
     */
    private Intent openBillPayment(Context activeContext, OrderEntry entry) {
        if (OrderRules.isTaxiMode()) {
            BillPaymentTaxiActivity.start(activeContext, new BillPaymentTaxiActivity.Options()
                    .setOrderId(entry.getId()).setIsVoiceAlert(false).setIsDialogPopup(false));
        } else {
            BillPaymentCarActivity.start(activeContext,
                    new BillPaymentCarActivity.Options().setOrderId(entry.getId()).setIsVoiceAlert(false));
        }

        return null;
    }

    /**
     * 获取改派单状态，通过回调返回服务端的 ret_code
     */
    public void fetchReassignStatus(@NonNull final Callback2<Integer> callback, long orderId) {
        // The anonymous TypeReference subclass keeps JSONObject as the body type for NR's parsing.
        new NR<JSONObject>(new TypeReference<JSONObject>(

        ) {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body != null) {
                    int retCode = 0;
                    try {
                        // ret_code sits inside the "msg" object and defaults to 0; a missing "msg"
                        // object leaves data null, and the resulting exception is caught and
                        // reported through onError.
                        JSONObject data = body.optJSONObject("msg");
                        retCode = data.optInt("ret_code", 0);
                        callback.onSuccess(retCode, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(msg);
            }

        }.setUrl(DriverConstants.getDispatchStatUrl).setMethod(NR.Method.GET).addParam("order_id", orderId).start();
    }
}
