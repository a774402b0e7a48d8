/*
 * Lets the user pick a start, end or midway address by panning a Baidu map, searching by text, or
 * tapping a list of nearby places. It then either returns the choice to the caller or, in the
 * profile mode selected by FROM_TYPE, posts it to the server as a start or end point. initView
 * reads the intent extras, centers the map on a city and calls init, which after a one-second
 * delay moves the map to the previous address, to the last known location, or geocodes the current
 * center. Each finished map move starts a reverse geocode, and its listener builds up to four list
 * entries and posts ADAPTER_NOTIFYDATA so the adapter refreshes. The addressBean field holds the
 * current selection and is shared by the search popup, list taps, the geocode listener and the
 * confirm button.
 */
package com.zentafen.ui.routeplanning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.navigation.SearchAddress;
import com.zentafen.oauth.NR;
import com.zentafen.ui.routeplanning.adapter.SelectAddressAdapter;
import com.zentafen.ui.routeplanning.bean.AddressBean;
import com.zentafen.ui.routeplanning.view.SearchAddressPopWindow;
import com.zentafen.util.CityUtil;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图选择地址
 * 
 */
@NBSInstrumented
public class SelectAddressActivity extends BaseMapActivity implements View.OnClickListener,
		ZentafenHandler.IHandlerCallback, AdapterView.OnItemClickListener, TraceFieldInterface {

	// 文字搜索地址弹窗
	private SearchAddressPopWindow pop;

	/**
	 * Message code posted through ycHandler.executeUiTask after geocoded entries are handed to the
	 * adapter; onUiWorkerSuccess turns it into notifyDataSetChanged.
	 */
	private static final int ADAPTER_NOTIFYDATA = 1;
	private LinearLayout llTop;
	// reqeustcode 请求码---------from
	public static final int REQUEST_CODE = 0x10;
	/**
	 * Value of the FROM_TYPE extra that turns on profile mode: list taps only move the map, and
	 * confirm calls save() instead of returning a result.
	 */
	public static final int FROM_MYINFORMATIONACTIVITY = 0x11;
	public static final String FROM_TYPE = "from";

	/**
	 * Key used both for the incoming previous address and for the AddressBean returned in
	 * choiceDone.
	 */
	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_SELECT_ADDRESS_TYPE = "selectAddressType";

	/**
	 * Coordinate type sent with the saved latitude and longitude, which come from this map's own
	 * coordinates.
	 */
	private static final String IN_COORD_TYPE = "baidu";

	private ZentafenHandler ycHandler = null;

	private SelectAddressAdapter adapter;
	private ImageView centerImg;

	private LinearLayout llSearch;

	private ImageView btnLocation;
	private ListView listView;

	/**
	 * Stays -1 when the caller passes no FROM_TYPE extra, which means the normal return-a-result
	 * mode.
	 */
	private int from = -1;
	/**
	 * Set when a list tap moves the map in profile mode, so the next move-finish callback skips
	 * geocoding once and leaves the list and selection as they are; that callback clears it again.
	 */
	private boolean isClickMoving = false;

	private ZentafenLocation mCurrentLocation;
	private AddressBean addressBean = null;

	/**
	 * True until the first geocode result is handled, and set again after a text search, so the
	 * first list entry keeps and fills in the existing addressBean instead of replacing it.
	 */
	private boolean isFirstLoad = true;
	private SelectAddressType addressType;

	private BaiduMap.OnMapStatusChangeListener changeListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			llTop.setVisibility(View.GONE);
			// A move started by a list tap is not geocoded; any other move, whether a drag, a
			// search or a relocation, refreshes the list and the location button.
			if (!isClickMoving) {
				LatLng latLng = mapStatus.target;
				requestAddress(latLng);
				needShowCurrentLocaitonBtn(latLng);

			} else {
				isClickMoving = false;
			}

		}
	};

	/**
	 * Handles messages posted through ycHandler.executeUiTask; only ADAPTER_NOTIFYDATA has an
	 * effect.
	 */
	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case ADAPTER_NOTIFYDATA:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWorkerSuccess(Message msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handler's looper, the popup and the geocoder. mGeoCoder is nulled so any
		// later requestAddress would create a new one.
		if (ycHandler != null) {
			ycHandler.quitLooper();
		}
		if (pop != null) {
			pop.onDestory();
		}
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
			mGeoCoder = null;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_select_address);
	}

	@Override
	public void initTitle() {
		btnBack.setText("返回");
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("确认");
	}

	/**
	 * 进入地图选择界面后 如果有上次的地址，就展示上次的地址所在城市，没有则展示定位城市或北京
	 */
	@Override
	public void initView() {
		// Registers this activity as the callback for the delayed tasks used by init and the UI
		// messages used by the geocode listener.
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		addressBean = (AddressBean) getIntent().getSerializableExtra(EXTRA_ADDRESS);

		addressType = (SelectAddressType) getIntent().getSerializableExtra(EXTRA_SELECT_ADDRESS_TYPE);

		from = getIntent().getIntExtra(FROM_TYPE, -1);
		llTop = (LinearLayout) findViewById(R.id.ll_top);
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		centerImg = (ImageView) findViewById(R.id.img_center_location);
		btnLocation = (ImageView) findViewById(R.id.btn_location);
		listView = (ListView) findViewById(R.id.listview);

		centerImg.setY(centerImg.getY() - 30);

		// 百度地图的初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Shows the location layer in normal mode with direction enabled, drawn with
		// mCurrentMarker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));

		mBaiduMap.setOnMapStatusChangeListener(changeListener);

		clearControls();
		// 设置地图起始城市，默认北京
		String city = "";
		// Start city order: the previous address's city, then the last known location's city, then
		// Beijing. If CityUtil finds no center for the city, the map keeps its default view.
		if (addressBean != null) {
			city = addressBean.getCity();
		} else if (LocationAPI.getLastKnownLocation() != null && !TextUtils.isEmpty(LocationAPI.getLastKnownLocation().getCity())) {
			city = LocationAPI.getLastKnownLocation().getCity();
		}
		if (TextUtils.isEmpty(city)) {
			city = "北京";
		}
		LatLng cityCenter = CityUtil.getCityCenter(this, city);
		if (cityCenter != null) {
			setMapStatus(cityCenter, 15);
		}

		btnLocation.setOnClickListener(this);
		llSearch.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// A search result becomes the new selection. isFirstLoad is reset so the geocode that
		// follows the animation keeps this bean's name and detail as the first list entry.
		pop = new SearchAddressPopWindow(this, new SearchAddressPopWindow.SearchCallBack() {

			@Override
			public void setResult(SearchAddress address) {
				addressBean = new AddressBean();
				addressBean.setAddress(address.getName());
				addressBean.setAddressDetail(address.getAddressDetail());
				addressBean.setLatitude(address.getLatitude());
				addressBean.setLongitude(address.getLongitude());

				isFirstLoad = true;
				final LatLng latLng = new LatLng(addressBean.getLatitude(), addressBean.getLongitude());
				animateMapStatus(latLng);
			}
		});
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		if (FROM_MYINFORMATIONACTIVITY == from) {
			adapter = new SelectAddressAdapter(SelectAddressActivity.this, 1);
		} else {
			adapter = new SelectAddressAdapter(SelectAddressActivity.this);
		}
		listView.setAdapter(adapter);

		// Must run after addressType has been read from the intent, because it switches on it.
		buildDiffInterface();
		init();
	}

	/**
	 * Sets the title and the center pin icon for START, END or MIDWAY. Any other value leaves both
	 * unchanged, but the pin is still shown.
	 */
	private void buildDiffInterface() {
		switch (addressType) {
		case START:
			tvTitle.setText("起点");
			centerImg.setImageBitmap(ImageLoadMessage.getImage(R.drawable.icon_map_start));
			break;
		case END:
			tvTitle.setText("终点");
			centerImg.setImageBitmap(ImageLoadMessage.getImage(R.drawable.icon_map_end));
			break;
		case MIDWAY:
			tvTitle.setText("中途");
			centerImg.setImageBitmap(ImageLoadMessage.getImage(R.drawable.icon_current_location));
			break;
		default:
			break;
		}
		centerImg.setVisibility(View.VISIBLE);
	}

	/**
	 * 如果有上次的地址就移动到上次的地址，起点默认移动到定位位置，其余以地图中心选点
	 */
	private void init() {
		// 如果有上次的地址，就展示上次的地址
		if (addressBean != null) {
			double latitude = addressBean.getLatitude();
			double longitude = addressBean.getLongitude();
			LatLng latLng = new LatLng(latitude, longitude);
			// The anonymous Runnable can capture only a final local, so the point is copied into
			// one.
			final LatLng finalLatLng = latLng;
			ycHandler.executeWorkTask(new Runnable() {
				@Override
				public void run() {
					animateMapStatus(finalLatLng, 1000, 18);
				}
			}, 1000);
		} else { // 如果是起点默认为定位位置
			if (addressType == SelectAddressType.START) {
				ycHandler.executeWorkTask(new Runnable() {
					@Override
					public void run() {
						requestLocation();
					}
				}, 1000);
			} else {
				// 终点和中途默认以地图中心选点
				llTop.setVisibility(View.GONE);
				ycHandler.executeWorkTask(new Runnable() {
					@Override
					public void run() {
						animateMapCenter();
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// 回到当前当位
		case R.id.btn_location:
			requestLocation();
			break;
		case R.id.ll_search:
			// 文字查询地址
			if (this.pop != null) {
				this.pop.show();
			}
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The tapped entry becomes the selection. In profile mode the map moves to it with
		// isClickMoving set, so the list is not rebuilt; otherwise the choice is returned at once.
		addressBean = (AddressBean) adapter.getItem(position);
		if (FROM_MYINFORMATIONACTIVITY == from) {
			adapter.changeChoicePosition(position);
			isClickMoving = true;
			final LatLng latLng = new LatLng(addressBean.getLatitude(), addressBean.getLongitude());
			animateMapStatus(latLng, 1000, 18);
		} else {
			choiceDone();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onRightBtnClickListener(View v) {
		// The confirm button saves in profile mode and returns the selection otherwise.
		if (FROM_MYINFORMATIONACTIVITY == from) {
			save();
		} else {
			choiceDone();
		}
	}

	/**
	 * 反馈选择地址，并关闭当前窗口
	 */
	private void choiceDone() {
		if (addressBean != null) {
			switch (addressType) {
			case START:
				addressBean.setTag(0);
				break;
			case END:
				addressBean.setTag(1);
				break;
			case MIDWAY:
				addressBean.setTag(2);
				break;
			default:
				break;
			}
			Intent intent = new Intent();
			intent.putExtra(EXTRA_ADDRESS, addressBean);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 将出车或收车地点提交到服务器
	 */
	private void save() {
		if (addressBean != null) {
			switch (addressType) {
			case START:
				savaStart();
				break;
			case END:
				saveEnd();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows progress and POSTs start_latitude, start_longitude and in_coord_type. On code 200 it
	 * updates the shared driverCheckEntry if one exists, shows a toast and finishes with RESULT_OK
	 * and no data. Any other code, an exception or a request error shows the network message and
	 * keeps the screen open. Both callbacks close the progress first.
	 */
	private void savaStart() {
		ZentafenProgress.showProgress(context, "正在提交");
		NR<JSONObject> nr = new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void onResultWithBody(JSONObject result, String resultStr) {
				ZentafenProgress.closeProgress();
				try {
					// A missing code defaults to 0, so it counts as a failure.
					int code = result.optInt("code", 0);
					if (code == 200) {
						if (ZentafenApplication.driverCheckEntry != null) {
							ZentafenApplication.driverCheckEntry.setStart_latitude(addressBean.getLatitude());
							ZentafenApplication.driverCheckEntry.setStart_longitude(addressBean.getLongitude());
						}
						toastMsg("出车地点设置成功！");
						setResult(RESULT_OK);
						finish();
					} else {
						toastMsg("网络不给力");
					}
				} catch (Exception e) {
					toastMsg("网络不给力");
				}
			}

			@Override
			public void onErrorWithMessage(String resultStr) {
				ZentafenProgress.closeProgress();
				toastMsg("网络不给力");
			}
		}.setUrl(ZentafenConfig.URL_SET_MYINFO).setMethod(NR.Method.POST);
		nr.addParam("start_latitude", addressBean.getLatitude());
		nr.addParam("start_longitude", addressBean.getLongitude());
		nr.addParam("in_coord_type", IN_COORD_TYPE);

		nr.start();
	}

	/**
	 * Same flow as savaStart, but sends end_latitude and end_longitude and updates the end fields
	 * of driverCheckEntry.
	 */
	private void saveEnd() {
		ZentafenProgress.showProgress(context, "正在提交");
		NR<JSONObject> nr = new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void onResultWithBody(JSONObject result, String resultStr) {
				ZentafenProgress.closeProgress();
				try {
					int code = result.optInt("code", 0);
					if (code == 200) {
						if (ZentafenApplication.driverCheckEntry != null) {
							ZentafenApplication.driverCheckEntry.setEnd_latitude(addressBean.getLatitude());
							ZentafenApplication.driverCheckEntry.setEnd_longitude(addressBean.getLongitude());
						}
						toastMsg("收车地点设置成功！");
						setResult(RESULT_OK);
						finish();
					} else {
						toastMsg("网络不给力");
					}
				} catch (Exception e) {
					toastMsg("网络不给力");
				}
			}

			@Override
			public void onErrorWithMessage(String resultStr) {
				ZentafenProgress.closeProgress();
				toastMsg("网络不给力");
			}
		}.setUrl(ZentafenConfig.URL_SET_MYINFO).setMethod(NR.Method.POST);
		nr.addParam("end_latitude", addressBean.getLatitude());
		nr.addParam("end_longitude", addressBean.getLongitude());
		nr.addParam("in_coord_type", IN_COORD_TYPE);

		nr.start();
	}

	/**
	 * 将地图移动到最近一次的定位位置
	 */
	private void requestLocation() {
		mCurrentLocation = LocationAPI.getLastKnownLocation();
		if (mCurrentLocation != null) {

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(mCurrentLocation.getAccuracy())
					.direction(100).latitude(mCurrentLocation.getLatitude())
					.longitude(mCurrentLocation.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 18);
			mBaiduMap.animateMapStatus(u, 1000);
		}
	}

	/**
	 * Zooms to 18 through the base class, then calls the listener's finish handler directly with
	 * the current status, so the center is geocoded right away.
	 */
	private void animateMapCenter() {
		super.animateMapStatus(18.0F);
		changeListener.onMapStatusChangeFinish(mBaiduMap.getMapStatus());
	}

	/**
	 * 重新定位或地图滚动后，显示定位位置还是用户选择位置的按钮图标
	 */
	private void needShowCurrentLocaitonBtn(LatLng latLng) {
		boolean isLocCurrent = false;
		// 每次判断当前位置是否是现有的定位位置，是则切换为蓝色定位图标
		if (mCurrentLocation != null) {
			LatLng cLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
			if (DistanceUtil.getDistance(cLatLng, latLng) < 10.0) {
				isLocCurrent = true;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(mCurrentLocation.getAccuracy())
						.direction(100)
						.latitude(mCurrentLocation.getLatitude())
						.longitude(mCurrentLocation.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

			}
			btnLocation.setImageResource(isLocCurrent ? R.drawable.btn_location_blue : R.drawable.btn_location);
		}
	}

	/**
	 * 逆地理编码
	 */
	private GeoCoder mGeoCoder;

	/**
	 * Creates the geocoder and attaches the listener on first use only. Each call sends an
	 * asynchronous reverse geocode whose answer reaches mOnGetGeoCoderResultListener.
	 */
	private void requestAddress(LatLng latLng) {
		if (null == mGeoCoder) {
			mGeoCoder = GeoCoder.newInstance();
			mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
		}
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failed or null result leaves the list and the selection unchanged; so does an
			// empty POI list below.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}

			List<PoiInfo> data = result.getPoiList();
			if (data != null && data.size() > 0) {
				List<AddressBean> addressBeans = new ArrayList<AddressBean>();

				// i counts the POIs looked at, and the loop stops once i passes 4. For 10 POIs the
				// entries are the result's overall address, then POIs 2, 3 and 4. The first POI's
				// own data is never used.
				int i = 0;
				for (PoiInfo info : data) {
					i++;
					if (i > 4) {
						break;
					}
					AddressBean addressBean;
					if (1 == i) {
						// On first load, or right after a search, an existing selection is kept
						// with its own coordinates and only its empty fields are filled. Otherwise
						// a new bean at the geocoded location replaces the selection, so every pan
						// changes what confirm returns.
						if (SelectAddressActivity.this.addressBean != null && isFirstLoad) {
							if (TextUtils.isEmpty(SelectAddressActivity.this.addressBean.getAddress())) {
								SelectAddressActivity.this.addressBean.setAddress(result.getAddress());
							}

							if (TextUtils.isEmpty(SelectAddressActivity.this.addressBean.getAddressDetail())) {
								SelectAddressActivity.this.addressBean.setAddressDetail(result.getAddressDetail().street);
							}
							if (TextUtils.isEmpty(SelectAddressActivity.this.addressBean.getCity())) {
								SelectAddressActivity.this.addressBean.setCity(result.getAddressDetail().city);
							}
							addressBean = SelectAddressActivity.this.addressBean;
						} else {
							addressBean = new AddressBean();
							addressBean.setAddress(result.getAddress());
							addressBean.setAddressDetail(result.getAddressDetail().street);
							addressBean.setCity(result.getAddressDetail().city);
							addressBean.setLongitude(result.getLocation().longitude);
							addressBean.setLatitude(result.getLocation().latitude);
							SelectAddressActivity.this.addressBean = addressBean;
						}
						// Address type 0 marks the map-center entry and 1 marks the nearby-place
						// entries.
						addressBean.setAddressType(0);
					} else {
						addressBean = new AddressBean();
						addressBean.setAddress(info.name);
						addressBean.setAddressDetail(info.address);
						addressBean.setCity(info.city);
						addressBean.setLongitude(info.location.longitude);
						addressBean.setLatitude(info.location.latitude);
						addressBean.setAddressType(1);
					}
					addressBeans.add(addressBean);

				}
				// The refresh is posted as a message rather than called directly. isFirstLoad is
				// cleared only when POIs were found.
				adapter.appendToList(addressBeans, 1);
				ycHandler.executeUiTask(ADAPTER_NOTIFYDATA);
				isFirstLoad = false;
			}
		}
	};

	/**
	 * Instrumentation
	 */

	@Override
	public void onPostCreate(Bundle arg0) {
		// Each lifecycle override reports to the tracing engine before calling super.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(arg0);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// Reports the start and stop of this activity to the application-state monitor before
		// calling super.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();

	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
