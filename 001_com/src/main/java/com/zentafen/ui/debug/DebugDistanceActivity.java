/*
 * Replays a driving route or a recorded track as simulated GPS fixes so that a locally computed
 * highway toll can be compared with the toll that the navigation path reports. The user places
 * draggable start and end markers on a Baidu map. The start action passes both points through
 * baiduToGcj02 and asks the navigation manager for a route. The calculateSuccess callback then
 * draws a Baidu display route, stores the AMap path and guides, and starts a timer that injects
 * one point every 500 ms as the simulated location. Fixes arriving through onLocationChanged move
 * the car marker, and when the points run out the handler writes both toll figures into the info
 * text.
 */
package com.zentafen.ui.debug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.navi.INavCommonData;
import com.zentafen.core.navi.amap.inter.YCNaviListener;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.definition.JsonParser2;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.route.overlay.DrivingRouteOverlay;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.ui.debug.asset.AssetReader;
import com.zentafen.ui.debug.asset.TrackData;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as a location listener and a navigation listener in initOrder and unregistered in
 * onDestroy; only onLocationChanged(ZentafenLocation) and calculateSuccess have bodies among the
 * interface callbacks.
 */
public class DebugDistanceActivity extends NewBaseActivity implements View.OnClickListener, OrderDistanceListener,
        YCNaviListener{

    private BaiduMap baiduMap;
    private TextureMapView mapView = null;
    private Marker carMarker;
    private float carBearing ;
    /**
     * Static, so it outlives any one instance; initOrder replaces it with a fresh builder, the
     * actions clear it, and its text is pushed to infoText on every location fix.
     */
    public static StringBuilder logBuilder ;
    private TextView infoText;
    protected RoutePlanSearch routeSearch = null;

    private RoundRectCheckbox cbLoc;
    private RoundRectCheckbox cbLocSimulate;

    private LatLng startPoint ;
    private LatLng endPoint ;
    private Marker startMarker ;
    private Marker endMarker ;
    /**
     * Set by tapping a marker; the next map tap moves that endpoint, and drawEndpointMarkers then
     * clears both flags, so each marker tap allows exactly one move.
     */
    private boolean pickingStart = false;
    private boolean pickingEnd = false;
    private AMapNavi naviApi;
    private AMapNaviPath naviPath;
    private List<AMapNaviGuide> naviGuides;
    private OrderEntry orderEntry;
    private CountDownTimer playTimer;
    /**
     * Index into naviCoords of the next point to simulate; startPlayback resets it to 0 and each
     * successful tick advances it by one.
     */
    private int stepIndex;
    /**
     * Flattened playback points, taken either from every link of every step of naviPath or from
     * the recorded track.
     */
    private List<NaviLatLng> naviCoords;

    protected BitmapDescriptor getInIcon;
    protected BitmapDescriptor getOffIcon;
    /**
     * Lines of debug/orderid.txt; each names an asset debug/<id>.html that holds a recorded track.
     */
    private List<String> orderIds = new ArrayList<>();
    private List<TrackData.TrackPoint> recordedPoints = new ArrayList<>();
    /**
     * Makes the next startPlayback use recordedPoints instead of naviPath; startPlayback clears
     * it, so it covers a single run.
     */
    private boolean playingRecording = false;

    @Override
    public void initParams() {
        // The layout is inflated here; the view lookups in initView and initExtras depend on it.
        setContentView(R.layout.activity_debug_order_distance);
    }

    @Override
    public void initView() {
        backLayout.setOnClickListener(this);
        backText.setText("返回");
        titleText.setText("高速费调试");
        infoText = (TextView) findViewById(R.id.info);
    }

    @Override
    public void initExtras(Bundle arg0) {
        mapView = (TextureMapView) findViewById(R.id.baidu_map);
        mapView.setClickable(true);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        mapView.setClickable(true);
        mapView.showZoomControls(false);

        getInIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_order_map_get_in);
        getOffIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_order_map_get_off);

        findViewById(R.id.action_end).setOnClickListener(this);
        findViewById(R.id.action_start).setOnClickListener(this);
        findViewById(R.id.action_distance_zero).setOnClickListener(this);
        findViewById(R.id.action_distance_max).setOnClickListener(this);
        findViewById(R.id.action_distance_ok).setOnClickListener(this);

        cbLoc = (RoundRectCheckbox) findViewById(R.id.cb_loc);
        // This checkbox shows and writes the stored location-permission flag.
        cbLoc.setChecked(PreferenceStore.getInstance().isLocationPermission());
        cbLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().setLocationPermission(isChecked);
            }
        });
        cbLocSimulate = (RoundRectCheckbox) findViewById(R.id.cb_loc2);
        // Starts from the same stored flag, but toggling it only switches the map's my-location
        // layer and writes nothing back.
        cbLocSimulate.setChecked(PreferenceStore.getInstance().isLocationPermission());
        cbLocSimulate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baiduMap.setMyLocationEnabled(isChecked);
            }
        });
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Both endpoints are reread whichever marker was dragged, and only once both
                // markers exist.
                if (startMarker != null && endMarker != null) {
                    startPoint = startMarker.getPosition();
                    endPoint = endMarker.getPosition();
                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {}

            @Override
            public void onMarkerDragStart(Marker marker) {}
        });

        baiduMap.setOnMapClickListener(mapClickListener);
        baiduMap.setOnMarkerClickListener(markerClickListener);

        initOrder();
    }

    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng point) {
            // Both checks run, but markerClickListener never sets both flags, and
            // drawEndpointMarkers clears them, so at most one endpoint moves per tap.
            if (pickingStart){
                startPoint = point;
                drawEndpointMarkers();
            }
            if (pickingEnd){
                endPoint = point;
                drawEndpointMarkers();
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi map) {
            return true;
        }
    };
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Identity comparison with the markers drawn last; tapping any other marker, such as
            // the car, leaves the picking flags unchanged.
            if (marker == startMarker){
                pickingStart = true;
                pickingEnd = false;
            }else if (marker == endMarker){
                pickingEnd = true;
                pickingStart = false;
            }
            return true;
        }
    };

    /**
     * Loads the replay ids, registers both listeners, and seeds the endpoints from the order found
     * by the application's service order id. With no such order the activity toasts and finishes
     * before any endpoint is set; onDestroy still removes the listeners.
     */
    private void initOrder() {
        orderIds = AssetReader.readAssetLines(this, "debug/orderid.txt");
        logBuilder = new StringBuilder();
        BaseLocationManager.getInstance().addLocationListener(this);
        ZentafenNaviManager.getInstance().addListener(this);
        naviApi = ZentafenNaviManager.getInstance().getAMapNaviApi();
        routeSearch = RoutePlanSearch.newInstance();
        orderEntry = OrderManager.getInstance().findOrderByNo(ZentafenApplication.getInstance().getServiceOrderId());
        if (orderEntry == null){
            ToastUtils.showShort(this, "没有服务中订单");
            finish();
            return;
        }
        // The order positions are used directly as Baidu LatLng values for the markers and the
        // display route; startNaviSimulation converts them for navigation.
        startPoint = new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
        endPoint = new LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng());
    }

    /**
     * Only prepares a replay: it sets the flag, parses debug/<id>.html into TrackData and puts the
     * endpoints at the first and last points. For example, 120 points give indices 0 and 119. The
     * track must hold at least one point for get(0). Playback begins after the next route
     * calculation.
     */
    private void loadRecordedOrder(String orderId){
        playingRecording = true;
        String orderHtml = AssetReader.readAsset(this, "debug/" + orderId + ".html");
        TrackData trackData = JsonParser2.fromJson2(orderHtml, TrackData.class);
        recordedPoints = trackData.getPoints();
        startPoint = new LatLng(recordedPoints.get(0).getLatitude(), recordedPoints.get(0).getLongitude());
        endPoint = new LatLng(recordedPoints.get(recordedPoints.size() - 1).getLatitude(),
                recordedPoints.get(recordedPoints.size() - 1).getLongitude());
    }

    /**
     * Hands the path and guides to the toll calculator singleton, then builds naviCoords and
     * starts a fresh timer.
     */
    private void startPlayback() {
        com.zentafen.libs.navi.NaviTollCalculator.getInstance().setNaviPath(naviPath);
        com.zentafen.libs.navi.NaviTollCalculator.getInstance().setGuides(naviGuides);
        stepIndex = 0;
        naviCoords = new ArrayList<>();
        // If flattening throws, naviCoords keeps whatever was collected and playback still starts
        // on it.
        try {
            if (!playingRecording){
                List<AMapNaviStep> steps = naviPath.getSteps();
                // Points keep step order, then link order, and shared points at link boundaries
                // are not removed. For example, 2 steps with 3 and 2 links of 4 points each give
                // 20 points.
                for (int i = 0; i < steps.size(); i++) {
                    List<AMapNaviLink> links = steps.get(i).getLinks();
                    for (int j = 0; j < links.size(); j++) {
                        List<NaviLatLng> coords = links.get(j).getCoords();
                        naviCoords.addAll(coords);
                    }
                }
            }else{
                // Cleared here so that a later route calculation plays the navigation path again.
                playingRecording = false;
                for (TrackData.TrackPoint recordedPoint : recordedPoints) {
                    naviCoords.add(new NaviLatLng(recordedPoint.getLatitude(), recordedPoint.getLongitude()));
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Cancels any earlier timer so that two timers never advance stepIndex together.
        if (playTimer != null) {
            playTimer.cancel();
        }
        // 10,000,000 ms at 500 ms ticks allows up to 20,000 ticks, about 2.8 hours. The end of the
        // data, not onFinish, is what ends playback.
        playTimer = new CountDownTimer(10000000, 500) {
            public void onTick(long millisUntilFinished) {
                try {
                    if (naviCoords == null) {
                        return;
                    }
                    // Once stepIndex reaches the end of a non-empty list, message 0 asks the
                    // handler to stop and report. The get below then throws, and the catch absorbs
                    // it, so that tick simulates nothing. An empty list never sends the message.
                    if (naviCoords.size() != 0 && stepIndex >= naviCoords.size() && playTimer != null) {
                        playbackHandler.sendEmptyMessage(0);
                    }
                    com.talrazo.maptoollib.coordinates.LatLng latLng0 = new com.talrazo.maptoollib.coordinates.LatLng(
                            naviCoords.get(stepIndex).getLatitude(), naviCoords.get(stepIndex).getLongitude());
                    // The point passes through gcj02ToBd09 before its lat and lon are read for the
                    // simulated fix.
                    CoordConverter.gcj02ToBd09(latLng0);
                    if (naviCoords.size() > 0) {
                        simulateLocation(latLng0.getLat(), latLng0.getLon());
                        stepIndex++;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            public void onFinish() {}
        };
        playTimer.start();
    }

    // Playback finished: stop the simulation and show actual vs. locally computed toll
    @SuppressLint("HandlerLeak")
    Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The builder is emptied before writing, so only the result remains. getTollCost fills
            // %d and settleToll fills %s, with Locale.US number formatting.
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (playTimer != null) {
                    playTimer.cancel();
                    playTimer = null;
                }
                BaseLocationManager.getInstance().stopSimulationLocation();
                NaviTollCalculator.getInstance().reset();
                logBuilder.delete(0, logBuilder.length());
                logBuilder.append(String.format(Locale.US, "实际高速费 ： %d\n"
                                + "本地计算高速费 ： %s\n回放完毕\n\n",
                        naviPath.getTollCost(), NaviTollCalculator.settleToll()));
                infoText.setText(logBuilder);
            }
        }
    };

    /**
     * Copies the ids into an array for the dialog and preselects the first. Only a tap on an item
     * loads an order; the button just closes the dialog. An empty id list shows no items.
     */
    private void showOrderPicker(){
        String[] items = new String[orderIds.size()];
        for (int i = 0; i < orderIds.size(); i++) {
            items[i] = orderIds.get(i);
        }
        new AlertDialog.Builder(this).setTitle("选择回放订单").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadRecordedOrder(orderIds.get(which));
                dialog.cancel();
            }
        }).setPositiveButton("取消", null).create().show();
    }

    /**
     * Builds a GPS-provider fix with the current wall time, accuracy 3 and altitude 2, and injects
     * it into BaseLocationManager as the simulated location.
     */
    private void simulateLocation(double lat, double lng){
        ZentafenLocation loc = new ZentafenLocation(LocationManager.GPS_PROVIDER);
        loc.setTime(System.currentTimeMillis());
        loc.setSystem_time(System.currentTimeMillis());
        loc.setLongitude(lng);
        loc.setLatitude(lat);
        loc.setAccuracy(3);
        loc.setAltitude(2);
        loc.setProvider(LocationManager.GPS_PROVIDER);
        // setElapsedRealtimeNanos exists only from API 17, so older devices get a fix without
        // elapsed time.
        if (Build.VERSION.SDK_INT >= 17) {
            loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }
        BaseLocationManager.getInstance().setSimulationLocation(loc);
    }

    /**
     * Removes the previous marker before adding the new one, so at most one car icon is kept. The
     * rotation is 360 minus carBearing; a bearing of 90 gives 270.
     */
    public void updateCarMarker(LatLng latlng) {
        try {
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_order_current_car1);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latlng)
                    .icon(bitmap)
                    .zIndex(5)
                    .anchor(0.5f, 0.5f)
                    .rotate(360 - carBearing);
            if(carMarker != null) {
                carMarker.remove();
            }
            carMarker = (Marker) (baiduMap.addOverlay(markerOptions));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A separate Baidu driving search used only for display. Each call installs a new result
     * listener in place of the old one.
     */
    private void drawRoute() {
        OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
            }
            @Override
            public void onGetTransitRouteResult(TransitRouteResult arg0) {
            }
            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Only the first returned route line is drawn; a null or empty list draws nothing.
                if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                    if (mapView == null)
                        return;
                    DrivingRouteLine routeLine = result.getRouteLines().get(0);
                    RouteIconOverlay drivingRouteOverlay = new RouteIconOverlay(mapView.getMap());
                    drivingRouteOverlay.setRoute(routeLine);
                    drivingRouteOverlay.draw();
                    // Fits the route to the map view's current pixel size.
                    drivingRouteOverlay.zoomToFit(mapView.getWidth(), mapView.getHeight());
                }
            }
            @Override
            public void onGetBikingRouteResult(BikingRouteResult arg0) {
            }
        };
        routeSearch.setOnGetRoutePlanResultListener(routeListener);

        PlanNode stNode = PlanNode.withLocation(startPoint);
        PlanNode enNode = PlanNode.withLocation(endPoint);
        DrivingRoutePlanOption driOption = new DrivingRoutePlanOption();
        routeSearch.drivingSearch((driOption).from(stNode).to(enNode));
    }

    /**
     * clear removes every overlay, including the car marker and any route. Both endpoints are then
     * redrawn as draggable markers at zIndex 10, above the car's 5.
     */
    private void drawEndpointMarkers(){
        baiduMap.clear();
        pickingStart = false;
        pickingEnd = false;
        MarkerOptions startMarkerOption = new MarkerOptions().position(startPoint).draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_order_map_get_in)).zIndex(10);
        MarkerOptions endMarkerOption = new MarkerOptions().position(endPoint).draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_order_map_get_off)).zIndex(10);
        startMarker = (Marker) baiduMap.addOverlay(startMarkerOption);
        endMarker = (Marker) baiduMap.addOverlay(endMarkerOption);
    }

    /**
     * Overrides only the endpoint icons, reusing the descriptors loaded once in initExtras.
     */
    private class RouteIconOverlay extends DrivingRouteOverlay{

        RouteIconOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return getInIcon;
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return getOffIcon;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:{
                finish();
                break;
            }
            case R.id.action_start:{
                // A full restart: markers, log, toll calculator and toll cache are reset before a
                // new route is requested.
                resetSimulation();
                break;
            }
            case R.id.action_end:{
                // Stops the order distance service, the timer and the location simulation, and
                // empties the log. stepIndex and naviCoords are kept.
                OrderDistanceService.stopOrder((Context) DebugDistanceActivity.this);
                if(playTimer != null)
                    playTimer.cancel();
                BaseLocationManager.getInstance().stopSimulationLocation();
                logBuilder.delete(0, logBuilder.length());
                break;
            }
            case R.id.action_distance_zero:{
                // Ignored unless a playback point is still pending at stepIndex.
                if (naviCoords == null || stepIndex >= naviCoords.size()) {
                    break;
                }
                if (playTimer != null) {
                    playTimer.cancel();
                    playTimer = null;
                }
                // Moves the start 0.03 degrees north and east of the current playback point, so
                // (30.00, 120.00) becomes (30.03, 120.03). Routing starts from there, and the new
                // route's calculateSuccess restarts playback at index 0.
                startPoint = new LatLng(naviCoords.get(stepIndex).getLatitude() + 0.03, naviCoords.get(stepIndex).getLongitude() + 0.03);
                com.zentafen.libs.navi.NaviTollCalculator.getInstance().setStopped(true);
                startNaviSimulation();
                break;
            }
            case R.id.action_distance_ok:{
                showOrderPicker();
                break;
            }
            case R.id.action_distance_max:{
                // Resets the calculator and the log and redraws the markers, but requests no
                // route; drawEndpointMarkers also clears the map and both picking flags.
                com.zentafen.libs.navi.NaviTollCalculator.getInstance().reset();
                pickingStart = false;
                pickingEnd = false;
                baiduMap.clear();
                logBuilder.delete(0, logBuilder.length());
                drawEndpointMarkers();
                break;
            }
        }
    }

    /**
     * The map is cleared and redrawn and the toll state is reset before the navigation request
     * goes out.
     */
    private void resetSimulation() {
        baiduMap.clear();
        drawEndpointMarkers();
        logBuilder.delete(0, logBuilder.length());
        infoText.setText(logBuilder);
        com.zentafen.libs.navi.NaviTollCalculator.getInstance().reset();
        NaviTollCalculator.clearTollCache();
        startNaviSimulation();
    }

    /**
     * Both Baidu endpoints pass through baiduToGcj02 before startNavi. The navigation entry wraps
     * the in-service order field, and the route comes back through calculateSuccess.
     */
    private void startNaviSimulation() {

        OrderEntry orderEntry = new OrderEntry();
        orderEntry.setPosition_start_lat((float) endPoint.latitude);
        orderEntry.setPosition_start_lng((float) endPoint.longitude);

        LatLng startLatlng = startPoint;
        LatLng endLatlng = endPoint;

        com.talrazo.maptoollib.coordinates.LatLng ST_latlng = new com.talrazo.maptoollib.coordinates.LatLng(startLatlng.latitude,
                startLatlng.longitude);
        com.talrazo.maptoollib.coordinates.LatLng EN_latlng = new com.talrazo.maptoollib.coordinates.LatLng(endLatlng.latitude,
                endLatlng.longitude);

        CoordConverter.baiduToGcj02(DebugDistanceActivity.this, ST_latlng);
        CoordConverter.baiduToGcj02(DebugDistanceActivity.this, EN_latlng);
        NaviEntry naviEntry = new NaviEntry();
        naviEntry.setOrderEntry(this.orderEntry);
        ZentafenNaviManager.getInstance().setOrderEntry(naviEntry)
                .startNavi(101010, ST_latlng, EN_latlng);
    }

    /**
     * Baidu location callbacks are left empty; only ZentafenLocation fixes move the car.
     */
    @Override
    public void onLocationChanged(BDLocation arg0) {

    }

    /**
     * Each fix, real or simulated, moves the car marker and refreshes the info text from
     * logBuilder.
     */
    @Override
    public void onLocationChanged(ZentafenLocation arg0) {
        updateCarMarker(new LatLng(arg0.getLatitude(),arg0.getLongitude()));
        infoText.setText(logBuilder);
    }

    @Override
    public void onLocationFail(String failMessage) {
    }

    @Override
    public void onMMLocationChange(Location location) {

    }

    @Override
    public void onGpsStatusChanged(int arg0) {
    }

    @Override
    public void onStatusChanged(int statusCode) {
    }

    /**
     * Cross display and guidance callbacks have no effect on this screen.
     */
    @Override
    public void onHideCross() {

    }

    @Override
    public void onHideModeCross() {

    }

    @Override
    public void onShowCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void onShowModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void onDistanceChanged(double mileage) {

    }

    @Override
    public void onUseTimeChanged(long useTime) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * The Baidu display route is requested first, then the path and guides are read from the
     * shared AMapNavi. startPlayback reads both fields, so these assignments must come before it.
     */
    @Override
    public void calculateSuccess(INavCommonData arg0) {
        drawRoute();
        naviPath = naviApi.getNaviPath();
        naviGuides = naviApi.getNaviGuideList();
        startPlayback();
    }

    /**
     * A failed calculation does nothing here; a timer from an earlier run that was not cancelled
     * keeps ticking.
     */
    @Override
    public void calculateFail(int errorCode) {

    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    /**
     * Releases the map view, cancels the timer so no further ticks post into destroyed views,
     * removes both listener registrations, destroys the route search and stops the simulation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        BaseLocationManager.getInstance().removeLocationListener(this);
        ZentafenNaviManager.getInstance().removeListener(this);
        if (routeSearch != null) {
            routeSearch.destroy();
            routeSearch = null;
        }
		BaseLocationManager.getInstance().stopSimulationLocation();
    }
}
