/*
 * Declares the two roles of the today-orders screen. Presenter is implemented by
 * TodayOrderPresenter, and View2 is implemented by the activity, which receives pages of orders or
 * an error text.
 */
package com.zentafen.ui.order.todayorder;

import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;
import com.zentafen.mvp.score.DriverScoreContract;
import com.zentafen.ui.order.bean.TodayOrderEntry;

import java.util.List;

public class TodayOrderContract {

    public interface Presenter extends MvpView {
    }

    /**
     * View2 extends MvpPresenter typed on DriverScoreContract.Presenter, which is why the activity
     * implements attachView with that type.
     */
    public interface View2 extends MvpPresenter<DriverScoreContract.Presenter> {
        /**
         * 展示一页订单
         * @param orders 订单
         * @param page 当前页
         */
        void showOrders(List<TodayOrderEntry.MsgEntity.ListEntity> orders, int page);

        /**
         * 显示错误信息
         * @param error 错误信息
         */
        void showError(String error);
    }
}
