/*
 * Drives the cash payment screen for one order. On pay it starts status polling, then either shows
 * the order directly when the face-pay amount is zero or settles the order and shows the pending
 * state. onPaymentResult applies an incoming result intent by its code, looking the order up
 * lazily when construction found none.
 */
package com.zentafen.ui.order.payment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.ui.order.contract.SimpleFeeContract;
import com.zentafen.utils.number.DoubleUtils;

public class CashPaymentPresenter extends BasePaymentPresenter implements SimpleFeeContract.SimpleFeePresenter {

    private SimpleFeeContract.SimpleFeeView view;
    private OrderEntry order;

    public CashPaymentPresenter(SimpleFeeContract.SimpleFeeView view, long orderId) {
        this.view = view;
        this.order = findOrder(orderId);
    }

    @Override
    public void onPayClick(Context context) {
        stopDistanceService(context);
        // The view is cast to Activity for the polling below, so it must be one.
        if (order != null) {
            view.showSimpleDetail(order);
            // 开始轮询订单状态
            startPayPolling((Activity) view, order);

            // A zero face-pay amount skips settlement and only updates the order; otherwise the
            // order is saved as settled before the views change.
            if (DoubleUtils.isZero(order.getFace_pay_amount())) {
                updateOrder(order);
                view.showOrder(order);
            } else {
                markSettled(order, context);
                view.showSimpleOrder(order);
                view.showDone();
                view.showPending();
            }
        } else {
            view.showFailed();
        }
    }

    @Override
    public void onPaymentResult(Context context, Intent intent) {
// 获取订单id
        long orderId = intent.getLongExtra("order_id", 0);
        // When construction found no order, the intent's id is used to look it up now.
        if (order == null) {
            order = findOrder(orderId);
        }
        if (order != null && order.getId() == orderId) {
            // A missing code defaults to 20, which is handled as an amount update and needs a
            // ContentValues under "values"; codes other than 20, 30 and 31 are ignored. Code 31
            // with its "event" extra is what the base class's polling sends.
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
                view.showSimpleOrder(order);
                view.showPending();
            }
        }
    }
}
