package com.zentafen.core.location.listener;

import android.location.GpsStatus;

import com.baidu.location.BDLocation;
import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * <B>说明</B><BR>
 * 展示Distance用的回调
 */
public interface OrderDistanceListener extends GpsStatus.Listener {
    /**
     * 位置发生改变
     *
     * @param yLocation 位置信息
     */
    void onLocationChanged(ZentafenLocation yLocation);

    /**
     * 距离发生改变
     *
     * @param newDisKm 当前新的行驶距离，单位公里
     */
    void onDistanceChanged(double newDisKm);

    /**
     * 行驶用时发生改变
     *
     * @param milliseconds 当前用时，毫秒
     */
    void onUseTimeChanged(long milliseconds);

    /**
     * 定位服务状态改变回调
     *
     * @param statusCode 0为正常定位服务，1，为非正常定位服务
     */
    void onStatusChanged(int statusCode);

    /**
     * gps状态监听
     *
     * @param event 事件设置复制同{@link android.location.GpsStatus}
     */
    @Override
    void onGpsStatusChanged(int event);

    /**
     * 定位错误
     *
     * @param msg 错误原因
     */
    void onLocationFail(String msg);

    /**
     * Called right after the ZentafenLocation overload with the raw Baidu fix, whose coordinates
     * may already have been converted to gcj02 in place.
     */
    void onLocationChanged(BDLocation mLocation);
}
