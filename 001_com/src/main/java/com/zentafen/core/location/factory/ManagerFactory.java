/*
 * Returns the location manager chosen by ManagerType. The Baidu manager serves both its own value
 * and any unrecognized value, so only value 0 selects the other manager.
 */
package com.zentafen.core.location.factory;

import android.content.Context;

import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.manager.BaiduLocationManager;
import com.zentafen.core.location.manager.ZentafenLocationManager;

/**
 * <B>说明</B><BR>
 * 坐标管理工厂类
 */
public class ManagerFactory {

    public static BaseLocationManager create(Context context) {
        switch (ManagerType.getManageType()) {
            case ManagerType.ZENTAFEN_LOCATION_MANAGER:
                return ZentafenLocationManager.getInstance(context);
            case ManagerType.BAIDU_LOCATION_MANAGER:
                return BaiduLocationManager.getInstance(context);
            default:
                return BaiduLocationManager.getInstance(context);
        }
    }
}
