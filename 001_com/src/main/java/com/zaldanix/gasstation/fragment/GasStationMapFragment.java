/*
 * Shows gas stations on a Baidu map as price-labelled markers and keeps the station list in step
 * with the user's location and the city under the map centre. Loading the map or unhiding the
 * fragment runs refreshGasStationInfos. Offline it draws the host's cached list; otherwise
 * reloadData marks the user and either moves the camera or calls reloadGasStations directly. Each
 * camera stop reverse-geocodes the new centre, and the result calls reloadGasStations for that
 * city. isCenterMoved lets one such reload be skipped after a move that results caused, and the
 * two toast flags are set before a fetch and cleared when its response or error arrives.
 */
package com.zaldanix.gasstation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zaldanix.gasstation.activity.GasStationActivity;
import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zaldanix.gasstation.bean.OilsInfo;
import com.zaldanix.gasstation.customui.GasStationMapSelectView;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the map's marker click handler in initListeners, so onMarkerClick receives
 * taps on both station markers and the location marker.
 */
public class GasStationMapFragment extends BaseGasStationFragment implements BaiduMap.OnMarkerClickListener {

    /**
     * Static, so it is built once when the class loads and shared by every instance; only the
     * location marker uses it.
     */
    private static final BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_my_location);
    private MapView mapView;
    private View rootView;

    private BaiduMap baiduMap;
    /**
     * Holds every station marker currently on the map; clearMarkers removes exactly these and
     * selectMarker restyles exactly these, so the location marker, never put here, survives both.
     */
    private HashMap<Marker, View> markerViews = new HashMap<>();
    /**
     * The list most recently passed to onGasStationInfosLoaded; it is stored even when the map is
     * not loaded and nothing is drawn.
     */
    private ArrayList<GasStationInfo> gasStationInfos;
    private ArrayList<GasStationInfo> lastGasStationInfos;
    /**
     * Set true only by the map-loaded callback; until then no markers are drawn and unhiding does
     * not refresh.
     */
    private boolean isMapLoaded = false;
    private boolean isFirstLoad = true;
    /**
     * True after results moved the camera, so the reverse-geocode result of that move skips its
     * reload; user- and location-driven moves set it false first so their result does reload.
     */
    private boolean isCenterMoved;

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static GasStationMapFragment newInstance() {
        GasStationMapFragment fragment = new GasStationMapFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated once here with no parent, so the map, geocoder and listeners exist
        // before onCreateView; initMapView must run before initListeners, which uses selectView
        // and baiduMap.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_gas_station_map, null);

        initGeoCoder();
        initMapView();
        initListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the same view built in onCreate on every call.
        return rootView;
    }

    private GeoCoder geoCoder;

    /**
     * The listener is the geoCoderListener field, already initialised at construction; the
     * geocoder is released in onDestroy.
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    /**
     * 初始化地图的View
     */
    private GasStationMapSelectView selectView;

    private void initMapView() {
        mapView = (MapView) rootView.findViewById(R.id.bmapView);
        // The select view shows one station's details and carries the location button handled in
        // initListeners.
        selectView = (GasStationMapSelectView) rootView.findViewById(R.id.lay_gas_station_select);
        selectView.setContext(getHostContext());
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }

    private void initListeners() {
        selectView.setToolClickListener(new GasStationMapSelectView.ToolClickListener() {
            @Override
            public void onLocationClick() {
                // Passing true makes goToLocationPosition move the camera even when it already
                // points at the user.
                reloadData(true);
            }
        });
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log2.warn("devlog", "GasStationMapFragment.onMapLoaded()");
                isMapLoaded = true;
                // The first refresh waits for the map, since onGasStationInfosLoaded draws nothing
                // while isMapLoaded is false.
                refreshGasStationInfos();
            }
        });
        // Only the finish callback of this listener does work: it starts the reverse geocode that
        // drives reloads.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log2.warn("devlog", "GasStationMapFragment.onHiddenChanged:" + hidden);
        if (!hidden) {
            // When shown, an invalid location outside the "北京" default arms the switch-city toast;
            // otherwise the first-location toast is armed for the next response.
            if (isLocationInvalid(LocationAPI.getLastKnownLocation()) && !"北京".equals(getGasStationHost().getCityName())) {
                isShowToastWhenSwitchCityEmpty = true;
            } else {
                isShowToastWhenFirstLocationEmpty = true;
            }
            Log2.warn("devlog", "GasStationMapFragment.onHiddenChanged isShowToastWhenFirstLocationHasNoGasStationInfos:" + isShowToastWhenFirstLocationEmpty);
            // Before the map loads, onMapLoaded performs this refresh instead.
            if (isMapLoaded) {
                refreshGasStationInfos();
            }
        } else {
            // Clearing the remembered centre makes isSameLatLng false next time, so
            // goToLocationPosition moves the camera instead of reusing it.
            currentLatLng = null;
        }
    }

    /**
     * 刷新加油站
     */
    private void refreshGasStationInfos() {
        ArrayList<GasStationInfo> stationInfos = getGasStationHost().getGasStationInfos();
        // The cached host list is used only offline and non-empty; with a network the method
        // always fetches through reloadData(false).
        if (!NetworkUtils.isNetworkAvailable(getContext()) && stationInfos != null && stationInfos.size() > 0) {
            Log2.warn("devlog", "GasStationMapFragment.refreshGasStationInfos() setTitle() city:" + getGasStationHost().getCityName() + ";address:" + null);
            setTitleCity(getGasStationHost().getCityName());
            GasStationInfo stationInfo = getGasStationHost().getGasStationInfos().get(0);
            // Centring uses the first cached station; if it lacks valid coordinates, no markers or
            // location marker are drawn.
            if (stationInfo != null && isValidCoordinate(stationInfo.getLatitude(), stationInfo.getLongitude())) {
                isCenterMoved = false;
                moveToPosition(new LatLng(stationInfo.getLatitude(), stationInfo.getLongitude()));
                // At most ten cached stations are drawn.
                onGasStationInfosLoaded(limitToTen(stationInfos));
                ZentafenLocation location = LocationAPI.getLastKnownLocation();
                if (location != null && isValidCoordinate(location.getLatitude(), location.getLongitude())) {
                    setLocationMarker(location);
                }
            }
        } else {
            reloadData(false);
        }
    }

    /**
     * Copies the first entries into a new list and stops at ten, e.g. 25 stations give the first
     * 10 and 3 give all 3; the input list is not changed.
     */
    private ArrayList<GasStationInfo> limitToTen(ArrayList<GasStationInfo> gasStationInfos) {
        ArrayList<GasStationInfo> list = new ArrayList<>();
        for (int i = 0; i < gasStationInfos.size(); i++) {
            if (list.size() == 10) {
                break;
            }

            list.add(gasStationInfos.get(i));
        }
        return list;
    }

    private void reloadData(boolean isNeedMoveCenter) {
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        // With no usable fix the fetch goes by city: "北京" when recentring is forced or the host
        // has no stations, else the host's city, with (-1,-1) standing in for the position.
        if (isLocationInvalid(location)) {
            getGasStationHost().showToast(getString(R.string.location_fail2));
            Log2.warn("devlog", "GasStationMapFragment.reloadData() 3333");
            reloadGasStations(isNeedMoveCenter || getGasStationHost().getGasStationInfos() == null || getGasStationHost().getGasStationInfos().size() == 0 ?
                            "北京" : getGasStationHost().getCityName(),
                    location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : new LatLng(-1, -1),
                    true);
        } else {
            // With a valid fix, the marker is placed first and then goToLocationPosition decides
            // between moving the camera and fetching directly.
            setLocationMarker(location);
            goToLocationPosition(isNeedMoveCenter);
        }
    }

    private boolean isLocationInvalid(ZentafenLocation location) {
        return location == null || !isValidCoordinate(location.getLatitude(), location.getLongitude());
    }

    /**
     * 设置当前位置Marker
     */
    private void setLocationMarker(ZentafenLocation location) {
        // The fix is converted to "bd09ll" coordinates for the marker; the marker is created once
        // with zIndex 9, above station markers at 1, and later only moved.
        com.talrazo.maptoollib.coordinates.LatLng latLng = location.getLatLng("bd09ll");
        LatLng position = new LatLng(latLng.getLat(), latLng.getLon());
        if (locationMarker != null) {
            locationMarker.setPosition(position);
            Log2.warn("devlog", "GasStationMapFragment.setLocationMarker() return:" + position);
        } else {
            MarkerOptions locationMarkerOptions = new MarkerOptions()
                    .position(position)
                    .icon(myLocationIcon)
                    .zIndex(9);
            locationMarker = (Marker) baiduMap.addOverlay(locationMarkerOptions);
        }
    }

    /**
     * Kept out of markerViews, so redraws never remove it.
     */
    private Marker locationMarker;

    // 0 和 Double.MIN_VALUE 视为无效坐标
    private boolean isValidCoordinate(double latitude, double longitude) {
        // Double.MIN_VALUE is positive and passes the abs test, so its string form is compared as
        // well; e.g. (39.9, 116.4) and (-33.8, 151.2) are valid, (0, 116.4) is not.
        return Math.abs(latitude) > 0.0 && Math.abs(longitude) > 0.0 && !"4.9E-324".equals(String.valueOf(longitude)) && !"4.9E-324".equals(String.valueOf(latitude));
    }

    private void goToLocationPosition(boolean isNeedMoveCenter) {
        // Reads the host's last location, not LocationAPI, and does nothing when that is null.
        ZentafenLocation location = getGasStationHost().getLastLocation();
        if (location != null) {
            LatLng position = new LatLng(getGasStationHost().getLastLocation().getLatitude(), getGasStationHost().getLastLocation().getLongitude());
            // When the camera already targets this point, no new camera stop may fire, so the code
            // loads directly instead of relying on the reverse geocode.
            if (isSameLatLng(position, currentLatLng)) {
                String cityname = getGasStationHost().getLastLocation().getCity();
                if (!TextUtils.isEmpty(cityname)) {
                    Log2.warn("devlog", "GasStationMapFragment.goToLocationPosition() setTitle() city:" + cityname + ";address:" + null);
                    setTitleCity(extractCityName(cityname));
                }
                // Without a city name the position is reverse-geocoded to find one; isCenterMoved
                // is false so that result reloads.
                if (!isNeedMoveCenter && TextUtils.isEmpty(cityname)) {
                    isCenterMoved = false;
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(position));
                } else if (!isNeedMoveCenter) {
                    Log2.warn("devlog", "GasStationMapFragment.reloadData() 4444");
                    // With a known city the fetch runs with isNeedMoveCenter true, so the camera
                    // then jumps to the first returned station.
                    reloadGasStations(cityname, position, true);
                } else {
                    isCenterMoved = false;
                    moveToPosition(position);
                }
            } else {
                // A different position is reached by moving the camera; the camera stop then
                // reverse-geocodes and reloads.
                isCenterMoved = false;
                moveToPosition(position);
            }
        }
    }

    private void moveToPosition(LatLng position) {
        // findFirstValidLatLng can return null, which makes this a no-op.
        if (position == null) {
            return;
        }
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(position).zoom(15).build());
        baiduMap.animateMapStatus(u);
        // The target is recorded at request time, before the animation ends.
        currentLatLng = position;
    }

    /**
     * Last camera target requested by this class; null at start and after hiding.
     */
    private LatLng currentLatLng;

    @Override
    public void onGasStationInfosLoaded(ArrayList<GasStationInfo> gasStationInfos) {
        // The base class is notified before the markers are replaced.
        super.onGasStationInfosLoaded(gasStationInfos);
        this.gasStationInfos = gasStationInfos;
        // Markers are drawn only once the map has loaded.
        if (isMapLoaded) {
            clearMarkers();
            drawGasStationMarkers(gasStationInfos);
            if (isFirstLoad) {
                isFirstLoad = false;
            }
        }
    }

    /**
     * 清除Markers
     */
    private void clearMarkers() {
        // Removes each station marker from the map, then empties the map so stale markers are not
        // removed twice.
        for (Map.Entry<Marker, View> view : markerViews.entrySet()) {
            Marker marker = view.getKey();
            if (marker != null) {
                marker.remove();
            }
        }
        markerViews.clear();
    }

    /**
     * 绘制油站Markers
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private void drawGasStationMarkers(ArrayList<GasStationInfo> gasStationInfos) {
        Log2.warn("devlog", "GasStationMapFragment.drawGasStationMarkers():" + gasStationInfos);
        // A null or empty list leaves the map with no station markers, since clearMarkers already
        // ran.
        if (gasStationInfos == null || gasStationInfos.size() <= 0) {
            return;
        }
        for (GasStationInfo gasStationInfo : gasStationInfos) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gas_station_map_marker, null, false);
            TextView txtOilNumber = (TextView) view.findViewById(R.id.txt_igsmm_oil_number);
            TextView txtOilPrice = (TextView) view.findViewById(R.id.txt_igsmm_oil_price);
            // The label shows the station's lowest oil name and price.
            OilsInfo oilsInfo = gasStationInfo.getLowestOilInfo();
            txtOilNumber.setText(oilsInfo.getOil_name());
            txtOilPrice.setText("￥" + priceFormat.format(oilsInfo.getYidao_price()) + "/升");

            Bundle gasStationInfoBundle = new Bundle();
            // The station travels with the marker under the "info" key, which onMarkerClick and
            // selectMarker read back.
            gasStationInfoBundle.putSerializable("info", gasStationInfo);

            LatLng latLng = new LatLng(gasStationInfo.getLatitude(), gasStationInfo.getLongitude());
            Log2.info("GasStationMapFragment", "latlng:" + latLng.toString());

            MarkerOptions overlayOption = new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.9f)
                    .zIndex(1)
                    .extraInfo(gasStationInfoBundle)
                    .icon(BitmapDescriptorFactory.fromView(view));
            Marker overlay = (Marker) baiduMap.addOverlay(overlayOption);
            markerViews.put(overlay, view);
        }
        if (selectView != null) {
            // Any open detail panel is hidden because its marker may have been replaced.
            selectView.hideInfo();
        }
    }

    /**
     * Forwards the fragment lifecycle to the MapView and releases the geocoder.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null) {
            // Markers without an "info" bundle, such as the location marker, return false and
            // leave the tap to the map's default handling.
            return false;
        }
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return false;
        }
        GasStationInfo gasStationInfo = (GasStationInfo) extraInfo.getSerializable("info");
        if (gasStationInfo == null) {
            return false;
        }
        selectMarker(marker, gasStationInfo);
        showGasStationInfo(gasStationInfo);
        // True tells the map the tap was consumed.
        return true;
    }

    /**
     * 选中Marker
     */
    private void selectMarker(Marker marker, GasStationInfo gasStationInfo) {
        // One view is reused to render every icon in this pass; each setIcon takes a fresh bitmap
        // of it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_gas_station_map_marker, null, false);
        TextView txtOilNumber = (TextView) view.findViewById(R.id.txt_igsmm_oil_number);
        TextView txtOilPrice = (TextView) view.findViewById(R.id.txt_igsmm_oil_price);
        view.setBackgroundResource(R.drawable.bg_gas_station_marker_nor);
        // Every station marker, the clicked one included, is first redrawn with the normal
        // background at zIndex 1, which clears any earlier selection.
        for (Map.Entry<Marker, View> markerViewEntry : markerViews.entrySet()) {
            GasStationInfo itemGasStationInfo = (GasStationInfo)
                    markerViewEntry.getKey().getExtraInfo().getSerializable("info");
            OilsInfo oilsInfo = itemGasStationInfo.getLowestOilInfo();
            txtOilNumber.setText(oilsInfo.getOil_name());
            txtOilPrice.setText("￥" + priceFormat.format(oilsInfo.getYidao_price()) + "/升");
            markerViewEntry.getKey().setIcon(BitmapDescriptorFactory.fromView(view));
            markerViewEntry.getKey().setZIndex(1);
        }
        // The clicked marker is restyled last so its selected icon and zIndex 9 override the reset
        // above.
        view.setBackgroundResource(R.drawable.bg_gas_station_marker_sel);
        OilsInfo oilsInfo = gasStationInfo.getLowestOilInfo();
        if (oilsInfo != null) {
            txtOilNumber.setText(oilsInfo.getOil_name());
            txtOilPrice.setText("￥" + priceFormat.format(oilsInfo.getYidao_price()) + "/升");
        }
        marker.setIcon(BitmapDescriptorFactory.fromView(view));
        marker.setZIndex(9);
    }

    /**
     * 显示油站详情
     */
    private void showGasStationInfo(GasStationInfo gasStationInfo) {
        // The panel stays until a redraw or city switch hides it.
        selectView.showStation(gasStationInfo);
    }

    /**
     * Any camera stop, from a drag or a programmatic move, reverse-geocodes the new centre.
     */
    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            Log2.debug("GasStationMapFragment", "onMapStatusChangeStart():" + mapStatus.target.toString());
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            Log2.debug("GasStationMapFragment", "onMapStatusChange():" + mapStatus.target.toString());
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            Log2.debug("GasStationMapFragment", "onMapStatusChangeFinish:" + mapStatus.target.toString());
            // Offline, a one-time toast replaces the geocode, so no reload follows.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showShortOnce(getContext(), getString(R.string.network_client_error));
                return;
            }
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
        }
    };

    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // The flag is read and cleared first, so the skip applies to one result only, even
            // when that result is an error.
            final boolean skipReload = isCenterMoved;
            isCenterMoved = false;
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log2.warn("GasStationMapFragment", "GasStationMapFragment.onGetGeoCoderResultListener failed return");
                getGasStationHost().showToast(getString(R.string.location_fail2));
                return;
            }
            // The title uses the city text before its first "市".
            String cityName = extractCityName(result.getAddressDetail().city);
            LatLng cityLatLng = result.getLocation();
            Log2.warn("devlog", "GasStationMapFragment.onGetGeoCoderResultListener setTitle() city:" + cityName + ";address:" + null);
            setTitleCity(cityName);
            Log2.warn("GasStationMapFragment", "GasStationMapFragment.onGetGeoCoderResultListener onGetReverseGeoCodeResult() success~");
            // One reload is skipped when isCenterMoved was true, and the flag is then cleared. That
            // reload passes false so it never moves the camera again.
            if (!skipReload) {
                Log2.warn("devlog", "GasStationMapFragment.reloadData() 5555");
                // isNeedMoveCenter is false, so this reload never moves the camera and cannot
                // start another camera-stop cycle.
                reloadGasStations(cityName, cityLatLng, false);
            }
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }
    };

    /**
     * Armed when the user's own area is loaded; picks txt_gas_station_empty2 for empty results and
     * is cleared after each response.
     */
    private boolean isShowToastWhenFirstLocationEmpty = true;
    /**
     * Armed on a switch to a city the host has no stations for; while set, empty results leave the
     * current markers and title unchanged.
     */
    private boolean isShowToastWhenSwitchCityEmpty = false;

    private void reloadGasStations(final String cityName, final LatLng latLng, final boolean isNeedMoveCenter) {
        // Fetches only when online and a city or position is present; otherwise the call does
        // nothing.
        if (NetworkUtils.isNetworkAvailable(getContext()) && (!TextUtils.isEmpty(cityName) || latLng != null)) {
            Log2.warn("devlog", "GasStationMapFragment.reloadData() city :" + cityName + ";latLng:" + latLng.toString() + ";isNeedMoveCenter：" + isNeedMoveCenter);
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void onResultWithBody(JSONObject object, String body) {
                    Log2.warn("devlog", "GasStationMapFragment.reloadData success() :" + body);
                    super.onResultWithBody(object, body);
                    try {
                        // Only a code of 200 is handled; stations are parsed from the "msg" array.
                        if (object.optInt("code") == 200) {
                            ArrayList<GasStationInfo> gasStationInfos = GasStationInfo.parserJSONArray(object.optJSONArray("msg"));
                            if (gasStationInfos != null) {
                                Log2.warn("devlog", "GasStationMapFragment.reloadData success():" + (!gasStationInfos.equals(lastGasStationInfos)) + ";isShowToastWhenFirstLocationHasNoGasStationInfos:" + isShowToastWhenFirstLocationEmpty + ";isShowToastWhenSwitchCityHasNoGasStationInfos:" + isShowToastWhenSwitchCityEmpty);
                            } else {
                                Log2.warn("devlog", "GasStationMapFragment.reloadData success():null;isShowToastWhenFirstLocationHasNoGasStationInfos:" + isShowToastWhenFirstLocationEmpty + ";isShowToastWhenSwitchCityHasNoGasStationInfos:" + isShowToastWhenSwitchCityEmpty);
                            }
                            // Non-empty results, or any result while the fix is invalid, set the
                            // title, except that in switch-city mode an empty result shows a toast
                            // instead; an empty result with a valid fix only toasts if a flag is
                            // armed.
                            if ((gasStationInfos != null && gasStationInfos.size() != 0)
                                    || isLocationInvalid(LocationAPI.getLastKnownLocation())) {
                                if (isShowToastWhenSwitchCityEmpty) {
                                    if (gasStationInfos != null && gasStationInfos.size() > 0) {
                                        Log2.warn("devlog", "GasStationMapFragment.reloadData success() setTitle() city:" + cityName + ";address:" + null);
                                        setTitleCity(extractCityName(cityName));
                                    } else {
                                        getGasStationHost().showToast(isShowToastWhenFirstLocationEmpty ? getString(R.string.txt_gas_station_empty2) : getString(R.string.txt_gas_station_empty3));
                                    }
                                } else {
                                    setTitleCity(extractCityName(cityName));
                                }
                            } else {
                                if (isShowToastWhenFirstLocationEmpty || isShowToastWhenSwitchCityEmpty) {
                                    Log2.warn("devlog", "GasStationMapFragment.reloadData success() ShowToastWhenHasNoGasStationInfos");
                                    getGasStationHost().showToast(isShowToastWhenFirstLocationEmpty ? getString(R.string.txt_gas_station_empty2) : getString(R.string.txt_gas_station_empty3));
                                }
                            }
                            // In switch-city mode only non-empty results replace the markers;
                            // otherwise the markers are always replaced.
                            if (isShowToastWhenSwitchCityEmpty) {
                                if (gasStationInfos != null && gasStationInfos.size() > 0) {
                                    Log2.warn("devlog", "GasStationMapFragment.reloadData success() refresh Page Data 111:" + gasStationInfos.size());
                                    onGasStationInfosLoaded(gasStationInfos);
                                    if (isNeedMoveCenter) {
                                        // Setting the flag before moving makes the geocode from
                                        // this move skip its reload, so one fetch does not trigger
                                        // another.
                                        isCenterMoved = true;
                                        moveToPosition(findFirstValidLatLng(gasStationInfos));
                                    }
                                }
                            } else {
                                Log2.warn("devlog", "GasStationMapFragment.reloadData success() refresh Page Data 222:" + gasStationInfos.size());
                                onGasStationInfosLoaded(gasStationInfos);
                                if (isNeedMoveCenter) {
                                    isCenterMoved = true;
                                    moveToPosition(findFirstValidLatLng(gasStationInfos));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are printed, and the flags below are still cleared.
                        e.printStackTrace();
                    }
                    // The flags are cleared after every successful response, whatever its code, so
                    // each armed toast shows at most once.
                    isShowToastWhenFirstLocationEmpty = false;
                    isShowToastWhenSwitchCityEmpty = false;
                    Log2.warn("devlog", "GasStationMapFragment.reloadData success() end isShowToastWhenFirstLocationHasNoGasStationInfos:"
                            + isShowToastWhenFirstLocationEmpty + ";isShowToastWhenSwitchCityHasNoGasStationInfos:" + isShowToastWhenSwitchCityEmpty);
                }

                @Override
                public void onErrorWithMessage(String message) {
                    super.onErrorWithMessage(message);
                    // Errors clear the flags too, so a failed fetch does not leave a toast armed
                    // for the next one.
                    isShowToastWhenFirstLocationEmpty = false;
                    isShowToastWhenSwitchCityEmpty = false;
                    Log2.warn("devlog", "GasStationMapFragment.reloadData fail() end isShowToastWhenFirstLocationHasNoGasStationInfos:"
                            + isShowToastWhenFirstLocationEmpty + ";isShowToastWhenSwitchCityHasNoGasStationInfos:" + isShowToastWhenSwitchCityEmpty);
                }
            }.setUrl(DriverConstants.getOilStationListUrl)
                    .setMethod(NR.Method.GET)
                    .addParam("city", (Object) cityName)
                    .addParam("page", 1)
                    .addParam("coord_type", (Object) "baidu")
                    .addParam("latitude", latLng.latitude > 0 ? latLng.latitude : "")
                    .addParam("longitude", latLng.longitude > 0 ? latLng.longitude : "")
                    .start();
        }
    }

    /**
     * Returns the first non-null station with valid coordinates, e.g. [(0,0), (39.9,116.4)] gives
     * (39.9,116.4), or null when none qualify.
     */
    private LatLng findFirstValidLatLng(ArrayList<GasStationInfo> gasStationInfos) {
        for (GasStationInfo gasStationInfo : gasStationInfos) {
            if (gasStationInfo != null && isValidCoordinate(gasStationInfo.getLatitude(), gasStationInfo.getLongitude())) {
                return new LatLng(gasStationInfo.getLatitude(), gasStationInfo.getLongitude());
            }
        }
        return null;
    }

    @Override
    public void reloadDataWhenSwitchedCity(String cityName, double lat, double lng) {
        super.reloadDataWhenSwitchedCity(cityName, lat, lng);
        // The host's answer decides which toast flag this switch arms.
        if (getGasStationHost().hasStationsInCity(cityName)) {
            isShowToastWhenFirstLocationEmpty = true;
        } else {
            isShowToastWhenSwitchCityEmpty = true;
        }
        Log2.warn("devlog", "GasStationMapFragment.reloadDataWhenSwitchedCity isShowToastWhenHasNoGasStationInfos:" + isShowToastWhenSwitchCityEmpty);
        if (selectView != null) {
            selectView.hideInfo();
        }
        LatLng latLng = new LatLng(lat, lng);
        if (!isSameLatLng(latLng, currentLatLng)) {
            // A valid new target is reached by moving the camera; the camera-stop geocode then
            // fetches that city.
            if (isValidCoordinate(lat, lng)) {
                isCenterMoved = false;
                moveToPosition(latLng);
            } else {
                Log2.warn("devlog", "GasStationMapFragment.reloadData() 1111");
                // Without valid coordinates, the city is fetched directly and the camera then
                // moves to its first valid station.
                reloadGasStations(cityName, new LatLng(lat, lng), true);
            }
        } else {
            Log2.warn("devlog", "GasStationMapFragment.reloadData() 2222");
            // The camera already targets this point, so the fetch runs without moving it.
            reloadGasStations(cityName, new LatLng(lat, lng), false);
        }
    }

    private boolean isSameLatLng(LatLng latLng1, LatLng latLng2) {
        // A null or invalid position never counts as the same, so such positions always take the
        // move or fetch path.
        if (latLng1 == null || latLng2 == null
                || !isValidCoordinate(latLng1.latitude, latLng1.longitude)
                || !isValidCoordinate(latLng2.latitude, latLng2.longitude)) {
            return false;
        }
        // Exact double equality: positions differing in any digit count as different.
        return latLng1.latitude == latLng2.latitude && latLng1.longitude == latLng2.longitude;
    }

    private void setTitleCity(String city) {
        // The title is left alone while the host shows the list fragment.
        if (getGasStationHost().getFragType() == GasStationActivity.FragType.LIST) {
            return;
        }
        // Trimming twice is harmless: text cut before its first "市" has no "市" left.
        getGasStationHost().updateCityInfo(extractCityName(city), null);
    }

    private String extractCityName(String city) {
        // Keeps the text before the first "市", e.g. "北京市" gives "北京"; text without it is returned
        // unchanged.
        if (city.contains("市")) {
            return city.substring(0, city.indexOf("市"));
        }
        return city;
    }
}
