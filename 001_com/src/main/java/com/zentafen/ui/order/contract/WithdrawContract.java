/*
 * Declares the shared withdraw view and presenter that ExtraFeeContract and SimpleFeeContract
 * extend. The view shows an order and its withdraw data, and the presenter handles pay clicks,
 * payment results and disposal.
 */
package com.zentafen.ui.order.contract;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public interface WithdrawContract {

    interface WithdrawView extends MvpPresenter {
        void showOrder(@NonNull OrderEntry order);
        void showWithdraw(@NonNull OrderEntry order, WithdrawEntry withdrawEntry);
    }

    interface WithdrawPresenter extends MvpView {
        void onPayClick(@NonNull Context c);
        void onPaymentResult(@NonNull Context c, Intent data);

        void dispose();
    }
}
