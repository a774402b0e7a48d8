/*
 * Process-wide manager choice, Baidu by default; setType only affects later ManagerFactory.create
 * calls.
 */
package com.zentafen.core.location.factory;

/**
 * <B>说明</B><BR>
 * 坐标生成器类型
 */
class ManagerType {
    static final int ZENTAFEN_LOCATION_MANAGER = 0;
    static final int BAIDU_LOCATION_MANAGER = 1;
    private static int type = BAIDU_LOCATION_MANAGER;


    public static void setType(int newType) {
        type = newType;
    }

    static int getManageType() {
        return type;
    }
}
