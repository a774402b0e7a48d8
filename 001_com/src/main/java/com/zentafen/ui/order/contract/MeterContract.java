/*
 * Declares the view and presenter pair for a taximeter screen. The presenter toggles the meter,
 * takes fee text edits and focus changes, and passes the meter, highway and parking fees as
 * strings in onPayRequest. The view shows the order, running totals, payment states and errors.
 */
package com.zentafen.ui.order.contract;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.widget.EditText;

import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public interface MeterContract {

    interface MeterView extends MvpPresenter {
        void showOrder(@NonNull OrderEntry order);

        /**
         * Receives the fee sum, mileage and parking fee together with an int meter status, all as
         * primitive values.
         */
        void showMeterFees(@NonNull double feeSum, @NonNull double mileage, @NonNull double parkingFee, @NonNull int meterStatus);

        void finishPage();

        void showError(@Nullable String msg, @Nullable int parkingAmount);

        void showUnpaid();

        void showPaid();

        void showLoading();

        void hideLoading();

        void showFee(@NonNull OrderEntry order, @Nullable String basePrice);
    }

    interface MeterPresenter extends MvpView {

        void onToggleMeter();

        void onPaymentResult(@NonNull Context c, @NonNull Intent i);

        void onOrderRemoved(@NonNull Context c, @NonNull long orderId);

        void onPayClick(@NonNull Context c);

        void onPayRequest(@NonNull Context c, @NonNull String meterFee, @NonNull String highwayFee, @NonNull String parkingFee);

        void onFocusChanged(EditText et, boolean hasFocus);

        void onFeeTextChanged(@NonNull EditText v, int vId, @NonNull Editable e, @NonNull String limit);
    }
}
