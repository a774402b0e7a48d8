/*
 * Wraps the AMap navigation SDK behind NavigationService. It plans driving routes, starts real or
 * simulated guidance when a route result arrives, and relays SDK callbacks to registered listeners
 * through eventDispatcher. Platform GPS fixes come in through locationListener; handleLocation
 * shifts them from WGS-84 to GCJ-02 and keeps the latest as a fallback route origin. SDK position
 * updates are throttled, rebuilt as Location objects and sent to the shared LocationDispatcher,
 * whose provider filter is switched between "gps" and "amap_mm_gps" as calculation and guidance
 * begin and end. The flags routeCalculating, pendingStart, naviRunning and awaitingLocation,
 * together with currentRoute, are shared between caller threads and SDK callbacks, and they are
 * mostly changed under lock.
 */
package com.zentafen.d.b.state;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.d.b.route.NaviStrategy;
import com.zentafen.d.b.route.PathInfo;
import com.zentafen.d.b.route.RoutePlanStrategy;
import com.zentafen.navi.NavigationListener;
import com.zentafen.navi.NavigationService;

import java.util.ArrayList;
import java.util.List;

public final class AmapNavigationEngine implements NavigationService {

    /**
     * Static, so the static toNaviLatLng can use it for coordinate conversion; each constructed
     * engine overwrites it.
     */
    private static Context appContext = null;

    /**
     * Set once in the constructor, which throws if it stays null, so the other methods call it
     * without a null check.
     */
    private AMapNavi    navi            = null;
    private AMapNaviListener naviListener = null;

    /**
     * Fans SDK events out to the NavigationListeners added through addListener.
     */
    private NaviListenerBroadcaster     eventDispatcher = new NaviListenerBroadcaster();
    /**
     * Both callbacks are created on first use and then reused; they attach and detach naviListener
     * on navi.
     */
    private NaviListenerBroadcaster.OnFirstListener 	startCallback = null;
    private NaviListenerBroadcaster.OnLastListener      stopCallback  = null;

    /**
     * Latest GPS fix, already converted to GCJ-02, with its elapsedRealtime stamp; calculateRoute
     * uses it as the origin only while it is at most 10 s old.
     */
    private Location lastLocation = null;
    private long lastLocationTime = 0;
    /**
     * elapsedRealtime of the last SDK location that was forwarded, used to throttle
     * onLocationChange; 0 means none yet.
     */
    private long lastUpdateTime = 0;
    //用于推算定位时间的基准时间
    private volatile long baseTime = 0;
    private volatile long baseElapsed = 0;

    /**
     * Set by destroy; calculateRoute checks it under lock and answers -5 from then on.
     */
    private volatile boolean destroyed      = false;
    /**
     * True when the caller asked, through the mode-taking calculateRoute, for guidance to start
     * automatically; onCalculateRouteSuccess consumes it and failure clears it.
     */
    private volatile boolean pendingStart   = false;
    /**
     * True from onStartNavi until guidance stops; SDK location updates are ignored while it is
     * false.
     */
    private volatile boolean naviRunning    = false;
    /**
     * Makes calculateRoute answer -3 while the SDK is computing a route, including reroutes it
     * starts on its own; cleared by the success and failure callbacks.
     */
    private boolean routeCalculating = false;

    //是否在等待定位触发重算
    private boolean awaitingLocation = false;

    //等待算路的路线
    private RouteRequest    currentRoute    = null;

    /**
     * Guards the flags and currentRoute against calculateRoute running at the same time as SDK
     * callbacks.
     */
    private final Object    lock = new Object();

    /**
     * Receives platform GPS fixes every 2000 ms and passes them to handleLocation.
     */
    private android.location.LocationListener locationListener = null;
    private LocationManager locationManager = null;

    /**
     * Shared singleton, so the callback set here is replaced by any other engine that sets its
     * own.
     */
    private LocationDispatcher locationDispatcher = null;

    //当前导航状态
    private NaviStateMachine    naviStateTracker =  new NaviStateMachine();

    //当前导航模式
    private int naviMode = 1;


    /**
     * Setup order matters: the SDK instance must exist before the listeners are wired and before
     * SDK GPS and platform updates are requested at the end.
     */
    public AmapNavigationEngine(Context context) {

        appContext = context;
        // An AMapException is only printed, which leaves navi null so the check below throws
        // instead.
        try {
            navi = AMapNavi.getInstance(context);
        } catch (com.amap.api.maps.AMapException e) {
            e.printStackTrace();
        }
        // naviMode 2 is passed to startNavi as 2 and any other value as 1 once a route succeeds.
        naviMode = 1;
        if (navi == null) {
            throw new IllegalStateException("amap navi init failed, please check so & jar");
        }

        //注册locationdispatcher
        locationDispatcher = LocationDispatcher.getInstance();
        // Runs for each fix the dispatcher lets through: the state tracker advances first, then
        // listeners receive the fix as onMMLocationChange.
        locationDispatcher.setCallback(new LocationDispatcher.LocationCallback() {
            @Override
            public void onLocation(android.location.Location location) {
                //记录当前地图定位状态
                naviStateTracker.advance();
                eventDispatcher.onMMLocationChange(location);
            }
        });
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only onLocationChanged does any work; provider status changes are ignored.
        locationListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handleLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // SDK callbacks; many overrides have empty bodies, so those events reach no listener.
        naviListener = new MyNaviListener() {

            //开始导航
            @Override
            public void onStartNavi(int type) {
                // From here on the dispatcher passes only the SDK-derived fixes built in
                // onLocationChange and drops raw GPS.
                synchronized (lock) {
                    naviRunning = true;
                    locationDispatcher.setProvider("amap_mm_gps");
                }
                eventDispatcher.onStartNavi(currentRoute.getRouteId());
            }

            //交通状态更新
            @Override
            public void onTrafficStatusUpdate() {
                eventDispatcher.onTrafficStatusUpdate();
            }

            //甩出高德统计的定位数据
            @Override
            public void onLocationChange(final AMapNaviLocation location) {
                // Positions are forwarded only during active guidance.
                if (location == null || !naviRunning) {
                    return;
                }

                long time = SystemClock.elapsedRealtime();
                // Forwards at most one update per 500 ms: callbacks at 1000, 1300 and 1600 ms
                // forward 1000 and 1600, because 1300−1000=300 ≤ 500 while 1600−1000=600 is over
                // it; the first callback always passes because lastUpdateTime is 0.
                if (lastUpdateTime != 0 && (time - lastUpdateTime) <= 500) {
                    return;
                }
                lastUpdateTime = time;

                // The provider name matches the one selected in onStartNavi, so the dispatcher
                // accepts these fixes.
                Location loc = new Location("amap_mm_gps");
                loc.setLatitude(location.getCoord().getLatitude());
                loc.setLongitude(location.getCoord().getLongitude());
                loc.setAccuracy(location.getAccuracy());
                long curTime = 0;
                // With both bases set, the time advances from baseTime by the elapsed clock:
                // baseTime 1,000,000, baseElapsed 5,000 and elapsedRealtime 8,000 give 1,003,000;
                // otherwise the SDK's own time is kept.
                if (baseTime != 0 && baseElapsed != 0) {
                    curTime = baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
                }
                if (curTime == 0) {
                    loc.setTime(location.getTime());
                } else {
                    loc.setTime(curTime);
                }
                loc.setBearing(location.getBearing());
                // Location speed is in metres per second, so the SDK value is divided by 3.6 as if
                // it were km/h: 72 becomes 20.
                loc.setSpeed(location.getSpeed() / 3.6f);
                locationDispatcher.dispatch(loc);
            }

            //获取导航文本
            @Override
            public void onGetNavigationText(String s) {
            }
            @Override
            public void onGetNavigationText(int type, String text) {
                eventDispatcher.onNavigationTextCallback(type, text);
            }

            @Override
            public void onEndEmulatorNavi() {
                // The end of simulated guidance takes the same path as a manual stop: the
                // dispatcher is paused and the state is finished.
                stopNavigation();
            }

            //到达终点
            @Override
            public void onArriveDestination() {
                // Listeners hear of arrival before any stop; the SDK is stopped only when the
                // request's preference says so, and the aux flag is set either way.
                eventDispatcher.onArriveDestination();
                synchronized (lock) {
                    if (navi != null && currentRoute != null) {
                        // Arrival stops AMap navigation here only when the preference asks to
                        // stop after the destination.
                        if (currentRoute.getPreference().isStopMMAfterDest()) {
                            navi.stopNavi();
                            //设置标志位
                            naviRunning = false;
                        }
                    }
                }
                naviStateTracker.setAuxFlag();
            }

            //算路成功
            @Override
            public void onCalculateRouteSuccess(final int[] paths) {
                //多条路线时只重置算路标志
                if (paths.length > 1) {
                    synchronized (lock) {
                        routeCalculating = false;
                    }
                    // With several paths, listeners are not notified, route info is not filled and
                    // pendingStart is left as it was; only the calculating flag is cleared.
                    return;
                }

                //取出当前请求
                RouteRequest request = currentRoute;
                // Reads currentRoute once; listeners get route id 0 when no request is stored.
                eventDispatcher.onCalculateRouteSuccess(request == null ? 0 : request.getRouteId());

                synchronized (lock) {
                    //算路结束将重置flag
                    AMapNavi temp = navi;
                    if (temp != null && request != null) {
                        // Route info is filled only while the request has none, from the SDK's
                        // current path.
                        if (!request.hasRouteInfo()) {
                            request.setRouteInfo(PathInfo.fromPath(temp.getNaviPath()));
                        }
                    }
                    //如果此时有其他逻辑等到算路的结果
                    if (pendingStart) {
                        // Guidance starts inside the lock. pendingStart is cleared even when navi
                        // is null, so later reroutes of the same request do not start it again.
                        if (temp != null) {
                            //目前只有实时导航模式、模拟导航模式
                            if (naviMode == 2) {
                                temp.startNavi(2);
                            } else {
                                temp.startNavi(1);
                            }
                        }
                        pendingStart = false;
                    }

                    routeCalculating = false;
                    // doCalculateRoute switched the filter to raw GPS; success switches it back to
                    // the SDK-derived provider.
                    locationDispatcher.setProvider("amap_mm_gps");
                }

                //设置算路标志位
                naviStateTracker.start();
            }

            @Override
            public void onCalculateRouteFailure(int i) {
                RouteRequest request = currentRoute;
                // Listeners get the route id, or 0 when no request is stored, plus the SDK error
                // code.
                eventDispatcher.onCalculateRouteFailure(request == null ? 0 : request.getRouteId(), i);

                synchronized (lock) {
                    routeCalculating = false;
                    //算路失败取消等待导航请求
                    pendingStart = false;
                    // After a failure, raw GPS fixes are forwarded again.
                    locationDispatcher.setProvider("gps");
                }

                //清除算路标志
                naviStateTracker.stop();
            }

            //偏离当前路线重新规划
            @Override
            public void onReCalculateRouteForYaw() {
                // Each off-route reroute counts against the request. Once the limit is hit,
                // listeners get onReachedMaxYawCount instead, and routeCalculating is not set;
                // returning here also releases the lock.
                synchronized (lock) {
                    RouteRequest temp = currentRoute;
                    if (temp != null) {
                        temp.increaseYawCount();
                        if (temp.isYawLimitReached()) {
                            eventDispatcher.onReachedMaxYawCount();
                            return;
                        }
                    }
                    routeCalculating = true;
                }
                eventDispatcher.onReCalculateRouteForYaw();
            }

            //拥堵需要重新算路
            @Override
            public void onReCalculateRouteForTrafficJam() {
                synchronized (lock) {
                    // The SDK is now computing a new route, so calculateRoute answers -3 until the
                    // success or failure callback.
                    routeCalculating = true;
                }
                eventDispatcher.onReCalculateRouteForTrafficJam();
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo info) {
                eventDispatcher.onNaviInfoUpdate(info);
            }

            // Waypoint arrival, GPS status and the other empty callbacks below produce no listener
            // events.
            @Override
            public void onArrivedWayPoint(int i) {
            }

            //GPS开关状态改变
            @Override
            public void onGpsOpenStatus(boolean b) {
            }

            //gps信号变化
            @Override
            public void onGpsSignalWeak(boolean b) {

            }

            @Override
            public void onUpdateGpsSignalStrength(int strength) {
            }

            @Override
            public void onUpdateNaviPath() {
            }

            @Override
            public void onInitNaviSuccess() {

            }

            @Override
            public void onInitNaviFailure() {

            }

            @Override
            public void onSuggestChangePath(long newPathId, long oldPathId, int reason, String extra) {

            }

            @Override
            public void updateBackupPath(NaviPath[] paths) {

            }

            @Override
            public void onInnerNaviInfoUpdate(InnerNaviInfo info) {

            }

            @Override
            public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {

            }

            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos){

            }

            //驾车导航信息变化回调
            public void onNaviInfoUpdated(AMapNaviInfo info) {

            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult result) {

            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult result) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

            }

            @Override
            public void showCross(AMapNaviCross cross) {
                    // Junction enlargement show and hide events are passed through unchanged.
                    eventDispatcher.onShowCross(cross);
            }

            @Override
            public void hideCross() {
                    eventDispatcher.onHideCross();

            }

            @Override
            public void showModeCross(AMapModelCross cross) {
                    eventDispatcher.onShowModeCross(cross);
            }

            @Override
            public void hideModeCross() {
                    eventDispatcher.onHideModeCross();
            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] infos, byte[] backgroundLanes, byte[] recommendedLanes) {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo info) {

            }

            @Override
            public void hideLaneInfo() {

            }

            @Override
            public void notifyParallelRoad(int type){

            }

            public void OnUpdateTrafficFacility(TrafficFacilityInfo info){

            }

            public void carProjectionChange(AmapCarLocation location){

            }

            @Override
            public void onUpdateTmcStatus(NaviCongestionInfo info){

            }

            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera,AMapNaviCameraInfo endCamera,int status){

            }

            public void onSelectMainPathStatus(long pathId){

            }

            @Override
            public void onPlayRing(int type){

            }

            public void onChangeNaviPath(int routeId){

            }

            @Override
            public void onStopNavi(){

            }

            @Override
            public void onSelectRouteId(int routeId){

            }

            public void onDeletePath(long[] pathIds){

            }

            @Override
            public void updateAimlessModeStatistics(AimLessModeStat stat){

            }

            @Override
            public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info){

            }

            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] infos){

            }

            @Override
            public void onNaviRouteNotify(AMapNaviRouteNotifyData data){

            }
        };

        // SDK positioning starts first; platform updates follow, and a failure there does not undo
        // it.
        navi.startGPS();

        try {
            // GPS provider, every 2000 ms, with no minimum distance. Any exception, such as a
            // missing location permission, is printed, and the engine is still built without
            // platform fixes.
            locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets pendingStart and naviMode before delegating so onCalculateRouteSuccess starts guidance
     * in that mode. A nonzero result clears the flag; a 0 from the wait-for-GPS path leaves it set
     * until the deferred route finishes.
     */
    @Override
    public int calculateRoute(long routeId, final List<LatLng> origins, final List<LatLng> destinations, final List<LatLng> passPoints, final RoutePlanStrategy strategyParams, final NaviStrategy preference, int mode) {
        pendingStart = true;
        naviMode = mode;
        int result = calculateRoute(routeId, origins, destinations, passPoints, strategyParams, preference);
        if (result != 0) {
            pendingStart = false;
        }
        return result;
    }

    /**
     * Results: 0 means the route was requested or deferred until a GPS fix; -1 means no origin and
     * no fresh fix; -2 means missing or invalid parameters; -3 means a calculation is in progress;
     * -4 means the SDK refused; -5 means the engine was destroyed.
     */
    @Override
    public int calculateRoute(final long  routeId, final List<LatLng> origins, final List<LatLng> destinations, final List<LatLng> passPoints, final RoutePlanStrategy strategyParams, final NaviStrategy naviStrategy) {
        //目的地+路线规划参数+偏好设置
        if (destinations == null || strategyParams == null || naviStrategy == null) {
            return -2;
        }

        synchronized (lock) {
            //先判断是否destroy
            if (destroyed) {
                return -5;
            }

            //算路中
            if (routeCalculating) {
                return -3;
            }

            //导航中调用算路
            if (naviRunning) {
                // Running guidance is stopped before a new route is requested; the dispatcher is
                // not paused here.
                navi.stopNavi();
                naviRunning = false;
            }

            //取出最近一次有效定位（只取10秒之内的定位）
            Location location = lastLocation;
            long locationTime = lastLocationTime;
            //起点、有效GPS都没有则算路失败
            boolean hasOrigin = origins != null && origins.size() != 0;
            // The stored fix counts only if it is at most 10 s old: with no origins and a fix 12 s
            // old, 12000 > 10000 leads to deferral or -1.
            if (!hasOrigin && (location == null || SystemClock.elapsedRealtime() - locationTime > 10000)) {
                //超过一定时间未获取定位则失败
                if (naviStrategy.isWaitForFirstGps()) {
                    // The deferred request has no origins and routeCalculating stays false;
                    // handleLocation launches it on the next GPS fix.
                    currentRoute = new RouteRequest(routeId, null, destinations, passPoints, strategyParams, naviStrategy);
                    awaitingLocation = true;
                    return 0;
                }
                return -1;
            }

            //到这里则证明当前一定能够算路
            awaitingLocation = false;
            routeCalculating = true;

            if (hasOrigin) {
                currentRoute = new RouteRequest(routeId, origins, destinations, passPoints, strategyParams, naviStrategy);
            } else {
                currentRoute = new RouteRequest(routeId, null, destinations, passPoints, strategyParams, naviStrategy);
            }

            // A failed launch clears routeCalculating so it does not block later requests.
            int result = doCalculateRoute(location, currentRoute);
            if (result != 0) {
                routeCalculating = false;
            }
            return result;
        }
    }

    @Override
    public final void addListener(NavigationListener listener) {

        // Built once and passed on every add; it attaches naviListener to navi.
        if (startCallback == null) {
            startCallback = new NaviListenerBroadcaster.OnFirstListener() {
                @Override
                public void onFirstAdded() {
                    //添加监听
                    navi.addAMapNaviListener(naviListener);
                }
            };
        }
        eventDispatcher.addListener(listener, startCallback);

        //设置gps的flag
        naviStateTracker.setGpsFlag();
    }

    @Override
    public final int getNaviState() {
        return naviStateTracker.getFlags();
    }

    @Override
    public final AMapNavi getAMapNavi() {
        AMapNavi temp = this.navi;
        return temp != null ? temp : null;
    }



    @Override
    public final void removeListener(NavigationListener listener) {

        // Mirror of startCallback: it detaches naviListener from navi and clears the GPS flag on
        // the state tracker.
        if (stopCallback == null) {
            stopCallback = new NaviListenerBroadcaster.OnLastListener() {
                @Override
                public void onEmptied() {
                    //移除监听
                    navi.removeAMapNaviListener(naviListener);
                    //取消gps标记
                    naviStateTracker.clearGpsFlag();
                }
            };
        }
        eventDispatcher.removeListener(listener, stopCallback);
    }

    /**
     * Handles only fixes whose provider is "gps". It converts them in place to GCJ-02, so the
     * caller's Location object is changed, then stores them as the fallback origin, may launch a
     * deferred route, and finally offers them to the dispatcher.
     */
    public final void handleLocation(Location location) {

        if (location != null && "gps".equals(location.getProvider())) {

            //将wgs84转化为gcj02
            LatLng target = new LatLng(location.getLatitude(), location.getLongitude(), "wgs84");
            // The converted coordinates are read back from target.
            CoordConverter.wgs84ToGcj02(appContext, target);

            //转换完毕之后重新赋值回去
            location.setLatitude(target.getLat());
            location.setLongitude(target.getLon());
            lastLocation = location;
            lastLocationTime = SystemClock.elapsedRealtime();
            //等待定位算路
            if (awaitingLocation) {
                // Checked again under lock because calculateRoute may have replaced or cleared the
                // pending request in the meantime.
                synchronized (lock) {
                    if (awaitingLocation) {
                        //判断是否超时
                        if (!currentRoute.getPreference().isTimedOut()) {
                            // A timed-out preference skips the launch, and the flag below is
                            // cleared either way, so the deferred request is dropped. The launch
                            // result is not returned to anyone; listeners learn of it only through
                            // the SDK route callbacks.
                            doCalculateRoute(lastLocation, currentRoute);
                        }
                    }
                    awaitingLocation = false;
                }
            }

            // Forwarded only when the dispatcher currently selects "gps", which is during route
            // calculation or after a failure.
            locationDispatcher.dispatch(location);

        }
    }

    /**
     * The SDK stop, the dispatcher pause and the flag change happen together under lock; the state
     * tracker is finished afterwards, outside it.
     */
    public final void stopNavigation() {
        synchronized (lock) {
            navi.stopNavi();
            locationDispatcher.pause();
            naviRunning = false;
        }
        //清除导航状态标志位
        naviStateTracker.finish();
    }

    @Override
    public final void destroy() {
        // Set first so that a concurrent calculateRoute answers -5 instead of starting work on the
        // SDK being torn down.
        destroyed = true;

        locationDispatcher.pause();
        // The dispatcher is a shared singleton, so its callback is removed to stop fixes reaching
        // this engine's listeners.
        locationDispatcher.setCallback(null);
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        synchronized (lock) {
            // Done under lock so it does not interleave with calculateRoute or the route callbacks
            // that use navi.
            navi.destroy();
        }
        //destroy
        naviStateTracker.destroy();
    }

    /**
     * Asks latLng to convert itself to GCJ-02, then copies the coordinates read back from it into
     * the SDK type.
     */
    private static NaviLatLng toNaviLatLng(LatLng latLng) {
        latLng.transformToCoord(appContext, "gcj02");
        return new NaviLatLng(latLng.getLat(), latLng.getLon());
    }


    //策略适配器（负责将本地的策略参数转化为高德的策略参数并发起算路）
    private int doCalculateRoute(final Location location, final RouteRequest request) {

        // Covers both a missing request and one the request itself reports as invalid.
        if (request == null || !request.isValid()) {
            return -2;
        }
        //取出参数
        RoutePlanStrategy   param    = request.getStrategyParams();
        List<LatLng> destinations = request.getDestinations();
        List<LatLng> passPoints = request.getPassPoints();
        List<LatLng> origins = request.getOrigins();
        // orgList receives the converted destinations and pathList the converted pass points.
        List<NaviLatLng> orgList = new ArrayList<>(destinations.size());
        List<NaviLatLng>    pathList = new ArrayList<>(passPoints == null ? 0 : passPoints.size());
        List<NaviLatLng> startPoints = new ArrayList<>(1);
        for (LatLng destination : destinations) {
            NaviLatLng naviDestination = toNaviLatLng(destination);
            orgList.add(naviDestination);
        }

        if (passPoints != null) {
            for (LatLng pathPoint : passPoints) {
                NaviLatLng naviPathPoint = toNaviLatLng(pathPoint);
                pathList.add(naviPathPoint);

            }
        }

        // Only the first origin is used; any further entries are ignored.
        if (origins != null && origins.size() > 0) {
            LatLng origin = origins.get(0);
            origin.transformToCoord(appContext, "gcj02");
            //使用外部起点
            NaviLatLng web = new NaviLatLng(origin.getLat(), origin.getLon());
            startPoints.add(web);
        } else {

            //使用location起点
            if (location == null) {
                // With neither an origin nor a fix there is no start point.
                return -2;
            }

            // Used without conversion because stored fixes were already converted to GCJ-02 in
            // handleLocation.
            NaviLatLng start = new NaviLatLng(location.getLatitude(), location.getLongitude());
            startPoints.add(start);
        }

        int strategy = 0;

        try {
            // If the conversion throws, strategy stays 0 and the route is still requested.
            strategy = navi.strategyConvert(
                    param.isAvoidCongestion(), //是否躲避拥堵
                    param.isAvoidHighSpeed(), //是否不走高速
                    param.isAvoidCost(), //是否避免收费
                    param.isHighSpeedFirst(), //是否高速优先
                    false); //多路径
        } catch (Exception e) {
            e.printStackTrace();
        }

        // During calculation the dispatcher passes raw GPS fixes again and resumes if
        // stopNavigation had paused it.
        locationDispatcher.setProvider("gps");
        locationDispatcher.resume();
        naviStateTracker.reset();
        //开始算路
        if (navi.calculateDriveRoute(startPoints, orgList, pathList, strategy)) {
            return 0;
        }
        return -4;
    }
}
