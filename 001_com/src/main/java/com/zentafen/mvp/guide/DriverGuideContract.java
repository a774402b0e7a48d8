/*
 * Pairs the driver-guide view and presenter interfaces. The view decides whether the guide is
 * needed, reports a finished guide to the server and records a daily listen. The presenter is only
 * asked to show the guide.
 */
package com.zentafen.mvp.guide;

import android.content.Context;

import com.zentafen.mvp.MvpPresenter;
import com.zentafen.mvp.MvpView;

public class DriverGuideContract {
    public interface DriverGuideView extends MvpView {

        /**
         * 检查司机端新手引导
         */
        void checkDriverGuide();

        /**
         * 如果司机端新手引导(司机报到) 成功
         * 则需要更新一下局部的司机基本信息
         */
        void refreshDriverInfo(Context context);

        /**
         * 一天一次, 添加司机听一次任务
         *
         * @param context   上下文
         * @param orderType 如果在忙碌状态的订单中, 则不记录打开一次
         *                  "busy"
         */
        void recordDailyListen(Context context, String orderType);
    }

    public interface DriverGuidePresenter extends MvpPresenter<DriverGuideView> {

        /**
         * 显示引导
         */
        void showDriverGuide();

    }
}
