/*
 * Declares the view and presenter pair for the extra-fee screen. The view also inherits
 * WithdrawView, so an implementer must provide showOrder and showWithdraw. The presenter inherits
 * onPayClick, onPaymentResult and dispose from WithdrawPresenter.
 */
package com.zentafen.ui.order.contract;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public interface ExtraFeeContract {

    interface ExtraFeeView extends MvpPresenter, WithdrawContract.WithdrawView {

        void showExtraFee(@NonNull double withdrawAmount);

        void onItemUnchecked(@NonNull int feeType);

        void showExtra(OrderEntry order);

        void showPending();

        void showDone();

        void showFailed();

        void showUnpaid();

        void showPaid();
    }

    interface ExtraFeePresenter extends MvpView, WithdrawContract.WithdrawPresenter {

        void onBackClick(@NonNull Context c);
    }
}
