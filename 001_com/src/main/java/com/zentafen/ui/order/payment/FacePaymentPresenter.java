/*
 * Drives the face-payment screen for one order. onPayClick starts status polling, then either
 * shows the order directly when the face-pay amount is zero, or picks a panel from the face-pay
 * setting and the yop flags and saves the order as settled. onPaymentResult applies a result
 * intent by its code. onBackClick records a Bill_PAYMENT cache entry with the order id and
 * face-pay amount before showing the order.
 */
package com.zentafen.ui.order.payment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zentafen.ConfigManager;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.order.contract.ExtraFeeContract;
import com.zentafen.utils.number.DoubleUtils;

import java.util.HashMap;

public class FacePaymentPresenter extends BasePaymentPresenter implements ExtraFeeContract.ExtraFeePresenter {

    private static final String TAG = "f";
    private ExtraFeeContract.ExtraFeeView view;
    private OrderEntry order;

    public FacePaymentPresenter(ExtraFeeContract.ExtraFeeView view, long orderId) {
        this.view = view;
        this.order = findOrder(orderId);
    }

    @Override
    public void onPayClick(Context context) {
        stopDistanceService(context);
        // The view is cast to Activity for the polling below, so it must be one; with no order
        // only showPaid is called.
        if (order != null) {
            view.showExtra(order);
            // 开始轮询订单状态
            startPayPolling((Activity) view, order);
            if (DoubleUtils.isZero(order.getFace_pay_amount())) {
                updateOrder(order);
                view.showOrder(order);
            } else {
                // The panel is chosen before the order is marked settled.
                showPayButton();
                markSettled(order, context);
            }
        } else {
            view.showPaid();
        }
    }

    // 根据配置和订单类型切换支付面板的显示
    private void showPayButton() {
        // Yop orders get the same face-pay panel whether or not face pay is enabled. Only non-yop
        // orders depend on the setting: enabled shows failure, disabled shows the pending state
        // with the total amount.
        if (isFacePayEnabled()) {
            if (isYopOrder()) {
                view.showDone();
                view.showExtraFee(order.getFace_pay_amount());
                view.showUnpaid();
            } else {
                view.showFailed();
            }
        } else {
            if (isYopOrder()) {
                view.showDone();
                view.showExtraFee(order.getFace_pay_amount());
                view.showUnpaid();
            } else {
                view.showPending();
                view.showExtraFee(order.getTotal_amount());
            }
        }
    }

    @Override
    public void onPaymentResult(Context context, Intent intent) {
        //        获取订单id
        long orderId = intent.getLongExtra("order_id", 0);
        // When construction found no order, the intent's id is used to look it up now.
        if (order == null) {
            order = findOrder(orderId);
        }
        if (order != null && order.getId() == orderId) {
            // A missing code defaults to 20, which needs a ContentValues under "values"; codes
            // other than 20, 30 and 31 are ignored. Code 31 with its "event" extra is what the
            // base class's polling sends.
            int code = intent.getIntExtra("code", 20);
            if (code == 31) {
                WithdrawEntry withdrawEntry = intent.getParcelableExtra("event");
                updateOrder(order);
                view.showWithdraw(order, withdrawEntry);
            } else if (code == 30) {
                updateOrder(order);
                view.showOrder(order);
            } else if (code == 20) {
                ContentValues values = intent.getParcelableExtra("values");
                applyAmounts(values, order);
                showAmount(order);
            }
        }
    }

    @Override
    public void onBackClick(@NonNull Context context) {
        // order must be non-null here, since its id and amount are read directly.
        updateOrder(order);
        view.onItemUnchecked(R.string.bill_payment_toast_paid_by_driver);
        // Both values are stored as strings, so id 42 and face-pay 18.5 give "42" and "18.5".
        HashMap hashMap = new HashMap<>();
        hashMap.put("order_id", order.getId() + "");
        hashMap.put("receive_amount", order.getFace_pay_amount() + "");
        CacheEntry entry = OrderManager.getInstance().buildCacheEntry(order, OrderTaskService.OpStatus.Bill_PAYMENT, hashMap);
        OrderManager.getInstance().saveCacheEntry(entry);
        view.showOrder(order);
    }

    private void showAmount(OrderEntry order) {
        // Yop orders show the face-pay amount and others the total amount, matching the panel
        // rules in showPayButton.
        if (isYopOrder()) {
            view.showExtraFee(order.getFace_pay_amount());
        } else {
            view.showExtraFee(order.getTotal_amount());
        }
    }

    private boolean isYopOrder() {
        // Either flag equal to 1 marks a yop order, and a null order is never one.
        return order != null && (order.getIs_yop_localfixed() == 1 || order.getIs_yop() == 1);
    }

    private boolean isFacePayEnabled() {
        return ConfigManager.getOnPay() == 1;
    }
}
