/*
 * Common API and singleton slot for location managers. On first use getInstance asks
 * ManagerFactory for the configured concrete manager and caches it in the static field. destroy
 * clears that field, so a later call builds one again. The base holds the listener list and
 * answers each control call with a no-op that returns this for chaining; subclasses override what
 * they support.
 */
package com.zentafen.core.location.base;

import com.zentafen.core.CoreContext;
import com.zentafen.core.location.factory.ManagerFactory;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <B>说明</B><BR>
 * 坐标生成器
 */
public class BaseLocationManager {
    protected static BaseLocationManager instance;
    /**
     * Copy-on-write, so a subclass can iterate it to deliver a fix while listeners are added or
     * removed elsewhere.
     */
    protected CopyOnWriteArrayList<OrderDistanceListener> allListener = new CopyOnWriteArrayList<>();

    protected BaseLocationManager() {

    }


    public static BaseLocationManager getInstance() {
        if (instance == null) {
            // Not synchronized; the app context comes from CoreContext and the factory decides
            // which subclass comes back.
            instance = ManagerFactory.create(CoreContext.getContext());
        }
        return instance;
    }

    public BaseLocationManager addLocationListener(OrderDistanceListener listener) {
        if (allListener != null) {
            if (!allListener.contains(listener)) {
                allListener.add(listener);
            }
        }
        return this;
    }

    /**
     * Unlike the single-listener overload, adds every element without a duplicate check.
     */
    public BaseLocationManager addLocationListener(ArrayList<OrderDistanceListener> listener) {
        allListener.addAll(listener);
        return this;
    }

    public CopyOnWriteArrayList<OrderDistanceListener> getAllListener() {
        return allListener;
    }

    public BaseLocationManager removeLocationListener(OrderDistanceListener listener) {
        if (allListener != null) {
            if (allListener.contains(listener)) {
                allListener.remove(listener);
            }
        }
        return this;
    }

    public BaseLocationManager startLocation() {
        return this;
    }


    protected BaseLocationManager stopLocation() {
        return this;
    }

    public void destroy() {
        BaseLocationManager.instance = null;
        allListener.clear();
    }

    /**
     * The base reports started regardless of any state.
     */
    public boolean isStarted() {
        return true;
    }

    public BaseLocationManager restartLocation() {
        return this;
    }

    /**
     * 设置是否杀掉百度定位进程
     *
     * @param killProcess true即为杀死，false为不杀
     * @return 实体类本身
     */
    public BaseLocationManager killBaiduProcess(boolean killProcess) {
        return this;
    }

    public BaseLocationManager requestLocation() {
        return this;
    }

    /**
     * 更新gps获取时间间隔
     *
     * @param second 时间间隔（ 单位ms ）
     * @return 本身对象
     */

    public BaseLocationManager updateLocationInterval(int second) {
        return this;
    }

    /**
     * 设置模拟位置
     *
     * @param yLocation 坐标
     */
    public void setSimulationLocation(ZentafenLocation yLocation) {

    }

    public void stopSimulationLocation() {

    }
}
