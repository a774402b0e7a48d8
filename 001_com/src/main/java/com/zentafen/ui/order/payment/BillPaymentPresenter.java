/*
 * Presents the bill-confirmation screen for one order, validating and applying fee input and
 * reacting to the payment result; most fee logic is inherited from BaseFeePresenter. The order is
 * loaded once in the constructor. onToggleMeter computes the bargain amount that later bounds fee
 * validation. onPayRequest parses three fee strings and either writes them into a meter order or
 * shows them. onPaymentResult settles the order after a countdown, and limit violations come back
 * through onOverLimit as view errors.
 */
package com.zentafen.ui.order.payment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.widget.EditText;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.libs.utils.log.LogcatRecorder;
import com.zentafen.model.OrderEntry;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.ui.order.contract.MeterContract;
import com.zentafen.utils.number.DoubleUtils;

public class BillPaymentPresenter extends BaseFeePresenter implements MeterContract.MeterPresenter,
        BaseFeePresenter.OverLimitListener {

    /**
     * Set in onToggleMeter and 0 until then; passed as the last bound to validateFeeInput.
     */
    private int bargainAmount;
    private OrderEntry order;
    private MeterContract.MeterView view;

    public BillPaymentPresenter(@NonNull MeterContract.MeterView view, @NonNull long orderId) {
        this.view = view;
        this.order = loadOrder(orderId);
        // Registers this presenter so the base class's over-limit reports arrive in onOverLimit.
        this.listener = this;
    }

    @Override
    public void onToggleMeter() {
        // With no order, only the loading indicator is hidden and bargainAmount keeps its previous
        // value.
        if (order != null) {
            bargainAmount = calcWaitingFee(order);
            loadOrder2(order.getId());
            String time = formatFee(99);
            // 显示费用详情
            view.showFee(order, time);
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void onFeeTextChanged(@NonNull EditText editText, int changePosition,
                                 @NonNull Editable s, @NonNull String origin) {
        // Uses the same literal 99 that onToggleMeter passes to formatFee, together with
        // bargainAmount.
        validateFeeInput(editText, changePosition, s, origin, 99, bargainAmount);
    }

    @Override
    public void onFocusChanged(EditText view, boolean hasFocus) {
        // Only gaining focus sets the flag; losing focus leaves it unchanged.
        if (hasFocus) {
            pendingClear = true;
        }
    }

    @Override
    public void onPayClick(@NonNull Context context) {
        confirmBill(order, context);
        view.showUnpaid();
    }

    @Override
    public void onPaymentResult(@NonNull final Context context, @NonNull Intent intent) {
        // The paid view and stopping OrderDistanceService happen before the id check, so they run
        // even for an intent about another order; a missing order_id reads as 0.
        view.showPaid();
        OrderDistanceService.stopOrder(context);
        long orderId = intent.getLongExtra("order_id", 0);
        if (order.getId() == orderId) {
            // Settling, the stat request and showing the order wait for the countdown's onFinish2,
            // and ticks are ignored.
            finishOrder(context, orderId, order, new DialogHelper.CountDownCallback() {
                @Override
                public void onFinish2() {
                    settleOrder(order, context);
                    if (ServerRequester.getInstance().hasStoredFlag()) {
                        ServerRequester.getInstance().requestStatByMode(context, false);
                    }
                    view.showOrder(order);
                }
                @Override
                public void onTick2() {
                }
            });
        }
    }

    @Override
    public void onOrderRemoved(@NonNull Context context, @NonNull long orderId) {
        removeCachedOrder(context, orderId);
        // 显示加载中
        view.showLoading();
    }

    public void loadOrder2(long currentOrderId) {
        // Despite the name, this only clears cached data for the id and reloads nothing.
        clearOrderCache(currentOrderId);
    }

    @Override
    public void onPayRequest(Context context, String fee, String fee2, String fee3) {
        if (order.getSupercritical() == 0) {
            LogManager.getInstance().pushLogFile(String.valueOf(order.getId()));
        }
        // fee is the toll, fee3 the dry fee and fee2 the coupon amount. For example "35.5", "" and
        // "10" give toll 35.5, coupon 0 and dry fee 10.
        double tollAmount = parseAmount(fee);
        double dryFeeAmount = parseAmount(fee3);
        double shoppingCouponFreeAmount = parseAmount(fee2);
        int amount = 0;
        // The bargain amount is shown only on the non-meter path and stays 0 for other orders.
        if (OrderRules.isBargainOrder(order)) {
            amount = order.getBargainAmount();
        }
        // Only the toll is checked. A toll of 0, or an empty or non-numeric fee, shows the error
        // with -1 in place of a limit.
        if (DoubleUtils.isPositive(tollAmount)) {
            onOrderUpdated(context, order);
            // 如果是表订单
            if (OrderRules.isMeterOrder(order)) {
                order.setTaxiMeterAmount(tollAmount);
                order.setParkingAmount(dryFeeAmount);
                order.setHighwayAmount(shoppingCouponFreeAmount);
                view.finishPage();
            } else {
                // 显示费用详情
                view.showMeterFees(tollAmount, dryFeeAmount, shoppingCouponFreeAmount, amount);
            }
        } else {
            view.showError(context.getString(R.string.msg_bill_confirm_taxi_fee_failure), -1);
        }
        // Runs on every path, success or error.
        LogcatRecorder.getInstance(ZentafenApplication.getInstance().getApplicationContext()).stop();
    }

    private double parseAmount(String amount) {
        // Empty or non-numeric input counts as 0 instead of failing, so a bad toll string falls
        // into the error branch of onPayRequest.
        if (PhoneUtils.isAnyEmpty(amount) || !NumberUtils.isNumeric(amount)) {
            return 0;
        }
        return Double.valueOf(amount);
    }

    @Override
    public void onOverLimit(int max) {
        view.showError(null, max);
    }

}
