/*
 * Drives a meter-fee payment screen. The constructor loads the order once, the fee methods write
 * amounts onto it and save it, and onFeesConfirm either confirms the bill at once for offline
 * payment or closes the page. isOffline and isConfirmed carry state between calls. onPaymentResult
 * finishes the order only when the result's order_id matches, then picks the next view by
 * isOffline.
 */
package com.zentafen.ui.order.payment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zentafen.ZentafenApplication;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.model.OrderEntry;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.ui.order.contract.RouteContract;

public class MeterFeePresenter extends BaseFeePresenter implements
        RouteContract.RoutePresenter {

    private RouteContract.RouteView view;
    private OrderEntry order;
    /**
     * Set true by onFeesInput and onTogglePay, and false by onCancelPay and onDestroy; it decides
     * both the path through onFeesConfirm and the view shown after payment.
     */
    private boolean isOffline;
    private boolean isConfirmed;

    /**
     * order may be null, and only onFeesInput and onPaymentResult check for that.
     */
    public MeterFeePresenter(RouteContract.RouteView v, long orderId) {
        view = v;
        order = loadOrder(orderId);
    }

    public void onFeesInput(@NonNull double taxiMeterAmount, @NonNull double highwayAmount, @NonNull double parkingAmount) {
        isConfirmed = true;
        isOffline = true;
        if (order != null) {
            view.showOrder(order);
            order.setTaxiMeterAmount(taxiMeterAmount);
            order.setHighwayAmount(highwayAmount);
            order.setParkingAmount(parkingAmount);

            saveOrder(order, ZentafenApplication.getInstance().getApplicationContext());
        } else {
            view.closeOrder();
        }
    }

    @Override
    public void onStartClick() {
        // Flips on each click: after onFeesInput sets it true, the first click shows unpaid and
        // the next shows paid.
        if (isConfirmed) {
            view.showUnpaid();
        } else {
            view.showPaid();
        }
        isConfirmed = !isConfirmed;
    }

    @Override
    public void onTogglePay() {
        isOffline = true;
        view.showLoading();
    }

    @Override
    public void onCancelPay() {
        isOffline = false;
        view.hideLoading();
    }

    @Override
    public void onFeesConfirm(double taxiMeterAmount, double parkingAmount, double highwayAmount) {
        // The parameter order here is parking before highway, the reverse of onFeesInput, so
        // callers must match it.
        order.setIsOfflinePayment(OrderRules.toOfflineFlag(isOffline));
        order.setHighwayAmount(highwayAmount);
        order.setParkingAmount(parkingAmount);
        order.setTaxiMeterAmount(taxiMeterAmount);
        saveOrder(order, ZentafenApplication.getInstance().getApplicationContext());

        if (isOffline) {
            onPayClick(ZentafenApplication.getInstance().getApplicationContext());
        } else {
            view.finishPage();
        }
    }

    @Override
    public void onPayClick(@NonNull Context c) {
        confirmBill(order, c);
        view.showSettled();
    }

    @Override
    public void onPaymentResult(@NonNull Context c, @NonNull Intent i) {
        view.showRouteDone();
        OrderDistanceService.stopOrder(c);
        // A missing extra reads as 0. The route-done view and the stopped distance service above
        // happen whether or not the id matches.
        long orderId = i.getLongExtra("order_id", 0);
        if (order != null && order.getId() == orderId) {
            finishOrder(c, orderId, order);
            if (isOffline) {
                view.showNextStep();
            } else {
                view.showCancel();
            }
        }
    }

    @Override
    public void onOrderRemoved(@NonNull Context c, @NonNull long orderId) {
        removeCachedOrder(c, orderId);
        view.showRouteLoading();
    }

    @Override
    public void onDestroy() {
        view = null;
        isConfirmed = false;
        isOffline = false;
    }
}
