/*
 * Drives the map on the running-order screen as a single shared controller. bindMap attaches it to
 * the activity's map, and startTracking then registers two static listeners: one for the location
 * manager and one for the navigation manager. Navigation fixes move the car through a
 * CarMoveAnimator and lock out location-manager moves until checkFixTimeout clears the lock.
 * Remaining-route figures go to the activity's handler. refreshOrderMarkers adds start and end
 * markers, centers the map once, and re-centers it after a drag. release unregisters the listeners
 * and clears the shared instance, which both static listeners check before use.
 */
package com.zentafen.ui.order.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.common.map.callback.MapCallbackAdapter;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.navi.INavCommonData;
import com.zentafen.core.navi.amap.inter.YCNaviListener;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.map.GeoUtils;
import com.zentafen.mapanim.AnimationManager;
import com.zentafen.mapanim.SharedAnimationManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.lang.ref.WeakReference;

/**
 * 订单地图操作总控制器
 */
public class OrderMapController implements BaiduMap.OnMapTouchListener {
    /**
     * Shared instance read by the static listeners. release sets it to null, so the next
     * getInstance call builds a fresh controller.
     */
    private static OrderMapController instance;

    /**
     * Negative offset scaled by screen density; for example, a density of 3 gives -120 px.
     */
    private static final int TOP_OFFSET_PX = (int) (ZentafenApplication.getInstance().getResources().getDisplayMetrics().density * (-40 * 1.0f));

    private Handler handler;
    private BaiduMap baiduMap;
    private OrderRunningServiceActivity order;
    private WeakReference<Context> contextRef;
    private MapView mapView;
    private long lastFixTime;
    /**
     * The last three fields are written from listener callbacks and read by the refresh and zoom
     * methods, hence volatile.
     */
    private volatile ZentafenLocation lastLocation;
    private volatile com.baidu.mapapi.model.LatLng lastLatLng;
    /**
     * Set by each accepted navigation fix and cleared by checkFixTimeout. While it is true, fixes
     * from the location manager are stored but do not move the car.
     */
    private volatile boolean locationLocked;

    private CarMoveAnimator locationTracker;
    private AnimationManager session;

    /**
     * Static, so it outlives any one controller. It reaches the current controller only through
     * instance. Only the route-info and matched-location callbacks do any work.
     */
    private static YCNaviListener naviListener = new YCNaviListener() {
        @Override
        public void calculateSuccess(INavCommonData calcRouteInfo) {
            return;
        }

        @Override
        public void calculateFail(int errorInfo) {
            return;
        }

        @Override
        public void onHideModeCross() {

        }

        @Override
        public void onHideCross() {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {
            // handler is assigned in bindMap only when the bound context is
            // OrderRunningServiceActivity.
            if (instance.handler == null) {
                return;
            }
            if (naviinfo == null) {
                return;
            }
            int distanceRemain = naviinfo.getPathRetainDistance();
            int timeRemain = naviinfo.getPathRetainTime();
            // Packs the remaining path distance into arg1 and the remaining time into arg2 under
            // code 34 for the activity's handler.
            Message msg = Message.obtain();
            msg.what = 34;
            msg.arg1 = distanceRemain;
            msg.arg2 = timeRemain;
            instance.handler.sendMessage(msg);
        }

        @Override
        public void onShowModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void onShowCross(AMapNaviCross paramAMapNaviCross) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onMMLocationChange(Location location) {
            if (instance == null) {
                return;

            }
            final OrderMapController controller = instance;
            if (controller.order == null) {
                return;
            }
            if (location == null) {
                return;
            }
            final BaiduMap map = controller.baiduMap;

            // Writing the accuracy test as !(accuracy <= 90) also rejects a NaN accuracy, together
            // with any fix coarser than 90.
            if (controller.order.order == null
                    || map == null
                    || controller.mapView == null
                    || controller.order.isFinishing()
                    || !GeoUtils.isValidLocation(location)
                    || !(location.getAccuracy() <= 90.0F)) {

                return;
            }
            //只要有效定位上报后，就锁定
            controller.locationLocked = true;

            // Stamps the fix so that checkFixTimeout can later tell whether navigation fixes have
            // stopped arriving.
            controller.lastFixTime = DateUtil2.getServerTime();
            // gcj02-->bd09
            LatLng lat = new LatLng(location.getLatitude(), location.getLongitude());
            CoordConverter.gcj02ToBd09(lat);
            com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(lat.getLat(), lat.getLon());
            // The tracker is created lazily by whichever listener delivers the first accepted fix.
            if (controller.locationTracker == null) {
                controller.locationTracker = new CarMoveAnimator();
            }
            // Uses the fix's own timestamp and passes false for the last flag, whereas
            // refreshCurrentLocation passes true.
            controller.locationTracker.moveTo(map, latLng, location.getTime(), null, false);
        }
    };

    /**
     * Only the ZentafenLocation overload of onLocationChanged acts; every other callback is empty.
     */
    private static OrderDistanceListener distanceListener = new OrderDistanceListener() {
        @Override
        public void onLocationChanged(BDLocation location) {

        }

        @Override
        public void onLocationChanged(ZentafenLocation location) {
            if (instance == null) {
                return;
            }
            final OrderMapController controller = instance;
            if (controller.order == null) {
                return;
            }
            final BaiduMap map = controller.baiduMap;

            if (controller.order.order == null
                    || map == null
                    || controller.mapView == null
                    || controller.order.isFinishing()) {
                return;
            }
            // A rejected fix still calls reportLocationIfNeeded, so reporting keeps running even
            // when fixes are poor.
            if (!GeoUtils.isValidLocation(location) || !(location.getAccuracy() <= 90.0F)) {
                controller.order.reportLocationIfNeeded();
                return;
            }

            // Stored even while navigation holds the lock, so refreshCurrentLocation and zoomTo
            // always use the newest fix from this source.
            controller.lastLocation = location;

            // Read directly in the bd09ll system, so no conversion step is needed here, unlike the
            // navigation path.
            LatLng position = location.getLatLng("bd09ll");
            com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(position.getLat(), position.getLon());

            // Navigation fixes take priority, so this source moves the car only while no
            // navigation fix is recent.
            if (!controller.locationLocked) {
                if (controller.locationTracker == null) {
                    controller.locationTracker = new CarMoveAnimator();
                }
                // 将车移到此点
                controller.locationTracker.moveTo(map, latLng
                        , location.getSystem_time(), null, false);
            }

            // Once this is set, the one-time centering in refreshOrderMarkers is skipped, because
            // that code runs only while lastLatLng is null.
            controller.lastLatLng = latLng;
            controller.order.reportLocationIfNeeded();
        }


        @Override
        public void onUseTimeChanged(long l) {

        }

        @Override
        public void onLocationFail(String s) {

        }

        @Override
        public void onDistanceChanged(double v) {

        }

        @Override
        public void onStatusChanged(int i) {

        }

        @Override
        public void onGpsStatusChanged(int i) {

        }

    };

    private MapCallbackAdapter placeholderListener = new MapCallbackAdapter() {

    };

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * controller.
     */
    public static OrderMapController getInstance() {

        if (instance == null) {
            synchronized (OrderMapController.class) {
                if (instance == null) {
                    instance = new OrderMapController();
                }
            }
        }
        return instance;
    }


    private OrderMapController() {

        // Field initializers run before this body, so coordinateConverter already exists here.
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
    }

    /**
     * Must be called before startTracking, which reads order. order and handler change only when
     * the context is OrderRunningServiceActivity; otherwise they keep their earlier values.
     * Returns this so calls can be chained.
     */
    public OrderMapController bindMap(Context activity, BaiduMap baiduMap, MapView mapView) {
        this.baiduMap = baiduMap;
        this.mapView = mapView;
        contextRef = new WeakReference<>(activity);
        if (contextRef.get() instanceof OrderRunningServiceActivity) {
            order = (OrderRunningServiceActivity) contextRef.get();
            this.handler = order.handler;
        }

        return this;
    }

    /**
     * Pulls the current route info and pushes it through the same callback the navigation manager
     * uses, so the handler receives the same message. naviListener is set by a static initializer.
     */
    public void refreshNaviInfo() {
        NaviInfo naviInfo = ZentafenNaviManager.getInstance().getCurNavInfo();
        if (naviListener != null) {
            naviListener.onNaviInfoUpdate(naviInfo);
        }
    }

    /**
     * While lastFixTime is still 0, the difference is the whole server time, so the lock clears on
     * the first check.
     */
    private void checkFixTimeout() {
        if (DateUtil2.getServerTime() - lastFixTime > 10000) {
            // 超过10秒定位回传
            locationLocked = false;
        }
    }

    /**
     * Resumes the animator and jumps the car to the last stored fix, passing true for the last
     * flag.
     */
    public void refreshCurrentLocation() {
        if (locationTracker == null) {
            // 还没有开始
            return;
        }
        if (baiduMap == null) {
            return;
        }
        locationTracker.resume();

        if (baiduMap != null && GeoUtils.isValidLocation(lastLocation)) {
            LatLng latLng = this.lastLocation.getLatLng("bd09ll");
            this.locationTracker.moveTo(this.baiduMap, new com.baidu.mapapi.model.LatLng(latLng.getLat(), latLng.getLon())
                    , lastLocation.getSystem_time(), null, true);
        }
    }
    /**
     * 暂停车持续跟随动画
     *
     */
    public void pauseTracking() {
        if (locationTracker == null) {
            return;
        }

        locationTracker.pause();

    }

    /**
     * 恢复车持续跟随动画
     *
     */
    public void zoomTo(int level) {
       // With a tracker present, the follow logic handles the zoom. Otherwise the map is centered
       // on the last fix, and a level of 0 keeps the current zoom.
       if (lastLocation == null) {
            return;
        }
        if (baiduMap == null) {
            return;
        }

        if (locationTracker != null) {
            locationTracker.resumeFollow(level);

        } else {
            LatLng latLng = lastLocation.getLatLng("bd09ll");
            com.baidu.mapapi.model.LatLng bdLatLng = new com.baidu.mapapi.model.LatLng(latLng.getLat(), latLng.getLon());

            MapStatus.Builder mapCenterBuilder = new MapStatus.Builder().target(bdLatLng);
            if (level != 0) mapCenterBuilder.zoom(level);

            MapStatusUpdate mapCenter = MapStatusUpdateFactory.newMapStatus(mapCenterBuilder.build());
            baiduMap.animateMapStatus(mapCenter);
        }
    }

    /**
     * The touch-down point and the time of the last drag, used to pause following and later
     * restore it.
     */
    private float touchDownX = 0, touchDownY = 0;
    private long lastTouchTime;
    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 10 px on either axis counts as a drag. For example, a touch
                // down at (100,100) followed by a move to (105,112) gives dy = 12, which suspends
                // following.
                if (Math.abs(motionEvent.getX() - touchDownX) > 10 || Math.abs(motionEvent.getY() - touchDownY) > 10) {
                    if (locationTracker != null) {
                        locationTracker.suspendFollow();
                        lastTouchTime = DateUtil2.getServerTime();
                    }
                }
                break;
        }
    }

    /**
     * Depends on bindMap having set order, which initTipView uses as the view's Context.
     * addLocationListener returns the manager, so startLocation is called on the same object.
     */
    public void startTracking() {
        initTipView();
        baiduMap.setOnMapTouchListener(this);
        session = SharedAnimationManager.getInstance();
        session.isAnimating();
        BaseLocationManager.getInstance().addLocationListener(distanceListener).startLocation();
        ZentafenNaviManager.getInstance().addListener(naviListener);
    }

    /**
     * Synchronized. The static listeners stop acting once instance is null, even before their
     * removal takes effect.
     */
    public synchronized void release() {
        BaseLocationManager.getInstance().removeLocationListener(distanceListener);
        ZentafenNaviManager.getInstance().removeListener(naviListener);
        if (session != null) {
            session.clearAll();
            order = null;
        }
        if (locationTracker != null) {
            locationTracker.destroy();
            locationTracker = null;
        }
        instance = null;
        contextRef = null;
        order = null;
        baiduMap = null;
        mapView = null;
        endMarker = null;
        tipView = null;
    }

    /**
     * If the order entry or the map is gone, the activity is finished instead of being drawn.
     */
    public void refreshOrderMarkers() {
        if (order == null) {
            return;
        }
        OrderEntry orderEntry = this.order.order;
        BaiduMap baiduMap = this.baiduMap;
        MapView mapView = this.mapView;

        if (orderEntry == null || baiduMap == null || mapView == null) {
            this.order.finish();
            return;
        }


        // Start marker: added once, only for a not-started, not-yet-begun or ready order. A
        // latitude or longitude of 0 is treated as missing.
        if (startMarker == null && (orderEntry.getIs_starting() == 0 || OrderStatus.NOTSTARTED.getValue() == orderEntry.getStatus() || OrderStatus.READY.getValue() == orderEntry.getStatus()) && orderEntry.getPosition_start_lat() != 0 && orderEntry.getPosition_start_lng() != 0) {
            // 起点
            com.baidu.mapapi.model.LatLng startPoint = new com.baidu.mapapi.model.LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
            BitmapDescriptor startIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_order_map_get_in);
            startMarker = baiduMap.addOverlay(new MarkerOptions().position(startPoint).icon(startIcon));


        }

        // End marker: added once, for a ready or started order, with the same zero-coordinate
        // check.
        if (endMarker == null && (orderEntry.getIs_starting() == 0 || OrderStatus.READY.getValue() == orderEntry.getStatus() || OrderStatus.STARTED.getValue() == orderEntry.getStatus()) && orderEntry.getPosition_end_lat() != 0 && orderEntry.getPosition_end_lng() != 0) {
            // 终点
            com.baidu.mapapi.model.LatLng endPoint = new com.baidu.mapapi.model.LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng());

            BitmapDescriptor endIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_order_map_get_off);

            endMarker = baiduMap.addOverlay(new MarkerOptions().position(endPoint).icon(endIcon));

        }

        // The remaining steps wait until at least one valid fix from the location manager has been
        // stored.
        if (GeoUtils.isValidLocation(lastLocation)) {
            if (lastLatLng == null) {
                LatLng position = lastLocation.getLatLng("bd09ll");
                com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(position.getLat(), position.getLon());

                // First centering: on the stored fix at zoom 15. lastLatLng is then set so this
                // happens only once.
                MapStatusUpdate mapCenter = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build());
                mapView.getMap().animateMapStatus(mapCenter);
                lastLatLng = new com.baidu.mapapi.model.LatLng(position.getLat(), position.getLon());
            }
            // A started order stops the activity's location reporting.
            if (OrderStatus.STARTED.getValue() == orderEntry.getStatus()) {
                order.stopLocationReport();
            }
            checkFixTimeout();

            // Recenters once more than 5000 after the last drag. For example, a drag at 20000 and
            // a refresh at 25500 give 5500, which triggers a recenter. Resetting lastTouchTime to
            // 0 means each drag triggers only one recenter.
            if (lastTouchTime != 0 && (DateUtil2.getServerTime() - lastTouchTime > 5000)) {
                // 用户触碰后5秒，地图归位。
                this.zoomTo(0);
                lastTouchTime = 0;
            }

        }
    }
    private CoordinateConverter coordinateConverter = new CoordinateConverter();
    private TextView tipView;
    /**
     * Non-null handles stop refreshOrderMarkers from adding duplicates. Clearing one lets the next
     * refresh add it again if its condition still holds.
     */
    private Overlay startMarker = null, endMarker = null;

    public void removeStartMarker() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
    }

    /**
     * Built only once. The padding values are in raw pixels.
     */
    private void initTipView() {
        if (tipView == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            tipView = new TextView(order);
            tipView.setLayoutParams(layoutParams);
            tipView.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            tipView.setTextColor(order.getResources().getColor(R.color.common_text_color_gray_b2));
            tipView.setLines(1);
            tipView.setTextSize(15f);
            tipView.setBackgroundResource(R.drawable.ic_order_current_tip);
            tipView.setGravity(Gravity.CENTER_VERTICAL);
            tipView.setPadding(30, 0, 30, 23);

        }

    }

}
