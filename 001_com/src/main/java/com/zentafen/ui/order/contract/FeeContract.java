/*
 * Declares the view and presenter pair for the order fee screen that OrderFeePresenter implements.
 * The view receives the order, the fee breakdown, loading states and errors, while the presenter
 * takes edits, clicks and payment results.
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
import com.zentafen.ui.order.bean.OrderFeeEntry;

import java.util.Date;

public interface FeeContract {

    interface FeeView extends MvpPresenter {

        void showFee(@NonNull OrderEntry order, String basePrice);

        void showFeeDetail(@NonNull OrderFeeEntry feeObj, OrderEntry order);

        void showOrderInfo(@NonNull OrderEntry order);

        void showEditor(@NonNull OrderEntry order);

        /**
         * OrderFeePresenter calls this with a null message and the edited field's view id when a
         * fee is over its limit, and with the load error and -1 when a fee request fails.
         */
        void showError(@Nullable String msg, @Nullable int parkingAmount);

        void showDetail(OrderEntry order);

        void showEdit(OrderEntry order);

        void finishPage();

        void showUnpaid();

        void showPayLoading();

        void showLoading();

        void hideLoading();

        void closeOrder();

        void onSubmitted();

        void showNextStep();
    }

    interface FeePresenter extends MvpView {
        void onFeeReset();

        void onDistanceInput(double v);

        void onDetailAction();

        void onEditAction();

        void onDetailClick();

        void onSettleClick();

        void onBackClick(Context c);

        void onStartDateChanged(Date d);

        void onRecalculate(boolean isEstimationFee);

        /**
         * OrderFeePresenter stores the first argument as the highway amount and the second as the
         * parking amount.
         */
        void onFeesInput(double mileage, double fee);

        void onFeeTextChanged(@NonNull EditText v, int vId, @NonNull Editable e, @NonNull String s);

        void onFocusChanged(EditText e, boolean isEtFocus);

        void onPayClick(@NonNull Context c);

        void onPaymentResult(@NonNull Context c, @NonNull Intent i);

        void onOrderRemoved(@NonNull Context c, @NonNull long orderId);
    }
}
