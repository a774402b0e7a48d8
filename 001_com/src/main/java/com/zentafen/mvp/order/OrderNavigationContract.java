/*
 * Declares the order-navigation view and presenter. The view saves and reads per-order location
 * snapshots, builds button labels and passenger-preference text, composes notification content,
 * and starts pickup or drop-off navigation. The presenter shows messages and notifications on the
 * view's behalf.
 */
package com.zentafen.mvp.order;

import android.content.Context;

import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;
import com.zentafen.net.service.OrderTaskService;

import java.util.ArrayList;
import java.util.List;

public class OrderNavigationContract {
    /**
     * In the implementation, getPreferences and buildNotification read the list that
     * loadPreferences last filled, so loadPreferences should run first for the current order.
     */
    public interface OrderNavigationView extends MvpView {

        /**
         * 加载位置信息
         */
        ZentafenLocation loadLocation(OrderTaskService.OpStatus start, long orderId);

        /**
         * 保存位置信息
         */
        void saveLocation(OrderTaskService.OpStatus start, long orderId);

        /**
         * 获取操作按钮文案
         */
        List<String> getActionLabels(OrderEntry entry);

        /**
         * 加载附加偏好
         */
        void loadPreferences(OrderEntry entry);

        /**
         * 获取偏好设置
         */
        ArrayList<String> getPreferences();

        /**
         * 构建通知栏内容
         */
        void buildNotification(Context context, int status, OrderEntry orderInfo, boolean isInCountdowning);

        /**
         * 启动接驾导航
         */
        void startPickupNavi(Long orderId, OrderEntry entry);

        /**
         * 启动前往目的地的导航
         */
        void startDropoffNavi(Long orderId, OrderEntry entry);
    }

    /**
     * The presenter receives finished notification text; the view decides what that text says.
     */
    public interface OrderNavigationPresenter extends MvpPresenter<OrderNavigationView> {
        /**
         * 显示文本信息
         */
        void showMessage(String message);

        /**
         * 显示通知栏
         */
        void showNotification(String notificationContent, int status, boolean isInCountdowning);
    }
}
