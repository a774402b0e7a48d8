/*
 * Drives the order fee screen. onRecalculate sets the parking limit from the waiting fee, loads a
 * cached or derived fee entry, and then either shows an estimate or asks OrderFeeLoader for fees.
 * Each loaded result replaces order and feeEntry, recomputes highwayLimit and redraws the fee. The
 * two limits feed validateFeeInput as fee text changes, and over-limit values come back through
 * onOverLimit because the constructor registers this object as listener. Paying confirms the bill,
 * and a matching payment result either opens cash payment or finishes the order.
 */
package com.zentafen.ui.order.payment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.widget.EditText;

import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderFeeCache;
import com.zentafen.biz.order.fee.OrderFeeLoader;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.libs.utils.log.LogcatRecorder;
import com.zentafen.model.OrderEntry;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.order.CashPaymentActivity;
import com.zentafen.ui.order.bean.OrderFeeEntry;
import com.zentafen.ui.order.contract.FeeContract;

import java.util.Date;

public class OrderFeePresenter extends BaseFeePresenter implements FeeContract.FeePresenter, BaseFeePresenter.OverLimitListener {

    private static final String TAG = "b";

    private FeeContract.FeeView view;
    private Context appContext;
    private OrderEntry order;
    private OrderFeeEntry feeEntry;
    private int highwayLimit;
    private int parkingLimit;

    public OrderFeePresenter(FeeContract.FeeView v, long orderId) {
        view = v;
        appContext = ZentafenApplication.getInstance().getApplicationContext();
        order = loadOrder(orderId);
        listener = this;
    }

    /**
     * Until this runs, both limits are 0, so any positive highway or parking input is replaced
     * with 0 and reported.
     */
    public void onRecalculate(boolean isEstimationFee) {
        if (order != null) {
            parkingLimit = calcWaitingFee(order);
            loadFeeEntry(order.getId());
            // Runs clearOrderCache for the order before any fee is shown.
            onRouteChanged(order.getId());
            if (isEstimationFee) {
                highwayLimit = calcBasicFee(order, appContext);
                applyFee();
            } else {
                recalculateLocal();
            }
        } else {
            view.closeOrder();
        }
    }

    public void onRouteChanged(@NonNull long orderId) {
        clearOrderCache(orderId);
    }

    public void onFeesInput(double mileage, double fee) {

        order.setHighwayAmount(mileage);
        order.setParkingAmount(fee);
        saveOrder(order, appContext);
    }

    public void onDetailClick() {
        if (feeEntry != null) {
            view.showFeeDetail(feeEntry, order);
        }
    }

    public void onSettleClick() {
        // Toll orders stop at the unpaid state; others confirm the bill at once with the
        // application context.
        if (OrderRules.isTollOrder(order)) {
            view.showUnpaid();
        } else {
            onPayClick(appContext);
        }
    }

    @Override
    public void onFeeTextChanged(@NonNull EditText v, int vId, @NonNull Editable e, @NonNull String s) {
        validateFeeInput(v, vId, e, s, highwayLimit, parkingLimit);
        view.showEditor(order);
    }

    @Override
    public void onFocusChanged(EditText v, boolean hasFocus) {
        if (hasFocus) {
            pendingClear = true;
        }
    }

    public void onPayClick(@NonNull Context c) {
        // The log file is pushed only when supercritical is 0; the logcat recorder is stopped
        // either way.
        if (order.getSupercritical() == 0) {
            LogManager.getInstance().pushLogFile(String.valueOf(order.getId()));
        }
        LogcatRecorder.getInstance(appContext).stop();

        confirmBill(order, c);
        onOrderUpdated(c, order);
        view.finishPage();
    }

    public void onPaymentResult(@NonNull Context c, @NonNull Intent i) {
        view.onSubmitted();
        OrderDistanceService.stopOrder(c);
        long orderId = i.getLongExtra("order_id", 0l);
        if (order.getId() == orderId) {
            // An offline_pay value of 1 hands the order id and the total_amount string to cash
            // payment instead of finishing the order here.
            if (i.getIntExtra("offline_pay", 0) == 1) {
                try {
                    String total = i.getStringExtra("total_amount");
                    CashPaymentActivity.start(
                            c,
                            Long.toString(orderId),
                            total,
                            1);
                } catch (Exception e) {
                }
            } else {
                finishOrder(c, orderId, order);
                view.showPayLoading();
            }
        }
    }

    public void onOrderRemoved(@NonNull Context c, @NonNull long orderId) {
        removeCachedOrder(c, orderId);
        view.showNextStep();
    }

    @Override
    public void onBackClick(Context c) {
        if (ServerRequester.getInstance().hasStoredFlag()) {
            ServerRequester.getInstance().requestStatByMode(c, false);
        }
        NewMainActivity.start(c, null);
        view.closeOrder();
    }

    public void onDetailAction() {
        if (order != null) {
            view.showDetail(order);
        }
    }

    public void onEditAction() {
        if (order != null) {
            view.showEdit(order);
        }
    }

    public void onStartDateChanged(Date d) {

        // A new start date resets input_distance to supercritical before fees are reloaded,
        // bypassing the cache.
        order.setStartDate(d.getTime());
        order.setInput_distance(order.getSupercritical());
        requestFee(true);
    }

    public void onDistanceInput(double mileage) {
        order.setInput_distance(mileage);
        requestFee(true);
    }

    @Override
    public void onFeeReset() {
        // Only a segmented fee entry is dropped, both from OrderFeeCache and from this presenter.
        if (feeEntry != null && feeEntry.isFeeSegment()) {
            OrderFeeCache.getInstance().removeFee(order.getId());
            feeEntry = null;
        }
    }

    @Override
    public void onOverLimit(int code) {
        // code is the view id of the field that went over its limit.
        view.showError(null, code);
    }

    private void recalculateLocal() {
        requestFee(false);
    }

    private void requestFee(boolean ignoreCache) {
        view.showLoading();

        OrderFeeLoader.getInstance().loadFee(order, appContext, ignoreCache, new Callback2<Pair<OrderEntry, OrderFeeEntry>>() {
            @Override
            public void onSuccess(Pair<OrderEntry, OrderFeeEntry> entryPair, String tip) {
                // The loaded pair replaces both order and fee entry, so later calls work on the
                // loader's order.
                order = entryPair.first;
                feeEntry = entryPair.second;
                highwayLimit = calcBasicFee(order, appContext);
                applyFee();
                view.hideLoading();
            }

            @Override
            public void onError(String e) {
                view.hideLoading();
                // -1 marks a load error rather than a field id.
                view.showError(e, -1);
            }
        });
    }

    //展示费用
    private void applyFee() {
        if (order.getIs_yop_localfixed() == 1) {
            view.showOrderInfo(order);
        } else {
            // The base fee, truncated to an int, caps the settled toll; tollFee is null when there
            // is no positive toll.
            String tollFee = formatFee((int) order.getJibenfeiyong());
            applyFeeCap(tollFee);
            view.showFee(order, tollFee);
        }
    }

    private void applyFeeCap(String tollFee) {
        // A settled toll above the basic fee raises highwayLimit to the toll's whole part, and the
        // limit never drops below 10. For example, a base fee of 57 gives 23, and a toll of 35
        // lifts the limit to 35.
        if (tollFee != null && calcBasicFee(order, null) < Double.valueOf(tollFee)) {
            highwayLimit = Double.valueOf(tollFee).intValue();
        }

        if (highwayLimit < 10) {
            highwayLimit = 10;
        }
    }

    private int calcBasicFee(OrderEntry order, Context c) {
        // Takes 40% of the base fee and rounds up, so 57 gives 22.8 and then 23.
        return (int) Math.ceil(order.getJibenfeiyong() * 4.0 / 10.0);
    }

    private void loadFeeEntry(long orderId) {
        if (orderId > 0) {
            // A cached fee wins; otherwise one is derived from the order, but only if none is held
            // yet.
            if (OrderFeeCache.getInstance().hasFee(orderId)) {
                feeEntry = OrderFeeCache.getInstance().getFee(orderId);
            } else {
                if (feeEntry == null) {
                    feeEntry = OrderFeeEntry.covertOrderEntryToFeeEntry(order, feeEntry);
                }
            }
        }
    }
}
