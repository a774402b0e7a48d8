/*
 * Shows an order heat map for the driver's city on a Baidu map, refreshes it every ten minutes,
 * and lets the driver tap a spot to get a navigation bar to it. onResume passes the last known
 * location to onLocation, which recentres the map on the first fix and triggers the first
 * city-based data request. RefreshTimer repeats the request each time it finishes. HeatMapCallback
 * hands the response body to parseHeatMapResponse, which expands the points and posts drawHeatMap
 * to the handler. A map or POI tap stores selectedLatLng, places a marker and starts a reverse
 * geocode, whose result fills the navigation bar and an info window with the distance from
 * currentLatLng; zoomLevel is kept between 3 and 19 whether it is changed by the buttons or by
 * gestures.
 */
package com.zentafen.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.definition.CountDownTimer2;
import com.zentafen.libs.definition.JsonParser2;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.map.navi.launcher.NaviLauncher;
import com.zentafen.model.HeatMapEntry;
import com.zentafen.model.NaviEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.map.CarTrackManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeatMapActivity extends NewBaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener{
    private final String TAG = HeatMapActivity.class.getSimpleName();
    private ImageView locationButton;   // 定位
    private ImageView zoomInButton;     // 放大按钮
    private ImageView zoomOutButton;    // 缩小按钮
    private ImageView trafficButton;    // 路况图

    private Marker locationMarker;
    private InfoWindow infoWindow;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder = null;

    private RelativeLayout navLayout;
    private TextView navText;
    private ViewStub navViewStub;
    private TextView navDistanceText;
    private TextView navAddressText;
    private TextView navDistanceSuffixText;
    private TextView navDistancePrefixText;
    private static int navMarginPx;

    private HeatMap heatMap;

    private LatLng selectedLatLng;
    /**
     * Start positions of the five gradient colours in drawHeatMap, in increasing order and paired
     * by index with the colour array.
     */
    private final float gradientPos1 = (float) 0.05;
    private final float gradientPos2 = (float) 0.1;
    private final float gradientPos3 = (float) 0.15;
    private final float gradientPos4 = (float) 0.2;
    private final float gradientPos5 = (float) 0.4;

    private Handler handler;
    /**
     * 600,000 ms, passed to RefreshTimer as both its total duration and its tick interval.
     */
    private static int refreshIntervalMs = 10*60*1000;//10分钟执行一次
    private RefreshTimer refreshTimer;
    private Context activityContext;

    private LatLng currentLatLng = null;
    /**
     * While true, the next onLocation recentres the map and records currentLatLng; relocate sets
     * it back to true.
     */
    private boolean firstLocate = true;

    /**
     * Makes only the first accepted location trigger a fetch; later fetches come from
     * RefreshTimer.
     */
    private boolean needLoadData = true;


    /**
     * Tracks the map zoom, kept between 3 and 19 by zoomIn, zoomOut and clampZoom, and reset to 14
     * on every location update.
     */
    private float zoomLevel = 14.0f;
    /**
     * Filled from each location fix; cityMissing falls back to the city in app config when this is
     * empty.
     */
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData runs initMap, which creates baiduMap and the buttons, and
        // bindListeners dereferences them. The geocoder also has to exist before map clicks can
        // arrive.
        initData();
        initGeoCoder();
        bindListeners();
        startRefreshTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reapplies the last known location, which also resets the zoom to 14.
        useLastKnownLocation();
        CarTrackManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CarTrackManager.getInstance().pause();
    }

    /*********
     * 生命周期结束，销毁
     *******/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler also makes HeatMapCallback ignore responses that arrive after
        // destruction, because it checks handler != null.
        if (handler != null) {
            // 移除更新地图 handler
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        CarTrackManager.getInstance().stop();
        if (baiduMap != null){
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null){
            mapView.onDestroy();
            baiduMap.clear();
            baiduMap = null;
            mapView = null;
            locationMarker = null;
        }
        // Cancelling stops onFinish from starting another fetch and a new timer after the activity
        // is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void initView() {
        titleText.setText("热力图");
    }

    @Override
    public void initParams() {
        this.setContentView(R.layout.activity_heatmap);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_blowup:     // 放大
                zoomIn();
                break;
            case R.id.image_shrink:     // 缩小
                zoomOut();
                break;
            case R.id.bt_location:      // 定位，返回当前位置
                relocate();
                break;
            case R.id.image_traffic:
                toggleTraffic(v);
                break;
        }
    }

    /*********
     * 定位
     *********/
    private void relocate() {
        firstLocate = true;
        useLastKnownLocation();
    }

    /*********
     * 切换路况，并保存切换路况状态
     *********/
    private void toggleTraffic(View v) {
        // The content description holds the traffic state as "0" or "1". It is mirrored to app
        // config so initData can restore it on the next launch.
        if (v.getContentDescription().equals("0")) {
            trafficButton.setImageResource(R.drawable.heat_traffic_on);
            trafficButton.setContentDescription("1");
            if (baiduMap != null) {
                baiduMap.setTrafficEnabled(true);
            }
            ZentafenApplication.getAppConfig().setTrafficState("1");
        } else {
            trafficButton.setImageResource(R.drawable.heat_traffic_off);
            trafficButton.setContentDescription("0");
            if (baiduMap != null) {
                baiduMap.setTrafficEnabled(false);
            }
            ZentafenApplication.getAppConfig().setTrafficState("0");
        }
    }

    /*********
     * 地图操作（放大、缩小）
     *******/
    private void zoomIn() {
        // Whole-step zooming from 14 lands exactly on the bounds; at 19 zoomIn returns without
        // changing anything, and at 3 zoomOut does the same.
        if (zoomLevel >= 19) {
            return;
        }
        zoomLevel += 1;
        setZoomLevel(zoomLevel);
    }

    private void zoomOut() {
        if (zoomLevel <= 3) {
            return;
        }
        zoomLevel -= 1;
        setZoomLevel(zoomLevel);
    }

    /*********
     * 初始化地图
     *********/
    private void initMap() {
        mapView = (MapView)findViewById(R.id.bmapView);
        mapView.setClickable(true);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // CarTrackManager follows this activity's lifecycle: init and start here, resume in
        // onResume, pause in onPause, and stop in onDestroy.
        CarTrackManager.getInstance().init(this, baiduMap, mapView).start();
    }

    @Override
    public void initData() {
        activityContext = this;
        handler = new Handler();
        navMarginPx = DensityUtils.dpToPx(this, 150.0f);
        initMap();
        navLayout = (RelativeLayout)findViewById(R.id.rl_nav);
        locationButton = (ImageView)findViewById(R.id.bt_location);
        zoomInButton = (ImageView)findViewById(R.id.image_blowup);
        zoomOutButton = (ImageView)findViewById(R.id.image_shrink);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        navViewStub = (ViewStub)findViewById(R.id.viewstub_nav);
        trafficButton = (ImageView)findViewById(R.id.image_traffic);
        // 设置路况图状态
        String thermodynamicState = ZentafenApplication.getAppConfig().getTrafficState();
        // The description is set whatever the state, so toggleTraffic can read it. Only the "on"
        // image is set here; otherwise the layout's own image stays.
        trafficButton.setContentDescription(thermodynamicState);
        if (thermodynamicState.equals("1")) {
            trafficButton.setImageResource(R.drawable.heat_traffic_on);
            if (baiduMap != null) {
                baiduMap.setTrafficEnabled(true);
            }
        }
    }

    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    private void bindListeners() {

        baiduMap.setOnMapClickListener(this);

        baiduMap.setOnMapStatusChangeListener(this);

        locationButton.setOnClickListener(this);

        trafficButton.setOnClickListener(this);
    }

    /*****
     * 地图单击事件
     ******/
    @Override
    public void onMapClick(LatLng latLng) {
        // selectedLatLng is shared state, read later by onGetReverseGeoCodeResult, showMarkerInfo
        // and the navigation bar's touch listener.
        selectedLatLng = latLng;
        addMarker(selectedLatLng);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedLatLng));
    }

    /*****
     * 地图 POI 点击事件
     *****/
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        selectedLatLng = mapPoi.getPosition();
        addMarker(selectedLatLng);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(selectedLatLng));
        return false;
    }

    //启动刷新定时器
    private void startRefreshTimer() {
        // Duration and interval are equal, so onFinish fires once after ten minutes. It then
        // fetches and calls this method again, which chains the refreshes and replaces
        // refreshTimer with the newest timer.
        refreshTimer = new RefreshTimer(this, refreshIntervalMs, refreshIntervalMs);
        refreshTimer.start();
    }

    private void useLastKnownLocation() {
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        // The location may be null; onLocation then returns without doing anything.
        onLocation(location);
    }

    /*************
     * 跳转至导航
     **************/
    private void openNavigation(LatLng latLng) {
        NaviEntry naviEntry = new NaviEntry();
        // bd09ll matches the coordinates that come from Baidu map clicks and from onLocation's
        // conversion.
        naviEntry.setCoordType("bd09ll");
        naviEntry.setEndLatLng(new com.talrazo.maptoollib.coordinates.LatLng(latLng.latitude, latLng.longitude));
        naviEntry.setFrom(TAG);
        NaviLauncher.launch(this, 2, naviEntry);
    }

    private void setZoomLevel(float zoomLevel) {
        try {
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(zoomLevel);
            BaiduMap map = getBaiduMap();
            if (map != null) {
                map.animateMapStatus(update);
            }
            // The button icons are updated even when the map is null.
            updateZoomButtons(zoomLevel);
        } catch (NumberFormatException e) {
        }
    }

    private void updateZoomButtons(float currentZoom) {
        // Only exact bound values show the "selected" icons. A fractional gesture zoom such as
        // 18.6 falls through to the else branch.
        if (currentZoom == 3) {
            if (zoomOutButton != null) {
                zoomOutButton.setImageResource(R.drawable.icon_heat_shrink_selected);
            }
        } else if (currentZoom == 19) {
            if (zoomInButton != null) {
                zoomInButton.setImageResource(R.drawable.icon_heat_blowup_selected);
            }
        } else {
            if (zoomOutButton != null) {
                zoomOutButton.setImageResource(R.drawable.icon_heat_shrink_selector);
            }
            if (zoomInButton != null) {
                zoomInButton.setImageResource(R.drawable.icon_heat_blowup_selector);
            }
        }
    }

    private void fetchHeatMapData() {
        // Both early returns happen before the loading dialog is shown, so there is nothing to
        // dismiss.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("您的网络异常，请返回并检查网络连接后重新进入");
            return;
        }
        if (cityMissing()) {
            showToast("无法定位");
            return;
        }

        LoadingDialogHelper.showLoadingWithText(this, "获取数据中...");
        // GET request to heatingPowerUrl with the city as its only parameter. The outcome arrives
        // in HeatMapCallback.
        new HeatMapCallback<>(new TypeReference<JSONObject>() {}, this).setUrl(DriverConstants.heatingPowerUrl).setMethod(NR.Method.GET).addParam("city", (Object) getCity()).start();
    }

    private boolean cityMissing() {
        String _city = getCity();
        // Has a side effect: an empty city is replaced by the configured city. It returns true
        // only when both are null or empty.
        if (_city == null || _city.equals("")) {
            city = ZentafenApplication.getAppConfig().getCity();
            if (city == null || city.equals("")) {
                return true;
            }
        }
        return false;
    }

    private String getCity() {
        return city;
    }

    // 返回 1， 解析或者请求错误， 返回 0 成功
    private int parseHeatMapResponse(String body) {
        if (body == null || body.equals("")) {
            return 1;
        }
        try {
            // Two checks: the top-level code must be 200, and msg holds nested JSON (read through
            // optString) whose ret_code must also be 200. For example,
            // {"code":200,"msg":{"ret_code":200,...}} passes. Afterwards the whole body is parsed
            // again into HeatMapEntry.
            JSONObject responseJsonObject = new JSONObject(body);
            if (responseJsonObject.optInt("code") != 200) {
                return 1;
            }
            String msg = responseJsonObject.optString("msg");
            JSONObject msgJsonObject = new JSONObject(msg);
            int ret_code = msgJsonObject.optInt("ret_code");
            String ret_msg = msgJsonObject.optString("ret_msg");
            if (ret_code != 200) {
                return 1;
            } else {
                final HeatMapEntry entry = JsonParser2.fromJson2(body, HeatMapEntry.class);
                if (entry != null) {
                    // handler was created in initData on the UI thread, so drawing runs there. The
                    // result is 0 once the response is accepted, before the layer is drawn.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<LatLng> latLngs = new ArrayList<>();
                            for (HeatMapEntry.MsgBean.ResultBean result : entry.getMsg().getResult()) {
                                LatLng latLng = new LatLng(result.getLat(), result.getLng());
                                // Weight comes from repeating a point: a result with count 3 adds
                                // the same LatLng three times.
                                for (int i = 0; i < result.getCount(); i++) {
                                    latLngs.add(latLng);
                                }
                            }
                            drawHeatMap(latLngs);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    private void drawHeatMap(List<LatLng> latLngs) {
        BaiduMap map = getBaiduMap();
        if (map != null) {
            // Removing the old layer makes each refresh replace the heat map rather than stack
            // another one on top.
            if (heatMap != null) {
                heatMap.removeHeatMap();
            }
            heatMap = new HeatMap.Builder().data(latLngs).gradient(new Gradient(new int[]{Color.parseColor("#004BFF"),
                    Color.parseColor("#FFEB00"),
                    Color.parseColor("#FF0000"),
                    Color.parseColor("#DC1900"),
                    Color.parseColor("#C80000")},
                    new float[]{gradientPos1, gradientPos2, gradientPos3, gradientPos4, gradientPos5})).build();
            map.addHeatMap(heatMap);
        }
    }

    private void showNavBar(String title, int summary) {
        // The first call inflates the ViewStub by making it visible, then looks up its text views.
        // Later calls reuse the cached views.
        if (navText == null
                || navAddressText == null
                || navDistanceText == null
                || navDistanceSuffixText == null
                || navDistancePrefixText == null) {
            navViewStub.setVisibility(View.VISIBLE);
            navText = (TextView)findViewById(R.id.text_nav);
            navAddressText = (TextView)findViewById(R.id.text_nav_address);
            navDistanceText = (TextView)findViewById(R.id.text_nav_distance);
            navDistanceSuffixText = (TextView)findViewById(R.id.text_nav_distance_suffix);
            navDistancePrefixText = (TextView)findViewById(R.id.text_nav_distance_prefix);
        }
        // summary is whole kilometres, truncated. For example, 850 m gives 0, which shows the
        // "already near" message instead of a distance.
        if (summary <= 0) {
            navAddressText.setText("您已经在选择的地点附近，");
            navDistancePrefixText.setText("找个安全的位置等待新订单");
            navDistanceSuffixText.setText("");
            navDistanceText.setText("");
        } else {
            navAddressText.setText(title);
            navDistancePrefixText.setText("距离");
            navDistanceSuffixText.setText("公里");
            navDistanceText.setText(String.valueOf(summary));
        }

        // The listener reads selectedLatLng at touch time, so it navigates to the latest
        // selection. Returning true consumes every touch event, and navigation starts only on
        // ACTION_UP.
        navText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openNavigation(selectedLatLng);
                }
                return true;
            }
        });
    }

    /*********
     * 添加覆盖物标记
     **********/
    private void addMarker(LatLng center) {
        // Only one selection marker exists at a time: the old marker is removed and the info
        // window hidden before the new one is added.
        clearMarker();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
        LatLng latLng = new LatLng(center.latitude, center.longitude);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(9).draggable(true);
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        locationMarker = (Marker)baiduMap.addOverlay(markerOptions);
    }


    /*************
     * 圖標清空
     ************/
    public void clearMarker() {
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        // infoWindow is never set back to null, so once one has been shown, every later call hides
        // the info window.
        if (infoWindow != null) {
            baiduMap.hideInfoWindow();
        }
    }

    /**
     * 弹出标记文本
     * @param marker
     */
    private void showMarkerInfo(final Marker marker) {
        View view = LayoutInflater.from(activityContext).inflate(R.layout.pop_thernodynamic, null);
        TextView pop_address = (TextView)view.findViewById(R.id.text_address);
        TextView pop_distance = (TextView)view.findViewById(R.id.text_distance);

        // Only the current selection marker gets an info window; any other marker is ignored.
        if( marker == locationMarker ){
            // The cast applies to the distance in metres before the integer division. For example,
            // 2750.4 m becomes 2750, then 2 km.
            int distance =  (int)DistanceUtil.getDistance(currentLatLng,selectedLatLng) /1000;
            pop_address.setText(marker.getTitle());
            pop_distance.setText( distance + "");

            //定义信息窗口的点击事件
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                public void onInfoWindowClick() {

                    // Clicking the info window moves the marker by 0.005 degrees in both latitude
                    // and longitude, then hides the window.
                    LatLng ll = marker.getPosition();
                    LatLng llNew = new LatLng(ll.latitude + 0.005, ll.longitude + 0.005);
                    marker.setPosition(llNew);
                    baiduMap.hideInfoWindow();

                }
            };

            LatLng latLng = marker.getPosition();
            // Offset of 32dp converted to pixels and negated, measured from the marker position.
            int markerPXOffset = -DensityUtils.dpToPx(activityContext, 32);

            infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),latLng,markerPXOffset,listener);
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    /*********
     * 定时器用于地图刷新， 10分钟刷新一次
     *******/
    static class RefreshTimer extends CountDownTimer2 {
        /**
         * The weak reference lets the activity be collected; onFinish does nothing once it is
         * gone.
         */
        private WeakReference<HeatMapActivity> activityRef = null;
        public RefreshTimer(HeatMapActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<HeatMapActivity>(activity);
        }

        @Override
        public void onFinish() {
            HeatMapActivity activity = activityRef.get();
            if (activity != null) {
                activity.fetchHeatMapData();
                activity.startRefreshTimer();
            }
        }

        @Override
        public void onTick(long l) {
        }

    }

    public void showToast(String content) {
        // Toasts are dropped when ActivityUtils reports that the app is not the current one.
        boolean isNotCurrentApp = ActivityUtils.isNotCurrentApp(getApplicationContext());
        if (isNotCurrentApp) {
        } else {
            super.showToast(content);
        }
    }

    /********* 定位回调 ***************/

    public void onLocation(ZentafenLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        if (mapView == null) {
            return;
        }
        // Overwritten on every fix, even with an empty value; cityMissing then falls back to
        // config.
        city = aMapLocation.getCity();

        // A latitude or longitude equal to Double.MIN_VALUE, compared by string form, marks a bad
        // fix. The last saved [latitude, longitude] pair from config is used instead.
        if (isInvalidLocation(aMapLocation)){
            List<Double> location = ZentafenApplication.getAppConfig().getLastLocation();
            aMapLocation.setLatitude(location.get(0));
            aMapLocation.setLongitude(location.get(1));
        }
        // Saving every accepted fix gives the next invalid fix a position to fall back on.
        ZentafenApplication.getAppConfig().saveLocation(aMapLocation.getLatitude(),aMapLocation.getLongitude());
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(aMapLocation.getAccuracy())
                .direction(100)
                .latitude(aMapLocation.getLatitude())
                .longitude(aMapLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);
        zoomLevel = 14.0f;
        setZoomLevel(zoomLevel);
        // Only the first fix, or the first after relocate, sets currentLatLng and recentres the
        // map. The conversion to bd09ll keeps distances comparable with tapped points. Later fixes
        // only move the location dot.
        if (firstLocate) {
            firstLocate = false;
            com.talrazo.maptoollib.coordinates.LatLng latLng = aMapLocation.getLatLng("bd09ll");
            currentLatLng = new LatLng(latLng.getLat(),latLng.getLon());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(zoomLevel);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        // The flag is cleared even if fetchHeatMapData returns early because the network is down
        // or the city is missing.
        if (needLoadData) {
            fetchHeatMapData();
            needLoadData = false;
        }
    }

    private boolean isInvalidLocation(ZentafenLocation aMapLocation) {
        return String.valueOf(Double.MIN_VALUE).equals(String.valueOf(aMapLocation.getLatitude())) || String.valueOf(Double.MIN_VALUE).equals(String.valueOf(aMapLocation.getLongitude()));
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (hasNoResult(reverseGeoCodeResult)) {
            showToast("抱歉，未能找到结果");
            return;
        }

        // Whole kilometres from the recorded current position to the tapped point, truncated as in
        // showMarkerInfo.
        int distance =  (int)DistanceUtil.getDistance(currentLatLng,selectedLatLng)/1000;
        showNavBar(reverseGeoCodeResult.getAddress(), distance);
        if (baiduMap != null) {
            // The marker can be gone by the time the geocode returns, so it is re-added at
            // selectedLatLng before its title is set.
            if (locationMarker == null) {
                addMarker(selectedLatLng);
            }
            locationMarker.setTitle(reverseGeoCodeResult.getAddress());
            showMarkerInfo(locationMarker);
        }
    }

    private boolean hasNoResult(ReverseGeoCodeResult result) {
        return result == null || result.error != SearchResult.ERRORNO.NO_ERROR;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Syncs gesture zooms back into zoomLevel so the buttons step from the real zoom.
        clampZoom(mapStatus.zoom);
        updateZoomButtons(zoomLevel);
    }

    /**
     * For example, 20.5 becomes 19, 2.1 becomes 3, and 15.3 stays 15.3.
     */
    private void clampZoom(float level) {
        zoomLevel = level;
        if (zoomLevel < 3) {
            zoomLevel = 3;
        } else if (zoomLevel > 19) {
            zoomLevel = 19;
        }
    }

    private BaiduMap getBaiduMap() {
        return baiduMap;
    }

    /**
     * Request callback from NR. Both handlers act only while the weak reference is set and handler
     * is non-null, so responses after onDestroy are ignored.
     */
    private class HeatMapCallback<T> extends NR<T> {
        WeakReference<HeatMapActivity> activityRef;
        public HeatMapCallback(TypeReference<T> type, HeatMapActivity activity) {
            super(type);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResultWithBody(T t, String body) {
            super.onResultWithBody(t, body);
            if (activityRef.get() != null && handler != null) {
                // The body is parsed before the loading dialog is dismissed. Result 1 covers an
                // empty body, bad JSON, or a non-200 code at either level.
                int ret = parseHeatMapResponse(body);
                LoadingDialogHelper.dismissLoading();
                if (ret == 0) {
                    if (!ActivityUtils.isNotCurrentApp(HeatMapActivity.this)) {
                        showToast("已为你更新订单热力图");
                    }
                } else if (ret == 1) {
                    showToast("热力图数据加载异常，请稍后重试！");
                }
            }
        }

        @Override
        public void onErrorWithMessage(String message) {
            super.onErrorWithMessage(message);
            if (activityRef.get() != null && handler != null) {
                // On a request error the loading dialog is closed and a failure toast is shown;
                // the heat layer already drawn stays on the map.
                LoadingDialogHelper.dismissLoading();
                showToast("订单热力图更新失败,请稍后重试！");
            }
        }
    }
}
