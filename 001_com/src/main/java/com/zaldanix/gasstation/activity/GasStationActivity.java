/*
 * Shows gas stations for the located or a chosen city, as a list or a map, in two fragments that
 * the top-right button swaps. onCreate builds the views, adds both fragments with the map hidden,
 * registers a receiver for the city picker's broadcast, then starts locating. A location fix or a
 * location failure fills the title and calls setLoading, which asks the server for one page of
 * stations and hands the parsed list to the list fragment. The shared fields currentCity,
 * location, locationSuccess, refreshing, loadFailed and currentPage tie these paths together, and
 * fragVisibility decides what switchFragments shows.
 */
package com.zaldanix.gasstation.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zaldanix.common.util.ScreenUtils;
import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zaldanix.gasstation.fragment.BaseGasStationFragment;
import com.zaldanix.gasstation.fragment.GasStationHost;
import com.zaldanix.gasstation.fragment.GasStationListFragment;
import com.zaldanix.gasstation.fragment.GasStationMapFragment;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.map.navi.launcher.NaviLauncher;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 加油站列表地图界面 在司机端和车主端共用 activity_gas_station
 */
public class GasStationActivity extends FragmentActivity implements
		View.OnClickListener, GasStationHost ,OrderDistanceListener{

	/**
	 * Which fragment is in front; currentFragType holds the active value and fragVisibility maps
	 * each value to shown or hidden.
	 */
	public enum FragType {
		LIST, MAP
	}

	private LinearLayout errorLayout;
	private RelativeLayout loadingLayout;
	private LinearLayout titleLayout;
	//title左上角返回按钮
	private Button backButton;
	private TextView cityText;
	private TextView positionText;
	private ImageView rightImageView;
	private ArrayList<GasStationInfo> stationList;
	/**
	 * switchFragments iterates these keys, showing each fragment whose value is true and hiding
	 * the others; initFragments puts both keys, so the unboxing in switchFragments always finds a
	 * value.
	 */
	private HashMap<FragType, Boolean> fragVisibility = new HashMap<FragType, Boolean>();
	private FragType currentFragType;
	private CitySwitchReceiver citySwitchReceiver;
	private ZentafenLocation location;
	private boolean loadFailed;
	/**
	 * Page sent with each station request; setPageIndex keeps it at 1 or more, and page 1 decides
	 * between the full error layout and a toast in showLoadError and restoreListState.
	 */
	private int currentPage = 1;
	private int lastPage = currentPage;
	/**
	 * Coordinates from the city-switch broadcast; setLoading sends them only when the chosen city
	 * is not the located one and the value is above 0.0.
	 */
	private double cityLatitude = 0.0;
	private double cityLongitude = 0.0;
	/**
	 * Default city; onLocationFail falls back to it when empty, and only this city gets the
	 * "location failed" address text.
	 */
	private String currentCity = "北京";
	private String currentAddress = null;
	/**
	 * True from the start of setLoading until hideLoadingState or the UI runnable in showLoadError
	 * clears it; while true the toggle button ignores taps and restoreListState shows the loading
	 * overlay again.
	 */
	private boolean refreshing = true;
	private boolean firstLoad = true;
	/**
	 * Set by a fix and cleared by onLocationFail; it stops startLocating from repeating, picks the
	 * address text colour and decides what title showListFragment draws.
	 */
	private boolean locationSuccess = false;

	/**
	 * Reverse-geocode callback: on a result without error it stores the city in preferences, then
	 * either fills location, title and address and stops listening, or treats an empty city as a
	 * failure; null or error results change nothing. It writes into location, so location must
	 * already be set when it runs.
	 */
	OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				PreferenceStore.getInstance().setLocationCity(result.getAddressDetail().city);
				if (!result.getAddressDetail().city.equals("")) {
					currentCity = result.getAddressDetail().city;
					currentAddress = result.getAddress();
					location.setCity(currentCity);
					location.setAddrStr(currentAddress);
					setLoading(false);
					cityText.setText(String.format(
							getString(R.string.txt_gas_station_switch_city_title),
							currentCity));
					updateTitleLayout(true);
					positionText.setText(currentAddress);
					positionText.setOnClickListener(null);
					BaseLocationManager.getInstance().removeLocationListener(GasStationActivity.this);
				} else {
					onLocationFail("info lost");
				}
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
	};

	/**
	 * Order matters: views must exist before listeners are set, the fragments before anything
	 * calls getListFragment, and startLocating runs last because it may call setLoading and
	 * onLocationFail, which touch both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_station);
		initViews();
		setClickListeners();
		initFragments();
		initDefaults();
		registerCityReceiver();
		startLocating();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log2.debug("GasStationActivity",
				"GasStationActivity-->onDestroy");
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterCityReceiver();
	}

	public void initViews() {
		errorLayout = (LinearLayout) findViewById(R.id.lay_gas_station_error);
		loadingLayout = (RelativeLayout) findViewById(R.id.lay_gas_station_loading);
		titleLayout = (LinearLayout) findViewById(R.id.ll_ags_title);
		backButton = (Button)findViewById(R.id.back);
		cityText = (TextView) findViewById(R.id.txt_ags_city_center);
		positionText = (TextView) findViewById(R.id.txt_ags_position);
		rightImageView = (ImageView) findViewById(R.id.right_image_btn);
		// The overlay is shown before any request; setLoading's callbacks hide it.
		showLoadingState();
	}

	private void setClickListeners() {
		errorLayout.setOnClickListener(this);
		cityText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rightImageView.setOnClickListener(this);
	}
    //获取当前的定位信息并显示
	private void initLocation() {
		// Drivers read the last known fix synchronously; every other user type registers for live
		// updates, and a check 5000 ms later gives up if onLocationChanged has not set
		// locationSuccess by then.
		if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
			location = LocationAPI.getLastKnownLocation();
			if (location != null) {
				locationSuccess = true;
				currentCity = trimCity(location.getCity());
				currentAddress = location.getAddrStr();
				Log2.debug("cexo",
						"GasStationActivity.initCurrentLocation() setTitle:"
								+ currentCity + ";address:"
								+ location.getAddrStr());
				if (TextUtils.isEmpty(location.getAddrStr())) {
					positionText.setText(R.string.txt_gas_station_location_failed);
				} else {
					positionText.setText(location.getAddrStr());
				}
				cityText.setText(String.format(
						getString(R.string.txt_gas_station_switch_city_title),
						currentCity));
				updateTitleLayout(true);
			} else {
				onLocationFail("driver-normal");
			}
			// Runs after both driver outcomes, so stations load without the overlay; with no fix
			// the request falls back to currentCity and any switched-city coordinates.
			setLoading(false);
		} else {
			
			// Posted before locating starts, so the 5-second timeout covers the whole attempt; the
			// view posts it to the UI thread.
			cityText.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!locationSuccess){
						BaseLocationManager.getInstance().removeLocationListener(GasStationActivity.this);
						setLoading(false);
						onLocationFail("carowner-timeout");	
					}
				}
			}, 5000);
			// The listener stays registered until a non-null fix arrives or the timeout removes
			// it.
			BaseLocationManager.getInstance().addLocationListener(this).startLocation();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// positionText gets this listener only in onLocationFail and loses it on success, so
		// tapping the address retries only after a failure.
		case R.id.txt_ags_position:
			Log2.info("GasStationActivity","尝试重新定位");
			startLocating();
			break;
		case R.id.right_image_btn:
			// Ignores the toggle while a station request is in flight, so the fragments are not
			// swapped mid-load.
			if (refreshing) {
				Log2.debug("cexo", "location click retun~");
				return;
			}
			// The swap finishes synchronously through executePendingTransactions, so the button is
			// re-enabled once the new fragment is in place.
			view.setEnabled(false);
			toggleMapList();
			view.setEnabled(true);
			break;
		case R.id.lay_gas_station_error:
			// Tapping the error layout retries: with no network it only toasts, otherwise
			// setLoading(true) shows the overlay and requests again.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showShortOnce(ZentafenApplication.getInstance(),
						getString(R.string.network_client_error));
				return;
			}
			setLoading(true);
			break;
		case R.id.back:
			//退出此活动
			finish();
			break;
		case R.id.txt_ags_city_center:
		{//选择城市的活动
			// Opens the city picker; its choice comes back through CitySwitchReceiver, not an
			// activity result.
			Intent intent = new Intent(this,GasStationCitySelectorActivity.class);
			if(!TextUtils.isEmpty(currentCity)) intent.putExtra("current_city_name", currentCity);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.no_move);
			break;
		}

		default:
			break;
		}
	}

	private void registerCityReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Must match the action string that CitySwitchReceiver checks.
		intentFilter.addAction("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK");
		citySwitchReceiver = new CitySwitchReceiver();
		registerReceiver(citySwitchReceiver, intentFilter);
	}

	private void unregisterCityReceiver() {
		// Skips unregistering if onCreate never reached registration.
		if (citySwitchReceiver != null)
			unregisterReceiver(citySwitchReceiver);
	}

	/**
	 * 加载加油站数据
	 *
	 * @param show 是否显示加载页面
	 */
	@Override
	public void setLoading(boolean show) {
		// Set before the network check, so even the offline path stays marked busy until
		// showLoadError's runnable clears it.
		refreshing = true;
		//判断网络连接是否正常
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showLoadError();
			return;
		}
		if (show)
			handler.sendEmptyMessage(16);
		//net增删改查的api请求模型
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void onResultWithBody(JSONObject json, String response) {
				Log2.debug("cexo", "GasStationActivity.asyncLoadData success() :" + response);
				super.onResultWithBody(json, response);
				//隐藏页面加载圈
				hideLoadingState();
				try {
					// code值一般指请求服务器的返回状态码
					if (json.optInt("code") == 200) {
						loadFailed = false;
						hideErrorLayout();

						ArrayList<GasStationInfo> newStationList = GasStationInfo
								.parserJSONArray(json.optJSONArray("msg"));
						Log2.debug("cexo", "GasStationActivity.asyncLoadData success():"
								+ !newStationList.equals(stationList)
								+ ";currentPage:" + currentPage + ";lastCurrentPage:" + lastPage);
						// The list fragment owns the stations; getGasStationInfos reads them back
						// from it.
						getListFragment().setStations(newStationList);
					} else {
						showLoadError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLoadError();
				}
				firstLoad = false;
			}

			@Override
			public void onErrorWithMessage(String err) {
				Log2.debug("cexo",
						"GasStationActivity.asyncLoadData fail():" + err);
				hideLoadingState();
				showLoadError();
				super.onErrorWithMessage(err);
			}
		}.setUrl(DriverConstants.getOilStationListUrl)
		.setMethod(NR.Method.GET)
		.addParam("city", (Object) currentCity)
		.addParam("page", Integer.valueOf(currentPage))
		.addParam("coord_type",
				(Object) "baidu")
		.addParam("latitude",isCurrentCityLocated() ? (Object) location.getLatitude() : cityLatitude > 0.0 ? (Object) ("" + cityLatitude) : "")
		.addParam("longitude",isCurrentCityLocated() ? (Object) location.getLongitude(): cityLongitude > 0.0 ? (Object) ("" + cityLongitude) : "")
		.start();
	}

	@Override
	public int getSelectedTab() {
		return currentPage;
	}

	@Override
	public void setPageIndex(int i) {
		// Clamps bad indexes: 0 or -3 both become 1.
		currentPage = (i <= 0 ? 1 : i);
	}

	@Override
	public ZentafenLocation getLastLocation() {
		return location;
	}

	/**
	 * 当前定位城市
	 */
	public boolean isCurrentCityLocated() {
		return hasStationsInCity(currentCity);
	}

	/**
	 * 定位所在城市是否包含指定城市名
	 */
	@Override
	public boolean hasStationsInCity(String cityName) {
		// A substring test, so a located city "北京市" matches the name "北京"; with no fix or no city
		// it is false.
		return location != null && !TextUtils.isEmpty(location.getCity()) && location
				.getCity().contains(cityName);
	}

	@Override
	public void updateCityInfo(final String city, final String address) {
		// Posted to the handler so callers on any thread can use it; an empty address hides the
		// address row and shrinks the title, and a null or empty city leaves the city text
		// unchanged.
		handler.post(new Runnable() {
			@Override
			public void run() {
                if (positionText != null)
					positionText.setText(address);
				if (TextUtils.isEmpty(address)) {
					updateTitleLayout(false);
				}
				else{
					updateTitleLayout(true);
				}
				if (cityText != null && !TextUtils.isEmpty(city)) {
					cityText.setText(String.format(getString(R.string.txt_gas_station_switch_city_title),
							city));
				}
			}
		});
	}
	@Override
	public void showToast(String message){
		ToastUtils.showShort(getApplicationContext(), message);
	}
	@Override
	public String getCityName() {
		return currentCity;
	}

	@Override
	public ArrayList<GasStationInfo> getGasStationInfos() {
		//如果前面加载失败，返回null
		if (null != errorLayout
				&& errorLayout.getVisibility() == View.VISIBLE)
			return null;
		else {
			return getListFragment().getStations();
		}
	}

	public void navigateToStation(GasStationInfo stationInfo) {
		// The end point uses the station's own coordinates in bd09ll, and NaviLauncher.launchFlag
		// is reset before each launch.
		NaviEntry naviEntry = new NaviEntry();
		naviEntry.setCoordType("bd09ll");
		naviEntry.setEndLatLng(new LatLng(stationInfo.getLatitude(),
				stationInfo.getLongitude()));
		naviEntry.setFrom("GasStationActivity");
		NaviLauncher.launchFlag = false;
		NaviLauncher.launch(this, 2,naviEntry);

	}

	private void showLoadingState() {
		// Shows the overlay, hides any earlier error, and hides the list's empty view.
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		getListFragment().hideEmptyView();
	}

	private void hideLoadingState() {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		getListFragment().finishLoading();
		// Clearing refreshing here re-enables the list/map toggle.
		refreshing = false;
	}

	private void toggleMapList() {
		// Hides the address row on the map; updateToggleIcon then reads the new currentFragType.
		if (currentFragType == FragType.LIST) {//listview切换到mapview
			positionText.setVisibility(View.GONE);
			showMapFragment();
		} else {//mapview切换listview
			positionText.setVisibility(View.VISIBLE);
			showListFragment();
		}
		updateToggleIcon();
	}
	//根据当前显示的列表类型更新头标旁的顶部标志
	private void updateToggleIcon() {
		//更新角标准备切换到mapview
		if (currentFragType == FragType.LIST) {
			// The icon shows the view a tap will switch to, so the list shows the map icon.
			rightImageView.setImageResource(R.drawable.topbar_gas_station_map);
		} else {//准备切换到listview
			rightImageView.setImageResource(R.drawable.topbar_gas_station_list);
		}
	}

	/**
	 * Adds each fragment only if the fragment manager does not already hold it, hides the map, and
	 * records the visibility. executePendingTransactions makes both fragments findable by tag at
	 * once, so later getListFragment calls return the added instance.
	 */
	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment mapFragment = getMapFragment();
		Fragment listFragment = getListFragment();

		FragmentTransaction ft = fm.beginTransaction();
		if (!mapFragment.isAdded()) {
			ft.add(R.id.lay_map_fragment, mapFragment, "map_fragment");
		}
		if (!listFragment.isAdded()) {
			ft.add(R.id.lay_map_list, listFragment, "list_fragment");
		}
		ft.hide(mapFragment);
		fragVisibility.put(FragType.MAP, false);
		fragVisibility.put(FragType.LIST, true);
		if (!ft.isEmpty()) {
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	private void switchFragments() {
		// Applies fragVisibility in one transaction; a fragment missing by tag is added with only
		// its tag and no container, then shown or hidden.
		Iterator<FragType> iterator = fragVisibility.keySet().iterator();
		FragType type;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		while (iterator.hasNext()) {
			type = iterator.next();
			String tag = null;
			BaseGasStationFragment f = null;
			switch (type) {
			case MAP:
				tag = "map_fragment";
				f = getMapFragment();
				break;
			case LIST:
				tag = "list_fragment";
				f = getListFragment();
				break;
			}
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment == null || !fragment.isAdded()) {
				ft.add(f, tag);
			}

			if (fragVisibility.get(type)) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
		}
		if (!ft.isEmpty()) {
			// Drops the transaction if the activity is finishing.
			if (isFinishing())
				return;
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	/**
	 * Returns the fragment held under the tag, else a new instance; until initFragments commits,
	 * each call makes a different object.
	 */
	private BaseGasStationFragment getMapFragment() {
		Fragment frag = getSupportFragmentManager().findFragmentByTag(
				"map_fragment");
		if (frag == null)
			frag = GasStationMapFragment.newInstance();
		return (BaseGasStationFragment) frag;
	}

	private BaseGasStationFragment getListFragment() {
		Fragment frag = getSupportFragmentManager().findFragmentByTag(
				"list_fragment");
		if (frag == null)
			frag = GasStationListFragment.newInstance();
		return (BaseGasStationFragment) frag;
	}

	private void hideErrorLayout() {
		if (errorLayout != null)// 为空NullPointException
			errorLayout.setVisibility(View.GONE);
	}

	/**
	 * Called from request callbacks and the offline path of setLoading, so the view work goes
	 * through runOnUiThread. Page 1 shows the full error layout and hides the list; later pages
	 * toast a network-specific or a generic message.
	 */
	private void showLoadError() {
		loadFailed = true;
		stationList = null;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getListFragment().finishLoading();
				// 错误处理
				if (errorLayout != null && currentPage == 1) {
					errorLayout.setVisibility(View.VISIBLE);
					getListFragment().hideList();
					getListFragment().hideEmptyView();
				}
				else {
					if (!NetworkUtils.isNetworkAvailable(GasStationActivity.this)) {
						ToastUtils
								.showShortOnce(
										GasStationActivity.this,
										getString(R.string.network_client_error));
					} else {
						ToastUtils
								.showShort(
										GasStationActivity.this,
										getString(R.string.txt_gas_station_error3));
					}
				}
				refreshing = false;
			}
		});

	}

	//显示列表
	public void showListFragment() {
		// restoreListState redraws the loading or error state; the title then shows the address if
		// located, else the failure text with a tap-to-retry.
		restoreListState();
		currentFragType = FragType.LIST;
		fragVisibility.put(FragType.LIST, true);
		fragVisibility.put(FragType.MAP, false);
		Log2.debug("cexo", "GasStationActivity.showListFragment() setTitle:"
				+ currentCity + ";address:" + currentAddress);
		
		if(locationSuccess){
			updateCityInfo(currentCity, currentAddress);
		}else{
			onLocationFail("carowner-normal");
		}
		switchFragments();
	}

	@Override
	public void hideLoading() {
		hideErrorLayout();
	}

	@Override
	public FragType getFragType() {
		return currentFragType;
	}

	//显示map型列表
	public void showMapFragment() {
		// Hides the overlay, which also clears refreshing, then clears the title address. Both
		// updateCityInfo posts go to the same handler, so the clear runs before
		// updateLocationTitle's city.
		onLoadFinished();
		hideTitleAddress();
		currentFragType = FragType.MAP;
		fragVisibility.put(FragType.MAP, true);
		fragVisibility.put(FragType.LIST, false);
		updateLocationTitle();
		switchFragments();
	}

	private void updateLocationTitle() {
		// The city is shown only when the fix has one and the network is up.
		if (location != null
				&& !TextUtils.isEmpty(location.getCity())
				&& NetworkUtils.isNetworkAvailable(this)) {
			Log2.debug(
					"cexo",
					"GasStationActivity.setLocationInfo() setTitle:"
							+ trimCity(location.getCity()) + ";address:null");
			updateCityInfo(trimCity(location.getCity()), null);
		}
	}

	private void hideTitleAddress() {
		Log2.debug("cexo", "GasStationActivity.hidTitleAddressInfo() setTitle:"
				+ null + ";address:" + null);
		updateCityInfo(null, null);
	}

	private void onLoadFinished() {
		hideLoadingState();
	}

	private void restoreListState() {
		// Re-shows the overlay if a request is still running when the list returns.
		if (refreshing) {
			showLoadingState();
		}
		// A failed first page shows the error layout again instead of an empty list.
		if (loadFailed && errorLayout != null && currentPage == 1) {
			errorLayout.setVisibility(View.VISIBLE);
			getListFragment().hideList();
			getListFragment().hideEmptyView();
		}
	}

	@Override
	public void onLocationChanged(BDLocation location) {

	}

	@Override
	public void onLocationChanged(final ZentafenLocation location) {
		Log2.debug("GasStationActivity",
				"GasStationActivity.onLocationChanged() location:" + location
						+ ";address:" + currentAddress);
		// May be called off the UI thread. A non-null fix marks success, stores it, updates the
		// title and reloads stations. An invalid fix then goes through onLocationFail, which
		// clears locationSuccess again. The listener is removed either way; a null fix is ignored
		// and left to the timeout.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (location != null){
					locationSuccess = true;
					GasStationActivity.this.location = location;
					currentCity = trimCity(GasStationActivity.this.location
							.getCity());
					currentAddress = GasStationActivity.this.location
							.getAddrStr();
					updateCityInfo(currentCity, currentAddress);
					setLoading(false);
					if(location.isValidLocation()){
						cityText.setText(String.format(
								getString(R.string.txt_gas_station_switch_city_title),
								currentCity));
						updateTitleLayout(true);
						positionText.setText(currentAddress);
						positionText.setOnClickListener(null);
					}else{
						onLocationFail("carowner-info lost");
					}
					BaseLocationManager.getInstance().removeLocationListener(GasStationActivity.this);
				}
			}
		});
	}

	private String trimCity(String city) {
		// Cuts at the first "市": "北京市" becomes "北京", a name without it is returned unchanged, and
		// null or empty gives null.
		if (TextUtils.isEmpty(city))
			return null;
		if (city.contains("市")) {
			return city.substring(0, city.indexOf("市"));
		}
		return city;
	}

	@Override
	public void onDistanceChanged(double distance) {

	}

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void onUseTimeChanged(long useTime) {
	}

	@Override
	public void onGpsStatusChanged(int i) {

	}

	/**
	 * Created as a field on the UI thread, so message 16 runs showLoadingState there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 16:
				showLoadingState();
				break;
			}
		}
	};

	private void initDefaults() {
		// Matches initFragments, which leaves the list visible.
		currentFragType = FragType.LIST;
	}

	@Override
	public void onLocationFail(String from) {
		// Cleared before updateTitleLayout so the address is drawn grey. Only the default city 北京
		// gets the tall title with the failure text; another city, such as one picked earlier,
		// collapses the title with an empty address. The address becomes tappable to retry.
		locationSuccess = false;
		if (TextUtils.isEmpty(currentCity)){
			currentCity = "北京";
		}
		String address = "";
		if ("北京".equals(currentCity)){
			updateTitleLayout(true);
			address = getResources().getString(R.string.txt_gas_station_location_failed);
			cityText.setText(String.format(
					getString(R.string.txt_gas_station_switch_city_title),
					currentCity));
		}else{
			updateTitleLayout(false);
			cityText.setText(String.format(
					getString(R.string.txt_gas_station_switch_city_title),
					currentCity));
		}
		positionText.setText(address);
		positionText.setOnClickListener(this);
	}

	private void startLocating() {
		// 如果定位成功，无需再调用
		if(locationSuccess){
			Log2.info("GasStationActivity","已经定位成功，无需再定位");
		    return;
		}
		// Below Android M, location permissions are granted at install, so locating starts at
		// once.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			Log2.info("GasStationActivity","该版本无需动态请求权限，开始定位");
			initLocation();
			return;
		}
		// 判断定位权限是否开启
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			Log2.info("GasStationActivity","已开启定位权限，开始定位");
			initLocation();
		} else{
			Log2.error("GasStationActivity","用户没有开启定位权限");
			ToastUtils.showShort(this,getString(R.string.error_location_service_not_open));
			setLoading(false);
			onLocationFail("carowner-normal");
		}
	}

	private void updateTitleLayout(boolean flag) {
		ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
		// 70dp fits the address row under the city; 48dp is the city row alone.
		if (flag) {
			positionText.setVisibility(View.VISIBLE);
			layoutParams.height = ScreenUtils.dpToPixel(70.0F);
		} else {
			positionText.setVisibility(View.GONE);
			layoutParams.height = ScreenUtils.dpToPixel(48.0F);
		}
		// 定位成功与否使用不同的文字颜色
		if(locationSuccess){
			positionText.setTextColor(0xff494b5a);
		} else{
			positionText.setTextColor(0xffa8a8a8);
		}
		// Reassigning the params is what applies the new height.
		titleLayout.setLayoutParams(layoutParams);
	}

	/**
	 * 选择城市后的广播接收器
	 */
	private final class CitySwitchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log2.debug("cexo", "GasStationActivity.MyBroadCastReceiver onReceived!");
			// Offline, a city choice is dropped with a toast, so nothing changes.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				Log2.debug("cexo", "GasStationActivity.MyBroadCastReceiver net error return");
				ToastUtils
						.showShortOnce(
								GasStationActivity.this,
								getString(R.string.network_client_error));
				return;
			}
			if (intent == null) {
				Log2.debug("cexo",
						"GasStationActivity.MyBroadCastReceiver onReceived return");
				return;
			}
			String action = intent.getAction();
			if ("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK"
					.equals(action)) {
				Log2.debug("cexo",
						"GasStationActivity.MyBroadCastReceiver onReceived ACTION_REFRESH_GAS_STATION_DATA");
				if (intent
						.hasExtra("extra_switch_city_name")) {
					final String city = intent
							.getStringExtra("extra_switch_city_name");
					Log2.debug(
							"cexo",
							"GasStationActivity.MyBroadCastReceiver onReceived ACTION_REFRESH_GAS_STATION_DATA city:"
									+ city);
					double lat, lon;
					// A missing extra gives 0.0, which setLoading turns into an empty coordinate.
					lat = intent.getDoubleExtra(
							"extra_switch_city_latitude",
							0.0);
					lon = intent.getDoubleExtra(
							"extra_switch_city_longitude",
							0.0);
					// In list mode, the chosen city replaces currentCity, and the address is kept
					// only if the located city contains it. The coordinates are then stored and
					// the list reloads.
					if (currentFragType == FragType.LIST) {
						currentCity = city;
						if (isCurrentCityLocated()) {
							if (location != null) {
								currentAddress = location.getAddrStr();
							}
						} else {
							currentAddress = null;
						}
						if(locationSuccess){
						    updateCityInfo(city, currentAddress);
						}else{
							onLocationFail("carowner-switch-city");
						}
						cityLatitude = lat;
						cityLongitude = lon;
						Log2.debug("cexo",
								"GasStationActivity.MyBroadCastReceiver.onReceive() list asyncLoadData ():");
						setLoading(false);
					} else {
						// In map mode currentCity is left unchanged; if the located city contains
						// the choice, the fix's coordinates replace the broadcast ones before the
						// map fragment reloads.
						if (hasStationsInCity(city)) {
							if (location != null) {
								lat = location.getLatitude();
								lon = location.getLongitude();
							}
							Log2.debug(
									"cexo",
									"GasStationActivity.MyBroadCastReceiver.onReceive() setTitle 4444()"
											+ " city:" + city + ";address:"
											+ null);
							updateCityInfo(city, null);
						}
						getMapFragment().reloadDataWhenSwitchedCity(
								city, lat, lon);
					}
				}
			}
		}
	}
}
