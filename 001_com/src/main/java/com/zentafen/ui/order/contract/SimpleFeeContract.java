/*
 * Declares a simpler fee view and presenter pair. The view adds order detail and pending, done and
 * failed states to WithdrawView, and the presenter adds nothing to WithdrawPresenter.
 */
package com.zentafen.ui.order.contract;

import android.support.annotation.NonNull;

import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public interface SimpleFeeContract {

    interface SimpleFeeView extends MvpPresenter, WithdrawContract.WithdrawView {
        void showSimpleOrder(@NonNull OrderEntry order);

        void showSimpleDetail(OrderEntry order);

        void showPending();

        void showDone();

        void showFailed();
    }

    interface SimpleFeePresenter extends MvpView, WithdrawContract.WithdrawPresenter{ }
}
