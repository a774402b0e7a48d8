/*
 * Shows the insurance home page for one city and keeps that city in sync with preferences, the
 * device location and city-picker broadcasts. The city comes from the stored main city if there is
 * one; otherwise it goes through the location-permission flow and then location lookup, falling
 * back to the default city on failure or after a 5-second timeout. Every path ends in
 * loadInsureData, which GETs the home data for the current city and renders it as a one-item list
 * of InsureMainPanel views. A successful load also updates the top image, the city short-code
 * label and the plate input. The shared handler routes network errors (32), the loading view (33)
 * and pending push-message dialogs (34).
 */
package com.zaldanix.insure.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zaldanix.common.bean.PushMessageBean;
import com.zaldanix.common.util.InsureTaskChecker;
import com.zaldanix.common.util.MaskTransformationMethod;
import com.zaldanix.insure.bean.InsureCompanyEntry;
import com.zaldanix.insure.bean.InsureHomeInfo;
import com.zaldanix.insure.customui.InsureMainPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.customview.XListView;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class InsureMainActivity extends NewBaseActivity implements View.OnClickListener, OrderDistanceListener {
	private static final String TAG = "InsureMainActivity";

	/**
	 * Sent with every requestPermissions call so onRequestPermissionsResult can pick out the
	 * location answer.
	 */
	private final int locationRequestCode = 1;

	/** ======== view 控件区域 ======= **/
	private ImageView topImage;
	private TextView cityText;


	private LinearLayout cityLayout;
	private EditText plateInput;
	private Button priceButton;

	private XListView resultList;
	private InsureAdapter adapter;
	private LinearLayout contentLayout;
	private RelativeLayout loadingLayout;
	private LinearLayout errorLayout;
	private CityReceiver cityReceiver;
	private ConfirmDialog popupPanel = null;

	/** ======== 基本变量区域 ========= **/
	private InsureHomeInfo lastInsureBean; // 重新加载判断是否有数据返回的对像
	private boolean loadingMore; // 区分上拉刷新时，网络请求时的数据
	/**
	 * Set true in onCreate and cleared by the first response with code 200; while it is true, a
	 * failure with no network shows the full error layout instead of a toast.
	 */
	private boolean needRetry; // 网络请求失败时，判断是否需重来
	/**
	 * Filled by InsureAdapter.getView without duplicates so updatePanels can pause or resume each
	 * panel's banner.
	 */
	private List<InsureMainPanel> panels = new ArrayList<InsureMainPanel>();
	/**
	 * The city name sent as the "city" request parameter; onLocationFail puts the default back
	 * whenever this ends up empty or null.
	 */
	private String city = "北京";  // 当前保险信息的城市

	/** 加载头图 **/
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisc(true).showImageOnFail(R.drawable.bg_insure_main_top)
			.showImageForEmptyUri(R.drawable.bg_insure_main_top).build();

	/** ============= 地位相关 =============*/
	private ZentafenLocation currentLocation; // 当前位置信息
	/**
	 * Set by a successful location fix and cleared by onLocationFail; the 5-second timeout and
	 * checkLocationPermission both read it to skip work once a fix exists.
	 */
	private boolean locationReady = false; // 标识定位是否成功
	/**
	 * Handles messages posted from loadInsureData, onResume and CityReceiver, so they always run
	 * on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by loadInsureData when no network is available; it also ends any pull-up load
			// that is in progress.
			case 32:
				loadingMore = false;
				if (resultList != null) {
					resultList.stopRefresh();
				}
				if (needRetry) {
					showLoadError();
				} else {
					ToastUtils.showShortOnce(InsureMainActivity.this, getString(R.string.network_client_error2));
				}
				break;
			case 33:
				showLoading();
				break;

			// Posted 1 second after onResume, or 10 seconds after a raise broadcast.
			case 34:
				showPushMessage();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置默认参数
		needRetry = true;
		// Uses cityLayout, priceButton, resultList and errorLayout, which are only assigned in
		// initData, so those views must already be looked up.
		bindClickListeners();
		registerCityReceiver();
		// Either loads right away for the stored city or starts the location flow, and that flow
		// loads once it has a result.
		loadCityData();
	}

	@Override
	public void onPause() {
		// 统计该页面 PageEnd
		MobclickAgent.onPageEnd("v660_page_ins_home");
		MobclickAgent.onPause(this);
		super.onPause();
		// Passing false makes updatePanels call resumeBanner and drop panels whose window is no
		// longer visible.
		updatePanels(false); // pause
	}

	@Override
	protected void onResume() {
		// 保险主界面推送消息
		// 统计该页面 PageStart
		MobclickAgent.onPageStart("v660_page_ins_home");
		MobclickAgent.onResume(this);
		super.onResume();
		updatePanels(true); // resume
		if (handler != null) {
			// Removing first keeps repeated resumes from queuing more than one pending dialog
			// check.
			handler.removeMessages(34);
			handler.sendEmptyMessageDelayed(34, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log2.warn(TAG, "InsureMainActivity.onDestroy()");
		unregisterCityReceiver();
		// Stops a queued push dialog from opening after the page is gone.
		if (handler != null) {
			handler.removeMessages(34);
		}
		popupPanel = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
		case locationRequestCode:
			// Only the first requested permission's result decides whether locating starts; on
			// denial the page loads with whatever city is set.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLocating();
			} else {
				onLocationFail("carowner-normal");
				loadInsureData(false);
			}

			break;
		}
	}

	@Override
	public void initParams() {
		setContentView(R.layout.activity_insure_main);
	}

	@Override
	public void initView() {
		backText.setText("");
		titleText.setText(R.string.txt_insure);
	}

	@Override
	public void initData() {
		topImage = (ImageView) findViewById(R.id.img_insure_main_top);
		cityText = (TextView) findViewById(R.id.tv_insure_main_top_city);
		// Restores the last chosen city, with any city suffix cut by parseCityName, and its short
		// code as the plate prefix label.
		if (!TextUtils.isEmpty(PreferenceStore.getInstance().getMainCityShortCode())) {
			city = parseCityName(PreferenceStore.getInstance().getMainCityName());
			cityText.setText(PreferenceStore.getInstance().getMainCityShortCode());
		}
		cityLayout = (LinearLayout) findViewById(R.id.lay_insure_main_top_city);
		plateInput = (EditText) findViewById(R.id.et_insure_main_top);
		// Masks the typed plate text; the real value is still read through getText by onClick and
		// openInsureInfo.
		plateInput.setTransformationMethod(new MaskTransformationMethod(true));
		updateInputFilter();// 更新过滤器
		if (!TextUtils.isEmpty(PreferenceStore.getInstance().getMainCityVehicle())) {
			// Fills the plate last saved for this city, keyed by the parsed city name.
			plateInput.setText(PreferenceStore.getInstance().getVehicleNumberByCity(city));
		}
		priceButton = (Button) findViewById(R.id.btn_insure_main_top_price);
		resultList = (XListView) findViewById(R.id.lay_insure_main_xlistView);
		initListView();

		contentLayout = (LinearLayout) findViewById(R.id.lay_insure_main_content);
		loadingLayout = (RelativeLayout) findViewById(R.id.lay_insure_main_loading);
		errorLayout = (LinearLayout) findViewById(R.id.lay_insure_main_loading_error);
		MobclickAgent.onEvent(this, "v660_page_ins_home");
		// Stays visible until a response arrives and showContent or showLoadError runs.
		showLoading();
	}

	private void initListView() {
		resultList = (XListView) findViewById(R.id.lay_insure_main_xlistView);
		// Pull-up loads come through listListener.onLoadMore; onRefresh does nothing.
		resultList.setAutoLoadMore(true);
		resultList.setPullRefreshEnable(true);

	}

	private void bindClickListeners() {
		cityLayout.setOnClickListener(this);
		priceButton.setOnClickListener(this);
		resultList.setXListViewListener(listListener);
		errorLayout.setOnClickListener(this);
	}

	private void loadCityData() {
		// With a stored city the location flow is skipped entirely.
		if (!TextUtils.isEmpty(PreferenceStore.getInstance().getMainCityName())) {
			Log2.warn(TAG, "InsureMainActivity.loadData() 111");
			city = PreferenceStore.getInstance().getMainCityName();
			loadInsureData(false);
		} else {
			Log2.warn(TAG, "InsureMainActivity.loadData() 222");
			checkLocationPermission();
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerCityReceiver() {
		// Both actions are handled by CityReceiver: city selection reloads data, and the raise
		// action schedules message 34.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK"); // 选择城市后回调
		filter.addAction("is_exist_insure_raise"); // 显示加息
		cityReceiver = new CityReceiver();
		registerReceiver(cityReceiver, filter);
	}

	private void unregisterCityReceiver() {
		if (cityReceiver != null) {
			unregisterReceiver(cityReceiver);
		}
	}

	// 取出最后一条加息消息，当前任务在顶部时弹出对话框显示
	private void showPushMessage() {
		// Reads the stored push list as JSON; a list that is null or empty does nothing.
		List<PushMessageBean> listRaiseInfo = JSON.parseArray(PreferenceStore.getInstance().getPushMessages(),
				PushMessageBean.class);
		if (listRaiseInfo != null && listRaiseInfo.size() > 0) {
			PushMessageBean temp = listRaiseInfo.get(listRaiseInfo.size() - 1);
			// The last entry is consumed only when InsureTaskChecker reports this task on top, so
			// a message that arrives while another app is in front stays stored.
			if (temp != null && InsureTaskChecker.isInsureTaskOnTop(this)) {
				// The remaining list is written back through setInsureRaiseInfo before the dialog
				// activity opens.
				listRaiseInfo.remove(temp);
				PreferenceStore.getInstance().setInsureRaiseInfo(JSON.toJSONString(listRaiseInfo));
				// 获取顶部任务栈，如果是本身则跳开启新的对话框
				Intent intent = new Intent(this, DialogInsureRaiseActivity.class);
				intent.putExtra("m_id", temp.getM_id());
				intent.putExtra("m_content", temp.getM_content());
				startActivity(intent);
			}

		}
	}

	////////////////////////// 控件事件
	// ////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换城市
		case R.id.lay_insure_main_top_city:
			// Action type 16 is echoed back in the city picker's broadcast, where CityReceiver
			// accepts only 16 or 17.
			onItemUnchecked(16);
			break;
		// 获取报价
		case R.id.btn_insure_main_top_price:
			MobclickAgent.onEvent(this, "v660_page_ins_home_quote");
			// Saves the typed plate under the current city so refreshCityInfo and initData can
			// restore it later.
			PreferenceStore.getInstance().saveMainCityVehicle(city, plateInput.getText().toString());
			openInsureInfo(null);
			break;
		// 重新获取数据
		case R.id.lay_insure_main_loading_error:
			// Retrying without a network only shows a toast and leaves the error layout in place.
			if (NetworkUtils.isNetworkAvailable(this)) {
				hideError();
				loadInsureData(true);
			} else {
				ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.net_error));
			}
			break;
		}

	}

	////////////////////////// 定位相关
	// ////////////////////////////////////////////////////////////////////////
	private void checkLocationPermission() {
		if (locationReady) {
			Log2.warn(TAG, "已经定位成功，无需再定位");
			return;
		}
		// Below Android M, permissions are granted at install, so locating starts at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log2.warn(TAG, "该版本无需动态请求权限，开始定位");
			startLocating();
		} else {
			// From M through P, permissions are only checked here; if they are missing, the page
			// falls back to the default city without asking.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
				int locationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
				int coa = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
				if (locationPermission == PackageManager.PERMISSION_GRANTED && coa == PackageManager.PERMISSION_GRANTED) {
					// 已鉴定
					Log2.warn(TAG, "已开启定位权限，开始定位");
					startLocating();
				} else {
					// 没有权限
					Log2.warn(TAG, "用户没有开启定位权限");
					// Falls through to loadInsureData so the page still loads for the current or
					// default city.
					ToastUtils.showShort(InsureMainActivity.this, getString(R.string.error_location_service_not_open));
					onLocationFail("carowner-normal");
					loadInsureData(false);
				}

			} else {
				boolean coarseLocation = ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
				boolean fineLocation = ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

				// From Android Q on, background location is requested separately once coarse and
				// fine are granted; the answer arrives in onRequestPermissionsResult.
				if (coarseLocation && fineLocation) {
					// 已鉴定
					boolean background_granted = ActivityCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
					if (background_granted){
						startLocating();
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, locationRequestCode);
					}

				} else {
					// All three are requested together when foreground location is missing.
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_BACKGROUND_LOCATION}, locationRequestCode);
				}
			}
		}

	}

	private void startLocating() {
		// Drivers use the last known fix synchronously and load right away; other users wait for a
		// listener callback.
		if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {// 司机使用定位SDK
			currentLocation = LocationAPI.getLastKnownLocation();
			if (currentLocation != null) {
				locationReady = true;
				// 处理北京市的问题
				city = parseCityName(currentLocation.getCity());

				Log2.warn(TAG, "InsureMainActivity.initCurrentLocation() setTitle:" + city + ";address:" + currentLocation.getAddrStr());
			} else {
				onLocationFail("driver-normal");
			}

			loadInsureData(false);
		} else {
			// Posted before the listener is added, so a fix that never comes still leads to one
			// load after 5 seconds; a fix that has arrived sets locationReady and the timeout does
			// nothing.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!locationReady) {
						BaseLocationManager.getInstance().removeLocationListener(InsureMainActivity.this);
						onLocationFail("carowner-timeout");
						loadInsureData(false);
					}
				}
			}, 5000);
			BaseLocationManager.getInstance().addLocationListener(this).startLocation();
		}
	}

	////////////////////////// 数据加载区域
	// ////////////////////////////////////////////////////////////////////////
	private void loadInsureData(boolean needToShowLoading) {
		// needToShowLoading true only from the error-layout retry, which swaps in the loading view
		// through message 33.
		Log2.warn(TAG, "InsureMainActivity.asyncLoadData():" + needToShowLoading);
		// With no network, message 32 handles the UI and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(InsureMainActivity.this)) {
			handler.sendEmptyMessage(32);
			return;
		} // 无网
		if (needToShowLoading) {
			handler.sendEmptyMessage(33);
		}
		// Callbacks update views directly; showLoadError itself goes through runOnUiThread.
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void onResultWithBody(JSONObject result, String body) {
				Log2.warn(TAG, "InsureMainActivity.asyncLoadData() success():" + body);
				super.onResultWithBody(result, body);
				showContent();
				try {
					// Any code other than 200, or an exception while parsing, ends in
					// showLoadError, which keeps old data on screen if the adapter has any.
					if (result.optInt("code") == 200) {
						needRetry = false;
						hideError();
						// The payload sits under "msg" and is merged into the InsureHomeInfo
						// singleton.
						result = result.optJSONObject("msg");
						InsureHomeInfo.getInstance().updateFromJson(result);
						Log2.warn(TAG, "InsureMainActivity.asyncLoadData():" + !InsureHomeInfo.getInstance().equals(lastInsureBean));
						// A normal load always redraws; a pull-up load redraws only if the
						// singleton differs from the snapshot in lastInsureBean, so unchanged data
						// leaves the list alone.
						if (!loadingMore || !InsureHomeInfo.getInstance().equals(lastInsureBean)) {
							Log2.warn(TAG, "InsureMainActivity.asyncLoadData() refresh Page Data");
							// Stores a clone, because the singleton itself changes on the next
							// updateFromJson.
							lastInsureBean = (InsureHomeInfo) InsureHomeInfo.getInstance().clone();
							ArrayList<InsureHomeInfo> tempList = new ArrayList<InsureHomeInfo>();
							tempList.add(InsureHomeInfo.getInstance());
							if (adapter != null) {
								adapter.replaceData(tempList);
							} else {
								adapter = new InsureAdapter(InsureMainActivity.this, tempList);
								resultList.setAdapter(adapter);
							}
							showTopImage(InsureHomeInfo.getInstance().getHeadPicUrl());
							refreshCityInfo(InsureHomeInfo.getInstance().getCityShort(), InsureHomeInfo.getInstance().getCityName());

						}
						// Ends the list's loading state only for pull-up loads.
						stopRefresh();
					} else {
						showLoadError();
						stopRefresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLoadError();
					stopRefresh();
				}
			}

			@Override
			public void onErrorWithMessage(String message) {
				Log2.warn(TAG, "InsureMainActivity.asyncLoadData() fail():" + message);
				// showContent runs first so that showLoadError can choose between a toast and the
				// error layout.
				showContent();
				showLoadError();
				stopRefresh();

				super.onErrorWithMessage(message);

			}

		}.setUrl(DriverConstants.getInsureIndexUrl).setMethod(NR.Method.GET).addParam("city", (Object) city).start();

	}

	private void stopRefresh() {
		// Only acts for pull-up loads, so an ordinary load never touches the list's refresh state.
		if (resultList != null && loadingMore) {
			loadingMore = false;
			resultList.stopRefresh();
			resultList.stopLoadMore();
		}
	}

	/**
	 * Reverse-geocode handler: a null or failed result falls back to the current or default city,
	 * and a non-empty city name replaces the city and triggers a load.
	 */
	OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				onLocationFail("info lost");
				loadInsureData(false);
				return;
			}
			// Records the geocoded city in preferences before checking whether it is empty.
			PreferenceStore.getInstance().setLocationCity(result.getAddressDetail().city);
			if (!result.getAddressDetail().city.equals("")) {
				city = result.getAddressDetail().city;
				currentLocation.setCity(city);
				loadInsureData(false);
				BaseLocationManager.getInstance().removeLocationListener(InsureMainActivity.this);// 移除监听器

			} else {
				onLocationFail("info lost");
				loadInsureData(false);
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}
	};

	////////////////////////// 页面内部跳转
	// ////////////////////////////////////////////////////////////////////////
	public void onItemUnchecked(int actionType) {
		// Opens the city picker; the action type is echoed back in its broadcast for CityReceiver
		// to check.
		Intent intent = new Intent(InsureMainActivity.this, InsureCitySelectorActivity.class);
		intent.putExtra("action_type", actionType);
		if (!TextUtils.isEmpty(city)) {
			intent.putExtra("current_city_name", city);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.no_move);
	}

	/**
	 * 跳转到保险信息页面
	 */
	public void openInsureInfo(InsureCompanyEntry company) {
		// The plate prefix is read from the city short-code label, not from the city name.
		String prefix = cityText.getText().toString();
		String vehicle = plateInput.getText().toString();
		Intent intent = new Intent(this, InsureInfoActivity.class);
		if (!TextUtils.isEmpty(prefix)) {
			intent.putExtra("v_number_prefix", prefix);
		}
		if (!TextUtils.isEmpty(vehicle)) {
			intent.putExtra("vehicle_number", vehicle);
		}
		// Null from the price button, so only prefix, plate and city are passed.
		if (company != null) {
			intent.putExtra("InsureCompanyEntry", company);
		}
		intent.putExtra("current_city", city);
		startActivity(intent);
	}

	private void showTopImage(String url) {
		// An empty URL keeps whatever is already shown; imageOptions shows the built-in top image
		// on failure.
		if (!TextUtils.isEmpty(url) && topImage != null) {
			ImageLoader.getInstance().displayImage(url, topImage, imageOptions);
		}
	}

	private void refreshCityInfo(String city_shortcode, String city_name) {
		Log2.warn(TAG, "before InsureMainActivity.refreshCityInfo():" + " shortCode:" + city_shortcode + ";city_name:" + city_name);
		if (!TextUtils.isEmpty(city_name)) {
			// For example, server city "X市" parses to "X"; if city and the stored main city are
			// both "X", the method returns before touching the label, preferences or plate.
			String parsedCity = parseCityName(city_name);
			// 判断是否为当前城市
			if (!TextUtils.isEmpty(city) && city.equals(parsedCity)
					&& city.equals(PreferenceStore.getInstance().getMainCityName())) {
				Log2.warn(TAG, "InsureMainActivity.refreshCityInfo():" + " return");
				return;
			} else {
				city = parsedCity;
				// The panel from the last getView call is told about the new city so its content
				// follows.
				if (currentPanel != null) {
					currentPanel.setCompanyCity(city);
				}
			}
		}
		// An empty short code keeps the old label and length filter but still gets saved below.
		if (!TextUtils.isEmpty(city_shortcode)) {
			cityText.setText(city_shortcode);
			updateInputFilter();
		}
		// Saves city and short code as the new main city, so later launches skip location via
		// loadCityData.
		saveCityInfo(city_shortcode, city); // 存储
		if (plateInput != null) {
			// The plate field always follows the city: a stored plate for the new city replaces
			// it, otherwise it is cleared.
			String previous_vehicle = PreferenceStore.getInstance().getVehicleNumberByCity(city);
			if (!TextUtils.isEmpty(previous_vehicle)) {
				plateInput.setText(previous_vehicle);
			} else {
				plateInput.setText("");
			}
		}
		Log2.warn(TAG, "after InsureMainActivity.refreshCityInfo():" + " shortCode:" + city_shortcode + ";city_name:" + city_name);
	}

	private void saveCityInfo(String city_shortcode, String city_name) {
		// Saves the city after any parsing was applied, and the short code as given, even when
		// that is empty.
		PreferenceStore.getInstance().setMainCityName(city_name);
		PreferenceStore.getInstance().setMainCityShortCode(city_shortcode);
	}

	////////////////////////// 界面UI更新
	// ////////////////////////////////////////////////////////////////////////
	private void showLoading() {
		// Loading, error and content layouts are shown one at a time by these helpers.
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
	}

	private void showContent() {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void hideError() {
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}
	}

	private void showLoadError() {
		// Runs on the UI thread because it is also reached from handler and network callbacks.
		this.runOnUiThread(new Runnable() {
			public void run() {
				// With data already shown, a failure only toasts: the network-unavailable string
				// without a network, the generic error string otherwise.
				if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
					if (!NetworkUtils.isNetworkAvailable(InsureMainActivity.this)) {
						ToastUtils.showShortOnce(InsureMainActivity.this, getString(R.string.network_client_error2));
					} else {
						ToastUtils.showShort(InsureMainActivity.this, getString(R.string.txt_gas_station_error3));
					}
				} else {
					// Without data, the error layout, whose click listener retries, replaces
					// loading and content.
					if (contentLayout != null) {
						contentLayout.setVisibility(View.GONE);
					}
					if (loadingLayout != null) {
						loadingLayout.setVisibility(View.GONE);
					}
					if (errorLayout != null) {
						errorLayout.setVisibility(View.VISIBLE);
					}
				}

			}
		});
	}

	////////////////////////// listeners
	// ////////////////////////////////////////////////////////////////////////
	XListView.XListViewListener listListener = new XListView.XListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			// Guards against a second pull-up load being queued while one is pending.
			if (!loadingMore) {
				loadingMore = true;
				delayLoad();
			}

		}
	};

	private void delayLoad() {
		// Waits 1 second before reloading; exceptions from the load are swallowed inside the timer
		// task.
		TimerScheduler.getInstance().schedule(new TimerRunnable() {
			@Override
			public void run() {
				try {
					loadInsureData(false);
				} catch (Exception e) {
				}
			}
		}, 1000); // 保证能loadingMore = true，掉loadinsuredata能重置
	}

	////////////////////////// 消息接收器区域
	// ////////////////////////////////////////////////////////////////////////
	private final class CityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log2.warn(TAG, "InsureMainActivity.MyBroadCastReceiver onReceived!");
			if (intent == null) {
				Log2.warn(TAG, "InsureMainActivity.MyBroadCastReceiver onReceived return");
				return;
			}
			String action = intent.getAction();
			// Picker results are taken only for action types 16 or 17 and only when a city name
			// extra is present.
			if ("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK".equals(action)) {
				int actionType = intent.getIntExtra("action_type", -1);
				if (actionType != 16
						&& actionType != 17) {
					Log2.warn(TAG, "InsureMainActivity.MyBroadCastReceiver onReceived actionType return");
					return;
				}
				Log2.warn(TAG, "InsureMainActivity.MyBroadCastReceiver onReceived ACTION_SELECTED_CITY_CALLBACK");
				if (intent.hasExtra("extra_switch_city_name")) {
					// 当前城市的短编码
					// 获取切换城市
					String city_name = intent.getStringExtra("extra_switch_city_name");
					String shortCode = intent.getStringExtra("extra_switch_short_code");
					Log2.warn(TAG, "InsureMainActivity.MyBroadCastReceiver onReceived ACTION_SELECTED_CITY_CALLBACK" + " city:"
							+ city + ";shortCode:" + shortCode);
					// Updates city, label and plate first, so the request that follows uses the
					// new city.
					refreshCityInfo(shortCode, city_name);
					loadInsureData(false);
				}
			} else if ("is_exist_insure_raise".equals(action)) {
				// The raise broadcast only schedules the push check 10 seconds later;
				// showPushMessage reads the stored list itself.
				if (handler != null) {
					handler.sendEmptyMessageDelayed(34, 10000);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(final ZentafenLocation location) {
		Log2.warn(TAG, "InsureMainActivity.onLocationChanged() location:" + location);
		// Location callbacks can come off the main thread, so state and views are updated inside
		// runOnUiThread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (location != null) {
					locationReady = true;
					currentLocation = location;
					city = parseCityName(currentLocation.getCity());
					// An invalid fix still sets the city from it but clears locationReady through
					// onLocationFail, so the default applies only when the parsed city is empty.
					if (!location.isValidLocation()) {
						onLocationFail("carowner-info lost");
					}
					loadInsureData(false);
					// Removing the listener after the first fix means only one load is triggered
					// per locating attempt.
					BaseLocationManager.getInstance().removeLocationListener(InsureMainActivity.this); // 移除位置监听器

				}
			}
		});
	}

	@Override
	public void onLocationFail(String fail_type) {
		// "info lost" "carowner-normal" "carowner-timeout" "driver-normal"
		locationReady = false;
		// Keeps any city already chosen; only an empty or null city is replaced with the default.
		if (TextUtils.isEmpty(city)) {
			city = "北京";
		}

	}

	/**
	 * true calls pauseBanner on each panel; false calls resumeBanner and also drops panels whose
	 * window is not visible, which is how detached panels leave the list.
	 */
	public void updatePanels(boolean stopTimer) {
		if (panels != null && panels.size() > 0) {
			Iterator<InsureMainPanel> it = panels.iterator();
			while (it.hasNext()) {
				InsureMainPanel next = it.next();
				if (stopTimer) {
					next.pauseBanner();
				} else {
					next.resumeBanner();
				}
				if (!next.isWindowVisible() && !stopTimer) {
					Log2.warn(TAG, next + " removed!:" + next.getWindowVisibility());
					it.remove();
				}
			}
		}

	}

	/**
	 * Binds the single InsureHomeInfo item to an InsureMainPanel root view and records each panel
	 * for banner and city updates.
	 */
	private final class InsureAdapter extends BaseListAdapter<InsureHomeInfo> {
		private Context context;

		public InsureAdapter(Context context, ArrayList<InsureHomeInfo> list) {
			super(context, list);
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log2.warn(tag, "MyInsureMainAdapter getView()...");
			InsureHomeInfo infoBean = getItem(position);
			InsureMainPanel panel = (InsureMainPanel) ViewHolder
					.get(context, position, convertView, parent, R.layout.listview_item_insure_main).getRootView();
			// The same panel can be rebound many times, so it is added only once.
			if (!panels.contains(panel)) {
				panels.add(panel);
			}
			panel.setData(infoBean);
			// refreshCityInfo uses this to pass a changed city to the visible panel.
			currentPanel = panel;
			return panel;
		}
	}

	private InsureMainPanel currentPanel;

	private void updateInputFilter() {
		if (cityText == null)
			return;
		String prefix = cityText.getText().toString();
		if (TextUtils.isEmpty(prefix))
			return;
		if (plateInput != null) {
			// Limits the plate to 8 characters in total together with the prefix: a one-character
			// prefix allows 7 typed characters.
			plateInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8 - prefix.length()) });
		}
	}

	/**
	 * These OrderDistanceListener callbacks are no-ops; only onLocationChanged(ZentafenLocation)
	 * and onLocationFail are used.
	 */
	@Override
	public void onDistanceChanged(double distance) {

	}

	@Override
	public void onGpsStatusChanged(int gpsStatus) {

	}

	@Override
	public void onLocationChanged(BDLocation location) {// 获取定位地址

	}

	@Override
	public void onStatusChanged(int status) {

	}

	@Override
	public void onUseTimeChanged(long useTime) {

	}

	/**
	 * Returns null for empty input, and otherwise cuts everything from the first "市" onward, so
	 * "X市Y" becomes "X" and a name without it is returned unchanged.
	 */
	private String parseCityName(String orig_name) {
		if (TextUtils.isEmpty(orig_name)) {
			return null;
		} else {
			if (orig_name.contains("市")) {
				return orig_name.substring(0, orig_name.indexOf("市"));
			} else {
				return orig_name;
			}
		}
	}
}
