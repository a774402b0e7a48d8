/*
 * A process-wide singleton that gets a NavigationManager in its constructor, registers itself as
 * that manager's NavigationListener, and relays route and guidance callbacks to a copy-on-write
 * list of YCNaviListener objects. startCalculateRoute and startNavi wrap one start and one end
 * point into lists and pass the shared static route and navigation strategies. A static
 * NAVI_RET_CODE keeps the last outcome: 0 after a successful calculation, -4 after a failure or
 * when there is no manager, and Integer.MIN_VALUE before any result or after destroy.
 * isNaviStarted reads that code. destroy tears everything down, so a later getInstance builds a
 * fresh instance.
 */
package com.zentafen.core.navi.amap.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.core.CoreContext;
import com.zentafen.core.location.utils.ZentafenNaviLocation;
import com.zentafen.core.navi.INavCommonData;
import com.zentafen.core.navi.amap.inter.YCNaviListener;
import com.zentafen.navi.NavigationListener;
import com.zentafen.navi.NavigationManager;
import com.zentafen.d.b.route.NaviStrategy;
import com.zentafen.d.b.route.RoutePlanStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * ZentafenNaviManager用来控制导航.<br>
 * 使用方法调用{@link #getInstance()}方法获得YongcheNaviManager单例对象<br>
 * <br>
 * <br>
 * <p>
 */
public class ZentafenNaviManager implements NavigationListener {

    private static final String TAG = "ZentafenNaviManager";

    public final static String EXTRA_NAVI_MODE = "navimode";
    public final static String EXTRA_NAVI_ENTRY = "navi_entry";
    public static final String EXTRA_GAS_STATION_INFO = "end_gas_station";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private static final String PREFS_NAVIGATOR = "prefs_navigator";
    private static final String MY_NAV_WAY = "my_nav_way";

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile ZentafenNaviManager instance;
    /**
     * The manager and both strategies are static. The constructor sets them and destroy nulls
     * them.
     */
    private static NavigationManager mNaviApi;
    private static RoutePlanStrategy plan;
    private static NaviStrategy naviPlan;

    private static final Object OBJECT = new Object();

    /**
     * Set through setOrderEntry. Success and failure events reach listeners only while this is
     * non-null, and calculateSuccess receives it.
     */
    private INavCommonData from;

    /**
     * 0 means the last calculation succeeded, -4 means it failed or no manager exists, and
     * Integer.MIN_VALUE means unset or destroyed.
     */
    private static int NAVI_RET_CODE = Integer.MIN_VALUE;
    /**
     * Latest value from onNaviInfoUpdate, returned by getCurNavInfo and cleared by destroy.
     */
    private NaviInfo mNaviInfo;

    private List<YCNaviListener> listNavi;

    private ZentafenNaviManager() {
        plan = RoutePlanStrategy.create(false, false, false, false);
        naviPlan = NaviStrategy.create(true, 0L, false, 99.0F);
        listNavi = new CopyOnWriteArrayList<>();

        // If obtaining or registering with the manager throws, the error is only logged. mNaviApi
        // may then be null, and the methods that check it return -4.
        try {
            mNaviApi = NavigationManager.getInstance(CoreContext.getContext());
            mNaviApi.addListener(this);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns the current instance, or null before the first getInstance or after destroy. It
     * never creates one.
     */
    public static synchronized ZentafenNaviManager obtainInstance() {
        return instance;
    }

    /**
     * Locks on TAG, the same monitor isNaviStarted and destroy use for the instance and
     * NAVI_RET_CODE.
     */
    public static ZentafenNaviManager getInstance() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new ZentafenNaviManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求计算路径
     * @param id
     * @param from
     * @param to
     */
    public int startCalculateRoute(long id, LatLng from, LatLng to) {
        // Waypoints are passed as null. The call's result is returned as is and NAVI_RET_CODE is
        // left alone, so the outcome shows up later through onCalculateRouteSuccess or
        // onCalculateRouteFailure.
        ArrayList<LatLng> startPoints = new ArrayList<>();
        startPoints.add(from);
        ArrayList<LatLng> endPoints = new ArrayList<>();
        endPoints.add(to);

        if (null != mNaviApi) {
            return mNaviApi.calculateRoute(id, startPoints, endPoints, null, plan, naviPlan);
        }

        return -4;
    }

    /**
     * 开始导航
     * @param id
     * @param from
     * @param to
     */
    public int startNavi(long id, LatLng from, LatLng to) {
        // Same request as startCalculateRoute except for the trailing argument 1. NAVI_RET_CODE
        // changes here only when the manager is missing.
        ArrayList<LatLng> startPoints = new ArrayList<>();
        startPoints.add(from);
        ArrayList<LatLng> endPoints = new ArrayList<>();
        endPoints.add(to);

        if (null != mNaviApi) {
            return mNaviApi.calculateRoute(id, startPoints, endPoints, null, plan, naviPlan, 1);
        }
        NAVI_RET_CODE = -4;
        return NAVI_RET_CODE;
    }

    /**
     * 模拟导航，未启用，始终返回-4
     *
     * @param startLatLng
     * @param endLatLng
     */
    public int startNaviEmulator(LatLng startLatLng, LatLng endLatLng) {
        // Both branches set NAVI_RET_CODE to -4, so calling this makes isNaviStarted return false.
        ArrayList<LatLng> startPoints = new ArrayList<>();
        startPoints.add(startLatLng);
        ArrayList<LatLng> endPoints = new ArrayList<>();
        endPoints.add(endLatLng);

        if (null != mNaviApi) {
            NAVI_RET_CODE = -4;
            return NAVI_RET_CODE;
        }
        NAVI_RET_CODE = -4;
        return NAVI_RET_CODE;
    }

    public NavigationManager getYDNaviApi() {
        return mNaviApi;
    }

    public AMapNavi getAMapNaviApi() {
        // Needs a live mNaviApi. After destroy, or a failed constructor, this dereferences null.
        return mNaviApi.getAMapNavi();
    }

    /**
     * 获取导航方式
     */
    public String getMyNavWay() {
        // Reads a private preferences file and returns the given default when the key has never
        // been written.
        SharedPreferences prefsUpdator = CoreContext.getContext()
                .getSharedPreferences(PREFS_NAVIGATOR, Context.MODE_PRIVATE);
        return prefsUpdator.getString(MY_NAV_WAY, "");
    }

    /**
     * 取得导航状态，导航已销毁时返回-4
     */
    public int getStatus() {
        if (null != mNaviApi) {
            // Returns the manager's state directly. The -4 fallback matches the code used
            // elsewhere for a missing manager.
            return mNaviApi.getNaviState();
        }
        return -4;
    }

    /**
     * 添加导航监听，不推荐使用，推荐使用{@link #addListener(YCNaviListener)}
     * @param listener
     */
    public void addNaviListener(NavigationListener listener) {
        try {
            if (null != mNaviApi) {
                // Listeners added here go straight to NavigationManager. They bypass listNavi and
                // the OBJECT lock, and destroy does not remove them from listNavi.
                mNaviApi.addListener(listener);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 移除导航监听
     * @param listener
     */
    public void removeNaviListener(NavigationListener listener) {
        try {
            if (null != mNaviApi) {
                mNaviApi.removeListener(listener);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * 添加YongcheNaviListener监听导航事件.<br>导航至终点后请紧时移除消此事件
     * @param yNaviListener
     */
    public void addListener(YCNaviListener yNaviListener) {
        // Every dispatch loop holds OBJECT, so adding and removing from other threads waits for
        // the current dispatch to finish. The lock is reentrant, so a listener may add or remove
        // inside its own callback; the list is copy-on-write, so the running loop is unaffected.
        synchronized (OBJECT){
            // The contains check makes repeated adds of the same listener a no-op.
            if (null != listNavi && !listNavi.contains(yNaviListener)) {
                listNavi.add(yNaviListener);
            }
        }
    }

    /**
     * 移除YongcheNaviListener监听导航事件
     * @param yNaviListener
     */
    public void removeListener(YCNaviListener yNaviListener) {
        synchronized (OBJECT){
            // Removing a listener that is not registered does nothing.
            if (null != listNavi && listNavi.contains(yNaviListener)) {
                listNavi.remove(yNaviListener);
            }
        }
    }

    public ZentafenNaviManager setOrderEntry(INavCommonData entry) {
        // Returns this so the entry can be set while chaining off getInstance.
        this.from = entry;
        return this;
    }

    public static boolean isNaviStarted() {
        synchronized (TAG) {
            // True only while an instance exists and the last calculation ended in success.
            return null != instance && NAVI_RET_CODE == 0;
        }
    }

    /***************************算路和导航监听*************************************/

    @Override
    public void onCalculateRouteSuccess(long arg1) {
        // Updated before, and outside, the OBJECT lock, so isNaviStarted can turn true before
        // listeners hear of it.
        NAVI_RET_CODE = 0;

        synchronized (OBJECT) {
            // With no entry set, the event is dropped for listeners, but NAVI_RET_CODE still
            // changes.
            if (null != listNavi && from != null) {
                for (YCNaviListener item : listNavi) {
                    item.calculateSuccess(from);
                }
            }
        }
    }

    /**
     * Text, arrival, max-yaw and start-navi callbacks are accepted but not forwarded to listNavi.
     */
    @Override
    public void onNavigationTextCallback(int soudType, String info) {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(long arg1, int arg2) {
        NAVI_RET_CODE = -4;

        // The failure code is stored in ZentafenNaviLocation before any listener is told.
        ZentafenNaviLocation.getInstance().setcalculateFailureCode(arg2);

        synchronized (OBJECT) {
            if (null != listNavi && from != null) {
                for (YCNaviListener item : listNavi) {
                    item.calculateFail(arg2);
                }
            }
        }
    }

    @Override
    public void onMMLocationChange(Location arg0) {
        // The location is stored before listeners are notified, so they can read it back from
        // ZentafenNaviLocation.
        ZentafenNaviLocation.getInstance().setLocation(arg0);

        synchronized (OBJECT){
            // Location updates reach listeners whether or not an entry has been set.
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onMMLocationChange(arg0);
                }
            }
        }
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onReCalculateRouteForTrafficJam();
                }
            }
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {

        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onReCalculateRouteForYaw();
                }
            }
        }
    }

    @Override
    public void onReachedMaxYawCount() {

    }

    @Override
    public void onStartNavi(long naviId) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo arg0) {
        // Stored before dispatch, so getCurNavInfo holds the latest value even when no listener is
        // registered.
        mNaviInfo = arg0;

        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onNaviInfoUpdate(arg0);
                }
            }
        }
    }

    @Override
    public void onTrafficStatusUpdate() {

        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onTrafficStatusUpdate();
                }
            }
        }
    }

    @Override
    public void onShowCross(AMapNaviCross arg0) {
        // 显示路口放大图
        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onShowCross(arg0);
                }
            }
        }
    }

    @Override
    public void onHideCross() {
        // 隐藏路口放大图
        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onHideCross();
                }
            }
        }
    }

    @Override
    public void onShowModeCross(AMapModelCross arg0) {
        // 显示3D模型图
        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onShowModeCross(arg0);
                }
            }
        }
    }

    @Override
    public void onHideModeCross() {

        synchronized (OBJECT){
            if (null != listNavi) {
                for (YCNaviListener item : listNavi) {
                    item.onHideModeCross();
                }
            }
        }
    }

    public NaviInfo getCurNavInfo() {
        return mNaviInfo;
    }

    public void destroy() {
        // Resetting under TAG first makes isNaviStarted return false and lets getInstance build a
        // new object while teardown continues.
        synchronized (TAG) {
            NAVI_RET_CODE = Integer.MIN_VALUE;
            instance = null;
        }
        // Not under OBJECT. A dispatch already running finishes over its copy-on-write snapshot.
        listNavi.clear();
        if (null != mNaviApi) {
            // Unregistering before destroy keeps callbacks from the dying manager away from this
            // object.
            mNaviApi.removeListener(this);
            mNaviApi.destroy();
        }
        // Resets the shared location holder that onMMLocationChange and onCalculateRouteFailure
        // write to.
        ZentafenNaviLocation.getInstance().reset();

        // The statics are nulled here. A new instance's constructor recreates them.
        plan = null;
        naviPlan = null;
        mNaviApi = null;
        mNaviInfo = null;
    }


}
