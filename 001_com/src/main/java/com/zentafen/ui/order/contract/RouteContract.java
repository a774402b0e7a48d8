/*
 * Declares the route view and presenter pair that MeterFeePresenter implements, covering fee
 * entry, the pay toggle, bill confirmation and the payment result.
 */
package com.zentafen.ui.order.contract;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public interface RouteContract {

    interface RoutePresenter extends MvpView {

        void onStartClick();

        void onPayClick(@NonNull Context c);

        void onPaymentResult(@NonNull Context c, @NonNull Intent i);

        void onOrderRemoved(@NonNull Context c, @NonNull long orderId);

        void onFeesInput(@NonNull double feeSum, @NonNull double mileage, @NonNull double parkingFee);

        void onTogglePay();

        /**
         * MeterFeePresenter reads these three as meter amount, parking amount and highway amount,
         * in that order, whatever names are used here.
         */
        void onFeesConfirm(double feeSum, double mileage, double parkingFee);

        void onCancelPay();

        /**
         * MeterFeePresenter drops its view here, so this must be the last call made on the
         * presenter.
         */
        void onDestroy();
    }

    interface RouteView extends MvpPresenter {
        void showRouteLoading();

        void showRouteDone();

        void showOrder(OrderEntry order);

        void finishPage();

        void showUnpaid();

        void showPaid();

        void showLoading();

        void hideLoading();

        void closeOrder();

        void showSettled();

        void showNextStep();

        void showCancel();
    }

}
