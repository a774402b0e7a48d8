/*
 * Debug screen that lets the user pick a simulated current position by panning a Baidu map.
 * initMap seeds the on-screen text and the current fields from LocationState. Each finished pan
 * records the map centre and starts an asynchronous reverse geocode, whose listener fills in the
 * address. The save button writes the three fields back through LocationState.setCurrentLocation,
 * while the clear button calls clearLocationChanged and then loadLocation. launch only opens the
 * screen when the application reports no order in service.
 */
package com.zentafen.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zentafen.LocationState;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

/**
 * 调试状态下，修改本地经纬度
 */
public class DebugCurrentLocationActivity extends NewBaseActivity implements View.OnClickListener {
    private static final String TAG = "DebugCurrentLocationActivity";

    private TextView longitudeText;
    private TextView latitudeText;

    private MapView mapView;
    private BaiduMap baiduMap;

    private TextView addressText;
    private Button button;
    private Button clearButton;

    private GeoCoder geoCoder;

    /**
     * These start from the location filled in initMap and are updated when a map move finishes.
     */
    private double currentLongitude;
    private double currentLatitude;
    /**
     * This starts from the address filled in initMap and is updated asynchronously. A save
     * right after a map move can pair the new coordinates with the previous address.
     */
    private String currentAddress;


    @Override
    public void initParams() {
        // The layout is set here so that initData can find its views; findViewById returns null
        // for views not in the current layout.
        setContentView(R.layout.debug_change_current_loacation);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        titleText.setText("车主定位模拟");
    }

    @Override
    public void initData() {
        longitudeText = (TextView) findViewById(R.id.tv_current_longitude);
        latitudeText = (TextView) findViewById(R.id.tv_current_latitude);

        mapView = (MapView) findViewById(R.id.view_mapview);

        addressText = (TextView) findViewById(R.id.tv_current_address);
        button = (Button) findViewById(R.id.button);
        clearButton = (Button) findViewById(R.id.button_clear);

        // initMap attaches click listeners to button and clearButton, so it must run after those
        // views are looked up above.
        initMap();
    }

    private void initMap() {
        button.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Only a finished pan changes state; the other callbacks just log the map centre.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

        // Concatenating with an empty string turns each double into text; a null address would be
        // shown as "null".
        latitudeText.setText(LocationState.latitude + "");
        longitudeText.setText(LocationState.longitude + "");
        addressText.setText(LocationState.address + "");

        currentLongitude = LocationState.longitude;
        currentLatitude = LocationState.latitude;
        currentAddress = LocationState.address;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must get the activity's resume, pause and destroy calls forwarded to it, so each
        // override passes them on.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The geocoder is released together with the map, since it was created in initMap for this
        // screen only.
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Both overloads of onMapStatusChangeStart are implemented, so the listener satisfies
     * whichever one the SDK calls.
     */
    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            Log2.debug(TAG, "onMapStatusChangeStart():" + mapStatus.target.toString());
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            Log2.debug(TAG, "onMapStatusChangeFinish:" + mapStatus.target.toString());
            // 当地图状态发生改变时的回调函数
            longitudeText.setText(mapStatus.target.longitude + "");
            latitudeText.setText(mapStatus.target.latitude + "");

            currentLongitude = mapStatus.target.longitude;
            currentLatitude = mapStatus.target.latitude;

            // The reverse geocode runs asynchronously, and geoCoderListener receives the address
            // later.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(mapStatus.target));
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            Log2.debug(TAG, "onMapStatusChange():" + mapStatus.target.toString());
        }

    };

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(com.baidu.mapapi.search.geocode.ReverseGeoCodeResult reverseGeoCodeResult) {
            //获取地址结果
            String address = "未获取到";
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Log2.warn(TAG, "GasStationMapFragment.onGetGeoCoderResultListener failed return");
            } else {
                address = reverseGeoCodeResult.getAddress();
            }
            addressText.setText(address + "");
            currentAddress = address;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button: {    // 修改
                // The coordinates come from the last finished pan, or from LocationState if the
                // map was never moved.
                LocationState.setCurrentLocation(currentLongitude, currentLatitude, currentAddress);
                ToastUtils.showLong(this, "修改成功！");
                finish();
                break;
            }
            case R.id.button_clear: {    // 清除
                // The change is cleared first, so the loadLocation that follows runs after the
                // reset rather than before it.
                LocationState.clearLocationChanged();
                LocationState.loadLocation();
                finish();
                break;
            }
        }
    }

    /**
     * Entry point for opening this screen from any Context.
     */
    public static void launch(Context context){
        // While an order is in service, only a short toast is shown and no activity is started.
        if(ZentafenApplication.getInstance().isInService()){
            ToastUtils.showShort(context, "有服务中订单，结束后再试!!");
        }else {
            Intent intent = new Intent(context, DebugCurrentLocationActivity.class);
            context.startActivity(intent);
        }
    }
}
