/*
 * Runs the driver's screen for one order, loaded by its order_id extra, and moves it through
 * departure, arrival, passenger pickup, service and settlement as the driver swipes a banner from
 * page 4 down to 0. Each step saves a cache entry and the order through OrderManager, updates
 * geofences and voice prompts, then calls switchPage, whose switchingPage flag keeps page changes
 * made by code from re-running a step. Trip distance and time come from OrderDistanceService
 * through distanceListener and reach the views as main-thread handler messages. Settlement waits
 * for a calculation broadcast, with a ten-second timer that falls back to an offline message.
 */
package com.zentafen.ui.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.DPoint;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.audio.AudioSource;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.EmptyModel;
import com.zentafen.basemodule.bus.model.LongRange;
import com.zentafen.biz.contact.OrderContact;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.cancel.CancelMessageHandler;
import com.zentafen.biz.order.cancel.OrderCancelManager;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.LocationRequest;
import com.zentafen.core.location.base.LocationProviderBase;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.customview.SingleLayoutDialog;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.location.LocationPair;
import com.zentafen.libs.location.PassengerLocationProvider;
import com.zentafen.libs.manager.GeofenceManager;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.module.asyncloader.RouteDistanceTask;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.OrderStatusHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.RiskLocationUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.SharedPrefs;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.libs.utils.ViewUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.map.BaiduMapUtil;
import com.zentafen.libs.utils.map.GeoUtils;
import com.zentafen.libs.utils.map.baidu.navi.NaviLauncher;
import com.zentafen.libs.utils.route.DriveRouteHelper;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.model.YDGeofence;
import com.zentafen.mvp.order.OrderNavigationContract;
import com.zentafen.mvp.order.OrderNavigationImpl;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.service.OrderDistanceService;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.chat.NotificationHolder;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.order.map.OrderMapController;
import com.zentafen.ui.transformer.ConvenientBanner;
import com.zentafen.ui.transformer.StackPageTransformer;
import com.zentafen.ui.transformer.TextItemBinder;
import com.zentafen.ui.transformer.factory.ViewHolderFactory;
import com.zentafen.ui.view.CurrentLocationView;
import com.zentafen.ui.view.OrderRunningPassengerDetailView;
import com.zentafen.ui.view.OrderRunningServiceStatusView;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.ui.view.ZentaFenDialog;
import com.zentafen.ui.view.cardview.YcCardView;
import com.zentafen.utils.ToastUtils;
import com.zentafen.utils.number.DoubleUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the banner page listener and OrderActionListener, so both driver swipes and the
 * buttons of showConfirmDialog come back into this class.
 */
public class OrderRunningServiceActivity extends NewBaseActivity implements
		OnClickListener, OrderNavigationContract.OrderNavigationPresenter, OrderActionListener,
		ConvenientBanner.PageStateChangeListener {
	private final static String TAG = OrderRunningServiceActivity.class
			.getSimpleName();
	/**
	 * Assigned in onNewIntent, first for the airport ALTERATION entry and then for the END entry
	 * of the settled trip.
	 */
	private CacheEntry cacheEntry;
	private OrderManager orderManager;
	public Long orderId;
	private Dialog confirmDialog;
	private ZentafenLocation arriveLocation;
	private SharedPreferences prefs;
	private Thread calcThread = null;
	private ZentaFenDialog billDialog;
	private ConfirmDialog cancelDialog;

	private boolean taximeterStarted = false;
	private boolean fetchEnabled = true;
	private boolean orderCancelled = false;
	private boolean dialogShowing = false;
	private boolean statusBarShown = false;
	private boolean voiceEnabled = true;
	private boolean gpsWarned = false;

	/**
	 * Set true by the success and offline broadcasts. The offline timer broadcasts only while it
	 * is still false, and finishOrderService clears it before each settlement attempt.
	 */
	private boolean billSettled = false;

	public OrderEntry order;

	/**
	 * Trip distance in metres: showDistance and settleOrder both turn it into kilometres by
	 * dividing by 1000, and handleDistance may cap it.
	 */
	private double travelDistance = 0;

	/**
	 * Trip duration in milliseconds, set by showUseTime or capped at 24 hours by onUseTimeChanged;
	 * settleOrder uses it for the average-speed check.
	 */
	private long travelTime = 0;
	/**
	 * Set only by message 171, to one decimal place; it keeps "0" until a positive value arrives.
	 */
	public String travelDistanceText = "0";

	private MapView mapView = null;
	private BaiduMap baiduMap;
	private Context activityContext;

	private ConvenientBanner convenientBanner;
	private OrderChangeObserver orderObserver;
	private LinearLayout bannerContainer;
	private OrderRunningPassengerDetailView passengerDetailView;
	private YcCardView passengerFavorCard;
	private YcCardView bannerCard;
	private TextView passengerFavorText;
	private View shadowView;
	private OrderRunningServiceStatusView statusView;
	private ImageButton mapLocationButton;
	private DefaultChatMessage taximeterSound;
	private Subscription subscription;

	private String passengerId;

	private String headImage;

	private final int reportIntervalMs = 10 * 1000;

	private boolean faceFlag = false;
	private boolean yopFlag = false; // YOP人脸支付标识
	private boolean mapLoaded = false;
	private boolean resumedFromTaximeter = false;
	private OrderNavigationContract.OrderNavigationView presenter;

	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that creates the
	 * activity, which is the main thread. Listener callbacks, the location provider and the
	 * broadcast receiver post here so that all view updates run on that thread. Each case is keyed
	 * by a raw message code sent from elsewhere in this class.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtils.showShort(activityContext, msg.obj.toString());
				break;
			// Message 4, posted by sendTravelStartMessage with the order id, starts distance
			// tracking for that order and attaches distanceListener; message 5 undoes both.
			case 4: {
				long startOrderId = (Long) msg.obj;
				OrderDistanceService.startOrder(OrderRunningServiceActivity.this, startOrderId);
				OrderDistanceService.addListener2(distanceListener);
				break;
			}
			case 5:
				OrderDistanceService.stopOrder(OrderRunningServiceActivity.this);
				OrderDistanceService.removeListener2(distanceListener);
				break;
			case 18: {
				String distance = msg.obj.toString();
				// The text is white when the whole seconds of travelTime are a multiple of 3 and
				// the distance service runs, and dark grey otherwise. For example, 6000 ms gives 6
				// % 3 == 0 and white, while 7000 ms gives dark grey.
				if (travelTime / 1000 % 3 == 0 && OrderDistanceService.running) {
					statusView.setTravelDistanceTextColor(ContextCompat.getColor(OrderRunningServiceActivity.this,
							R.color.white));
				} else {
					statusView.setTravelDistanceTextColor(ContextCompat.getColor(OrderRunningServiceActivity.this,
							R.color.cor323232));
				}
				statusView.setTravelDistance(distance);
				break;
			}
			case 19:
				statusView.setTravelTime(msg.obj.toString());
				break;
			// Message 20 arrives every second from refreshTask while the order is not started,
			// ready or started.
			case 20:
				OrderMapController.getInstance().refreshOrderMarkers();
				if (order != null && OrderStatus.READY.getValue() == order.getStatus()) {
					// Timestamp 24 holds the arrival time. When none is stored, loadTimestamp
					// returns -1, so the current server time is saved and read back, and the wait
					// clock starts at zero.
					Long arrivedTime = loadTimestamp(24, orderId);
					if (arrivedTime == -1) {
						saveTimestamp(24, DateUtil2.getServerTime(), orderId);
						arrivedTime = loadTimestamp(24, orderId);
					}
					String waitTime = DateUtil2.formatElapsedClock(DateUtil2.getServerTime() - arrivedTime);
					if (!OrderRules.isTaximeterOrder(order)) {
						statusView.setAlreadlyWaitTime(waitTime);
					}
				}
				break;
			case 22:
				if (msg.obj != null) {
					int chatNum = (Integer) msg.obj;
					passengerDetailView.setNewChatNum(chatNum, View.VISIBLE);
				}
				break;
			case 25:
				TtsManager.getInstance().speakImmediate(new DefaultChatMessage((String) msg.obj, 0, 4));
				break;
			// Passenger location reports from the callback of startLocationReport arrive here,
			// paired with the pickup coordinate they are checked against.
			case MSG_TYPE_LOCATION_REPORT: {
				LocationPair pair = (LocationPair) msg.obj;
				checkArrivalLocation(pair.location, pair.latLng);
				break;
			}
			case 34: {
				int remainDistance = msg.arg1;
				int remainSeconds = msg.arg2;
				// Distances above 1000 m show as whole kilometres with half-up rounding, and
				// shorter ones as metres; e.g. 1500 shows 2 kilometres and 800 shows 800 metres.
				// Minutes are whole minutes plus one, so 59 s shows 1 and 120 s shows 3.
				String distanceText = remainDistance > 1000
						? String.format(Locale.US, "%.0f公里", remainDistance / 1000.0f)
						: String.format(Locale.US, "%d米", remainDistance);
				String durationText = String.format(Locale.US, "%d分钟", remainSeconds / 60 + 1);
				if (statusView != null) {
					statusView.setNaviPlan(String.format("剩余%s   约%s", distanceText, durationText));
				}
				break;
			}
			case 171: {
				// Only arg1 == 1 updates the text; any other value returns from handleMessage at
				// once. A covertDistance that is not positive leaves the previous text in place.
				if (msg.arg1 != 1) {
					return;
				}
				double covertDistance = ((Bundle) msg.obj).getDouble("covertDistance");
				if (covertDistance > 0.0) {
					travelDistanceText = String.format("%.1f", covertDistance);
				}
				break;
			}
			// Message 997 carries a Double, as uploadEndLocation posts it, while 998 and 999 carry
			// the distance as a String, and a non-numeric String throws NumberFormatException.
			// Each case stores the value as the order's supercritical value and opens bill
			// confirmation.
			case 997:
				if (order != null) {
					Double supercritical = (Double) msg.obj;
					order.setSupercritical(supercritical);
					openBillConfirm();
				}
				break;
			case 998:
			case 999:
				if (order != null) {
					order.setSupercritical(Double.parseDouble((String) msg.obj));
					openBillConfirm();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.order_running_service);
	}

	/**
	 * Stores the presenter that initBanner, refreshOrderStatus and the step methods call into, so
	 * it has to be attached before any of those run.
	 */
	@Override
	public void attachView(OrderNavigationContract.OrderNavigationView orderPresenter) {
		presenter = checkNotNull(orderPresenter);
	}

	/**
	 * Loads the order named by the order_id extra and finishes when it is not found. Otherwise it
	 * binds the map, registers the broadcast receiver and the order-table observer, starts the
	 * one-second refresh loop, builds the banner and sets the per-order long-trip flags.
	 */
	@Override
	public void initExtras(Bundle arg0) {
		new OrderNavigationImpl(this);

		destroyed = false;
		activityContext = this;
		prefs = PreferenceUtils.getPreferences("zentafen.order.running");

		// Without an intent orderId stays null, and the lookup below then searches for the string
		// "null".
		if (IntentUtils.hasIntent(this)) {
			orderId = getIntent().getLongExtra("order_id", 0);
		}
		ZentafenApplication.getInstance().initOrderService();
		order = OrderManager.getInstance().findOrderByNo(orderId + "");

		// On a missing order the method still reaches subscribeEvents, but no receiver or observer
		// is registered; onDestroy copes with both.
		if (order == null) {
			finish();
		} else {
			isDriverFixed = order.getIs_driver_fixed();
			orderManager = OrderManager.getInstance();
			mapView = (MapView) findViewById(R.id.bmapView);
			mapView.setClickable(true);
			mapView.showZoomControls(false);
			baiduMap = mapView.getMap();
			baiduMap.getUiSettings().setRotateGesturesEnabled(false);
			OrderMapController.getInstance()
					.bindMap(this, baiduMap, mapView)
					.startTracking();

			// 注册广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(DriverConstants.billCalculateSuccessAction);
			filter.addAction(DriverConstants.billCalculateFailedAction);
			filter.addAction("broadcast.bill.calculate.offline");
			filter.addAction(DriverConstants.finishActivityByIdAction);
			filter.addAction(DriverConstants.gotVirtualNumberAction);
			filter.addAction(DriverConstants.receiveNewChatAction);
			registerReceiver(orderReceiver, filter);

			// 监听订单变化
			orderObserver = new OrderChangeObserver(new Handler(
					Looper.getMainLooper()));
			// The observer watches the whole order table, descendants included, and runs on the
			// main looper, so every table change reloads this order.
			activityContext.getContentResolver().registerContentObserver(
					DriverConstants.orderTableUri, true, orderObserver);
			// 定时间隔刷新
			handler.postDelayed(refreshTask, 1000);

			try {
				PhoneUtils.acquireWakeLock(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// initBanner asks the presenter for this order's labels, so it has to come after the
			// order is found.
			initBanner();

			// Only an order that has already arrived restores its arrival location here;
			// confirmArrive records it for orders that arrive while this screen is open.
			if (order.getStatus() == OrderStatus.READY.getValue()) {
				fetchArrivalLocation();
			}
			updateGeofence();
			// The estimate goes into a static field that handleDistance multiplies by 3 to get the
			// long-distance threshold.
			ReassignmentManager.instanceNone = order.getEstimate_distance();
			// Type values 0 and 3 get long-time tracking, plus long-distance tracking when the
			// estimate is at least 30000. For example, type 0 with estimate 35000 sets both, and
			// type 0 with 20000 sets only long-time. Other types clear both flags and mark both
			// prompts as cleared.
			if (this.order.getType().getValue() != 0
					&& order.getType().getValue() != 3) {
				ReassignmentManager.getInstance().setLongDistanceOrder(orderId, false);
				ReassignmentManager.getInstance().setLongTimeOrder(orderId, false);
				ReassignmentManager.getInstance().setDistanceTtsClear(orderId, true);
				ReassignmentManager.getInstance().setTimeTtsClear(orderId, true);
			} else {
				ReassignmentManager.getInstance().setTimeTtsClear(orderId, false);
				ReassignmentManager.getInstance().setLongTimeOrder(orderId, true);
				if (order.getEstimate_distance() >= 30000) { // 30公里，长距离
					ReassignmentManager.getInstance()
							.setLongDistanceOrder(orderId, true);
					ReassignmentManager.getInstance().setDistanceTtsClear(orderId, false);
				} else {
					ReassignmentManager.getInstance().setLongDistanceOrder(orderId, false);
					ReassignmentManager.getInstance().setDistanceTtsClear(orderId, true);
				}
			}
		}
		subscribeEvents();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Views are looked up here, after initBanner in initExtras has built the banner.
		// refreshOrderStatus needs both, so onStart runs it second.
		initViews();
		refreshOrderStatus();
	}

	/**
	 * Read from the order in initExtras; a non-zero value turns off face pay in
	 * refreshOrderStatus.
	 */
	private int isDriverFixed = 0; // 是否绑定司机

	/**
	 * Picks the banner page from the order's status and flags, restarts distance tracking for an
	 * order in service or with a running meter, may auto-depart, and starts cancel monitoring. It
	 * runs on every onStart, so returning to the screen brings the page back in line with the
	 * stored order.
	 */
	private void refreshOrderStatus() {
		statusView.setTravelMinsViewVisibility(View.GONE);
		final OrderEntry order = OrderRunningServiceActivity.this.order;
		if (order == null) {
			finish();
			return;
		}

		presenter.loadPreferences(order);

		bindOrderInfo(order);

		// The user field is a JSON string. A parse failure is swallowed, which leaves faceFlag,
		// passengerId and headImageUrl as they were and faceFlagCount at 0, so yopFlag below stays
		// false.
		int faceFlagCount = 0;
		try {
			JSONObject jsonObject = new JSONObject(order.getUser());
			int faceSalablePay = jsonObject.optInt("is_support_face_pay");
			faceFlagCount = jsonObject.optInt("is_face_pay");//人脸支付
			// Face pay needs both the supported flag and the requested flag above zero, and it
			// stays off for driver-fixed orders.
			if (faceSalablePay > 0 && faceFlagCount > 0) {
					if (isDriverFixed == 0) {
						faceFlag = true;
					}

			}

			passengerId = jsonObject.optString("user_id", "0");
			headImage = jsonObject.optString("head_image", "");
			if (!TextUtils.isEmpty(headImage)) {
				headImageUrl = ViewUtils.buildMediaUrl(headImage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
         * YOP活动面对面支付
         **/
		if ((1 == order.getIs_yop_localfixed() || 1 == order.getIs_yop())&& faceFlagCount > 0) {
          yopFlag = true;
      }

		int orderStatus = order.getStatus();
		int savedIndex = PAGE_WAITDEPARTURE;
		// An order that has departed but is still NOTSTARTED goes to the arrived page. The
		// exception is a taximeter order whose meter has not started, which stays on
		// wait-for-departure.
		if (order.getIs_depart() != 0
				&& orderStatus == OrderStatus.NOTSTARTED.getValue()) {// 已出发状态
			if (OrderRules.isTaximeterOrder(order)) {
				if (order.getStartTaximeterTime() > 0
						&& orderStatus <= OrderStatus.STARTED.getValue()) {
					switchPage(PAGE_ARRIVED, true);
					savedIndex = PAGE_ARRIVED;
				} else {
					switchPage(PAGE_WAITDEPARTURE, true);
					savedIndex = PAGE_WAITDEPARTURE;
				}
			} else {
				switchPage(PAGE_ARRIVED, true);
				savedIndex = PAGE_ARRIVED;
			}
		} else {
			if (orderStatus == OrderStatus.READY.getValue()) {// 已到达状态
				switchPage(PAGE_WAITPASSENGER, true);
				savedIndex = PAGE_WAITPASSENGER;
			} else if (orderStatus == OrderStatus.STARTED.getValue()) {// 服务中状态
				// When the bus event has set the flag, this single move to the in-service page is
				// skipped so page 0 stays, and the flag is cleared.
				if (resumedFromTaximeter) {
					resumedFromTaximeter = false;
				} else {
					switchPage(PAGE_INSERVICE, true);
				}
				savedIndex = PAGE_INSERVICE;
				if (!OrderRules.isTaximeterOrder(order)) {
					startDistanceService(order);
				}
			} else if (orderStatus == OrderStatus.COMPLETED.getValue()) {// 已结束服务
				// A completed order gets no page, and -1 also keeps shouldDepart from departing
				// it.
				savedIndex = -1;
			} else {
				// For other statuses the page moves with noUI false. Reservations with asap 0 and
				// taximeter orders wait for departure, and immediate orders go to arrived.
				if (order.getAsap() == 0) {
					switchPage(PAGE_WAITDEPARTURE, false);
					savedIndex = PAGE_WAITDEPARTURE;
				} else if (OrderRules.isTaximeterOrder(order)) {
					switchPage(PAGE_WAITDEPARTURE, false);
					savedIndex = PAGE_WAITDEPARTURE;
				} else {
					switchPage(PAGE_ARRIVED, false);
					savedIndex = PAGE_ARRIVED;
				}
			}
		}

		// A meter that has started restarts distance tracking even before service starts, in the
		// same way startTaximeter does.
		if (OrderRules.isTaximeterOrder(order) && order.getStartTaximeterTime() > 0
				&& orderStatus <= OrderStatus.STARTED.getValue()) {
			startDistanceService(order);
		}

		// Timestamp 23 records departure once, and a value already stored is kept. shouldDepart
		// runs first and may depart the order as a side effect.
		if (shouldDepart(savedIndex) && !OrderRules.isTaximeterOrder(order)) {
			if (loadTimestamp(23, orderId) == -1) {
				long currentTimestamp = DateUtil2.getServerTime();
				saveTimestamp(23,
						currentTimestamp, orderId);
			}
		}

		saveOrderStatus();
	}

	/**
	 * Fills in the passenger name, the addresses, the flight and the avatar from the order. A
	 * blank name shows a default label and a blank destination shows a placeholder. An unknown or
	 * missing gender gets the default icon, and the chat badge is hidden when no unread count is
	 * stored.
	 */
	private void bindOrderInfo(OrderEntry order) {
		String passengerName = TextUtils.isEmpty(order.getPassenger_name()) ? "乘车人"
				: order.getPassenger_name();
		String startAddress = StringUtils.ellipsize(order.getPosition_start());
		String endAddress = TextUtils.isEmpty(order.getPosition_end()) ? "无"
				: order.getPosition_end();
		passengerDetailView.setPassengerAndAddresses(passengerName,
				startAddress, endAddress);
		if (TextUtils.isEmpty(order.getFlight())) {
			statusView.setFlightViewVisibility(View.GONE);
		} else {
			String flightInfo = String.format("航班号：%s", order.getFlight());
			statusView.setFlight(flightInfo);
		}

		// The gender icon is set only when the user JSON is present and parses; on an empty field
		// or a JSONException the icon stays as it was.
		try {
			if(!TextUtils.isEmpty(order.getUser())){
                JSONObject passengerInfo = new JSONObject(order.getUser());
                String gender = passengerInfo.optString("gender");
                if (gender.equals("M")) {
                    passengerDetailView
                            .setPassengerIcon(R.drawable.ic_head_passenger_male);
                } else if (gender.equals("F")) {
                    passengerDetailView
                            .setPassengerIcon(R.drawable.ic_head_passenger_femal);
                } else {
                    passengerDetailView
                            .setPassengerIcon(R.drawable.ic_head_passenger_default);
                }
            }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		int chatNum = PreferenceStore.getInstance().getCountForOrder(
				DriverConstants.newChatNumKey, orderId);
		if (chatNum > 0) {
			passengerDetailView.setNewChatNum(chatNum, View.VISIBLE);
		} else {
			passengerDetailView.setNewChatNum(0, View.GONE);
		}
	}

	/**
	 * Redraws the status panel for a banner index. It hides every sub-view, asks the presenter to
	 * build the notification, then shows only the parts for that step. It returns early until
	 * initViews has found statusView.
	 */
	private void updateStatusView(int index) {
		if (statusView == null) {
			return;
		}

		final OrderEntry order = OrderRunningServiceActivity.this.order;
		statusView.hideAllViews();
		presenter.buildNotification(this, index, order, yopFlag);

		switch (index) {
		// Index 0 reuses the in-service layout, so the panel stays the same while the
		// end-of-service step is handled.
		case 0:
		case PAGE_INSERVICE: // 服务中
			titleText
					.setText(R.string.order_service_button_driver_in_service);
			statusView.setNaviViewVisibility(View.VISIBLE);
			statusView.setNaviEndAddress(order.getPosition_end());
			passengerDetailView.setVisibility(View.GONE);
			bannerContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
			shadowView.setVisibility(View.GONE);
			// 5 dp of card elevation turned into pixels; e.g. at density 3.0 this is 15 px.
			bannerCard.setCardElevation(5 * this.getResources().getDisplayMetrics().density);

			statusView.setFlightViewVisibility(View.GONE);

			passengerDetailView.highlightEndAddress();
			break;
		case PAGE_WAITPASSENGER: // 待乘客
			titleText
					.setText(R.string.order_service_button_driver_wait_passenger);

            if(OrderRules.isTaximeterOrder(order)){
                statusView.setWaitPassengerViewVisibility(View.VISIBLE);
                statusView.setWaitPassengerInfo(getResources().getString(R.string.order_service_notification_waiting_for_taximeter_passenger), View.GONE);
            }else{
                String carTypeId = order.getCar_type_id();
                int waitDuration;
                // Car type ids 37, 75 and 78 get a 5-minute wait notice and all others get 10;
                // showWaitPassengerDialog uses the same split.
                if ("37".equals(carTypeId) || "75".equals(carTypeId)
                                || String.valueOf(78).equals(carTypeId)) {
                    waitDuration = 5;
                } else {
                    waitDuration = 10;
                }
                statusView.setWaitPassengerInfo(
                        String.format("已通知乘客，请等待%d分钟", waitDuration),
                        View.INVISIBLE);

                statusView.setWaitPassengerViewVisibility(View.VISIBLE);
            }

			passengerDetailView.highlightEndAddress();

			break;
		case PAGE_ARRIVED: // 已到达
			titleText.setText(R.string.order_service_button_driver_arrive);

			statusView.setNaviViewVisibility(View.VISIBLE);
			statusView.setNaviStartAddress(order.getPosition_start());
			passengerDetailView.highlightStartAddress();
			break;
		case PAGE_WAITDEPARTURE: // 待出发
			if (OrderRules.isTaximeterOrder(order)) {
				titleText.setText(R.string.order_service_button_waiting_taximeter);
				statusView.setTaximeterStartAddress(order.getPosition_start());
			} else if (!OrderRules.isSkipDepartureInfo(order)) {
				titleText.setText(R.string.order_service_button_waiting_departure);
				statusView.setSubscribeInfo(
						DateUtil2.formatChineseMonthDayTime(this.order.getTime_from() / 1000),
						DateUtil2.formatHourMinuteString(this.order.getTime_from()),
						order.getPosition_start());

			}
			passengerDetailView.highlightStartAddress();

			break;
		}
		OrderMapController.getInstance().refreshNaviInfo();
	}

	/**
	 * Starts the distance service only when it is not running yet, then shows the minutes view,
	 * begins calculation and attaches distanceListener on every call.
	 */
	private void startDistanceService(OrderEntry order) {
		if (!OrderDistanceService.running) {
			OrderDistanceService.startOrder(this, order.getId());
		}
		statusView.setTravelMinsViewVisibility(View.VISIBLE);
		OrderDistanceService.beginCalc(this);
		OrderDistanceService.addListener2(distanceListener);
	}

	/**
	 * This is static so the banner callback sees it. While it is true, onPageSelected performs no
	 * order action.
	 */
	public static boolean switchingPage = false;

	/**
	 * Moves the banner to a page, then updates the status panel and location reporting on the main
	 * thread. noUI is held in switchingPage only around setCurrentItem, so only a page callback
	 * fired during that call sees it.
	 */
	private void switchPage(final int page, boolean noUI) {
		switchingPage = noUI;
		convenientBanner.getViewPager().setCurrentItem(page);
		switchingPage = false;

		Runnable updateViewTask = new Runnable() {
			@Override
			public void run() {
				updateStatusView(page);

				// The arrived and waiting-for-passenger pages track the passenger against the
				// pickup point; every other page stops tracking.
				switch (page) {
				case PAGE_WAITPASSENGER:
				case PAGE_ARRIVED:
					OrderEntry order = OrderRunningServiceActivity.this.order;
					if (order != null) {
						startLocationReport(
								String.valueOf(passengerId),
								new LatLng(order.getPosition_start_lat(), order
										.getPosition_start_lng(),
										"bd09ll"));
					}

					break;
				default:
					stopLocationReport();
					break;
				}
			}
		};

		// Compares thread ids so the task runs at once on the main thread and is otherwise posted
		// to it, since updateStatusView touches views.
		if (Looper.getMainLooper().getThread().getId() == Thread
				.currentThread().getId()) {
			updateViewTask.run();
		} else {
			runOnUiThread(updateViewTask);
		}
	}

	/**
	 * Looks up the panel views and wires their click and action callbacks to this activity;
	 * refreshOrderStatus and updateStatusView depend on these fields.
	 */
	private void initViews() {
		rightImageButton.setImageDrawable(getResources().getDrawable(
				R.drawable.img_more));
		rightImageButton.setVisibility(View.INVISIBLE);
		nextText.setVisibility(View.VISIBLE);
		nextText.setText(R.string.order_service_actionbar_next);

		mapLocationButton = (ImageButton) findViewById(R.id.btn_map_location);

		mapLocationButton.setOnClickListener(this);
		nextText.setOnClickListener(this);

		passengerDetailView = (OrderRunningPassengerDetailView) findViewById(R.id.ll_passenger_info_container);
		passengerDetailView.setOnOrderDetailClick(this);
		passengerDetailView.setOnConnectPassengerClick(this);
		passengerDetailView.setOnNewChatNumClick(this);
		passengerDetailView.setOnCallPassengerClick(this);

		passengerFavorCard = (YcCardView) findViewById(R.id.fl_passenger_favor);
		passengerFavorText = (TextView) findViewById(R.id.tv_passenger_favor);
		bannerContainer = (LinearLayout) findViewById(R.id.convenientBanner_container);
		bannerCard = (YcCardView) findViewById(R.id.convenientBanner_shadowlayout);
		shadowView = findViewById(R.id.view_shadow);
		statusView = (OrderRunningServiceStatusView) findViewById(R.id.ll_order_running_status_container);

		statusView.setOnNaviClick(this);
		statusView.setOnFlightClick(this);

	}

	/**
	 * Builds the swipe banner with one page per presenter label, a stack transformer and a 1000 ms
	 * scroll, and registers this activity as its page listener.
	 */
	private void initBanner() {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        List<String> actionLabelList = presenter.getActionLabels(order);
        StackPageTransformer transformer = new StackPageTransformer();
        convenientBanner.setPageTransformer(transformer);
        convenientBanner.setScrollDuration(1000);
        convenientBanner.setPageStateChangeListener(this);
        convenientBanner.setPages(new ViewHolderFactory() {

            @Override
            public Object create() {
                return createBinder();
            }

            public TextItemBinder createBinder() {
                return new TextItemBinder();
            }
        }, actionLabelList);

	}

	/**
	 * These are the banner page indices. An order moves from 4 down to 0, and onPageSelected acts
	 * on the index reached. Reaching 3 departs or starts the meter, 2 arrives, 1 starts service
	 * and 0 ends it.
	 */
	private final int PAGE_WAITDEPARTURE = 4;
	private final int PAGE_ARRIVED = 3;
	private final int PAGE_WAITPASSENGER = 2;
	private final int PAGE_INSERVICE = 1;
	private final int PAGE_TAXIMETER_START = 0;

	/**
	 * Called from onResume to restart the passenger tracking that onPause stopped, but only for
	 * orders that are not started or are ready.
	 */
	public void reportLocationIfNeeded() {
		final OrderEntry order = this.order;
		if (order != null) {
			if (!isFinishing()) {
				final int orderStatus = order.getStatus();
				if (orderStatus == OrderStatus.NOTSTARTED.getValue()
						|| orderStatus == OrderStatus.READY.getValue()) {
					startLocationReport(String.valueOf(passengerId),
							new LatLng(order.getPosition_start_lat(), order
									.getPosition_start_lng(),
									"bd09ll"));
				}
			}
		}
	}

	private Marker locationMarker = null;

	/**
	 * Guards startLocationReport against a second registration and gates marker creation in
	 * checkArrivalLocation and addLocationMarker; stopLocationReport clears it.
	 */
	private volatile boolean locationReporting = false;

	/**
	 * Does nothing for an empty passenger id or while already reporting. Otherwise it points the
	 * shared passenger location provider at this order's pickup point, asks for a fix every 5
	 * seconds and passes the id as key_id in a set_data command.
	 */
	private void startLocationReport(String recId,
			final LatLng srcCoordinate) {
		if (TextUtils.isEmpty(recId)) {
			return;
		}

		if (locationReporting) {
			return;
		}

		locationReporting = true;

		PassengerLocationProvider locationProvider = PassengerLocationProvider
				.getInstance();
		// Reports are dropped once the activity is finishing or destroyed. The rest go through the
		// handler, so checkArrivalLocation runs on the main thread.
		locationProvider
				.setLocationReportCallback(new LocationProviderBase.LocationReportCallback() {

					@Override
					public void reportLocation(ZentafenLocation location) {
						if (!isFinishing() && !destroyed) {
							Message msg = handler.obtainMessage(MSG_TYPE_LOCATION_REPORT);
							msg.obj = new LocationPair(location, srcCoordinate);
							handler.sendMessage(msg);
						}
					}
				});
		locationProvider
				.setRequest(LocationRequest.create().setInterval(5 * 1000));
		locationProvider.enable();

		Bundle extras = new Bundle();
		extras.putString("key_id", recId);
		locationProvider.sendExtraCommand("set_data", extras);
	}

	protected static final int MSG_TYPE_LOCATION_REPORT = 32;
	private boolean destroyed = false;
	private String headImageUrl = null;
	private Location lastLocation = null;

	/**
	 * Shows the passenger on the map while within 5000 m of the pickup point and removes the
	 * marker after 30 seconds without a fresh fix. The no-location toast is shown at most once per
	 * activity, because noLocationTipShown is only ever set to true.
	 */
	private void checkArrivalLocation(ZentafenLocation location,
			final LatLng dstCoordinate) {
		if (isFinishing() || destroyed) {
			return;
		}

		// A fix at exactly 0.0 latitude or longitude, or one that arrives after tracking stopped,
		// counts as no location.
		if (location != null && location.getLatitude() != 0.0
				&& location.getLongitude() != 0.0 && locationReporting) {
			final LatLng srcCoordinate = location.getLatLng("bd09ll");

			double distance = GeoUtils.calculateDistance(
					srcCoordinate.getLat(), srcCoordinate.getLon(),
					dstCoordinate.getLat(), dstCoordinate.getLon());
			// For example, a passenger 3200 m away gets a marker, while one 6000 m away only
			// triggers the tip, and only if no good fix was seen before.
			if (distance < 5000.0) {
				final com.baidu.mapapi.model.LatLng markerCoordinate = new com.baidu.mapapi.model.LatLng(
						srcCoordinate.getLat(), srcCoordinate.getLon());

				lastLocation = location;

				// The first good fix inflates the marker view. The marker itself is added by the
				// view's refresh callback, which holds the coordinate of that first fix; later
				// fixes only move it.
				if (currentLocationView == null) {
					currentLocationView = (CurrentLocationView) LayoutInflater
							.from(activityContext).inflate(
									R.layout.layout_location,
									null);
					currentLocationView
							.setRefreshLocationView(new CurrentLocationView.LocationRefreshListener() {

								@Override
								public void onRefresh() {
									addLocationMarker(currentLocationView, markerCoordinate);
								}
							});

					currentLocationView.loadLocationImage(headImageUrl);
				} else {
					updateMarkerPosition(markerCoordinate);
				}
			} else if (lastLocation == null && !noLocationTipShown) {
				showNoLocationTip();
				noLocationTipShown = true;
			}
		} else if (lastLocation == null && !noLocationTipShown) {
			showNoLocationTip();
			noLocationTipShown = true;
		}

		// Staleness compares server time with the fix's own time; e.g. a fix 31 s old removes the
		// marker and clears currentLocationView, so the next good fix builds it again.
		if (lastLocation != null
				&& (DateUtil2.getServerTime() - lastLocation.getTime() >= 30 * 1000)) {
			if (locationMarker != null) {
				locationMarker.remove();
				locationMarker = null;
				currentLocationView = null;
			}

			if (!noLocationTipShown) {
				showNoLocationTip();
				noLocationTipShown = true;
			}
		}
	}

	/**
	 * Requests a driving route only before the order has started, giving the helper this handler
	 * for its results.
	 */
	public void searchDriveRoute() {
		if (order != null
				&& OrderStatus.NOTSTARTED.getValue() == order.getStatus()) {
			// 规划线路
			DriveRouteHelper.searchDriveRoute(order,handler);
		}
	}

	private CurrentLocationView currentLocationView = null;
	private boolean noLocationTipShown = false;

	/**
	 * Adds the marker only when none exists and tracking is still active, so a refresh after
	 * stopLocationReport adds nothing. Overlay errors are swallowed.
	 */
	private void addLocationMarker(CurrentLocationView view,
			final com.baidu.mapapi.model.LatLng markerCoordinate) {
		try {
			if (locationMarker == null && !isFinishing()) {
				MarkerOptions markerOptions = new MarkerOptions().flat(false)
						.anchor(0.5f, 0.5f).position(markerCoordinate)
						.icon(BitmapDescriptorFactory.fromView(view));
				if (locationReporting) {
					locationMarker = (Marker) baiduMap.addOverlay(markerOptions);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateMarkerPosition(final com.baidu.mapapi.model.LatLng markerCoordinate) {
		if (locationMarker != null && !isFinishing()) {
			locationMarker.setPosition(markerCoordinate);
		}
	}

	/**
	 * Also clears currentLocationView so that the next report inflates a fresh marker view. It is
	 * called from onPause and for every page other than arrived and waiting-for-passenger.
	 */
	public void stopLocationReport() {
		locationReporting = false;
		PassengerLocationProvider.getInstance().disable();

		if (locationMarker != null) {
			locationMarker.remove();
			locationMarker = null;
		}

		currentLocationView = null;
	}

	/**
	 * Goes through runOnUiThread, which runs the toast at once when already on the main thread and
	 * posts it otherwise.
	 */
	private void showNoLocationTip() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PhoneUtils.showToast(getResources().getString(R.string.text_no_passenger_location));
			}
		});
	}

	/**
	 * Ignores clicks while finishing and repeated taps. Each tracked case logs through onViewAdded
	 * before acting.
	 */
	@Override
	public void onClick(View v) {
        if(isFinishing()){
            return;
        }

        if(isDoubleClick()){
            return;
        }

		switch (v.getId()) {
		case R.id.btn_map_location:
				OrderMapController.getInstance().zoomTo(15);
			break;
		case R.id.btn_map_navigation:
			onViewAdded(1, R.id.btn_map_navigation);
			NaviEntry naviEntry = new NaviEntry();
			naviEntry.setOrderEntry(order);
			naviEntry.setCoordType("bd09ll");
            int naviMode;
            // Once the order has started, navigation targets the destination in mode 2; before
            // that it targets the pickup point in mode 1.
            if (order.getStatus() == OrderStatus.STARTED.getValue()) {
				naviMode = 2;
                PhoneUtils.sendUmengEvent(this, "v501_reach_navigation");
				naviEntry.setEndLatLng(new com.talrazo.maptoollib.coordinates.LatLng(
						order.getPosition_end_lat(), order.getPosition_end_lng()));
			} else {
				naviEntry
						.setEndLatLng(new com.talrazo.maptoollib.coordinates.LatLng(
								order.getPosition_start_lat(),
                        order.getPosition_start_lng()));
				PhoneUtils.sendUmengEvent(this, "v501_start_navigation");
                naviMode = 1;
			}

            naviEntry.setFrom(TAG);
            // Clears the static useBuiltinNavi flag, which startOrderTrip sets to true for its
            // automatic launch.
            NaviLauncher.useBuiltinNavi = false;
			NaviLauncher.launch(this, naviMode, naviEntry);
			break;
		// There is no break, so after tracking the connect button falls through to open the same
		// chat as the badge.
		case R.id.iv_connect_passenger:
			onViewAdded(1, R.id.iv_connect_passenger);
		case R.id.tv_new_chat_number:
            OrderContact.getInstance().startChat(this, order);
			break;
		case R.id.img_connect_call:
				// callPassenger runs as the callback of the permission request.
				PermissionHelper.requestCallPhonePermission(this, this::callPassenger);
			break;
		// The detail row and the next text in the top bar open the same detail screen, passing the
		// presenter's preference list with the order id.
		case R.id.ll_order_detail:
		case R.id.next:
			onViewAdded(1, R.id.next);
			PhoneUtils.sendUmengEvent(this,"v501_Headportrait");
			Intent intent = new Intent(this, OrderRunningDetailActivity.class);
			intent.putExtra("order_id", order.getId());
			intent.putStringArrayListExtra("passengerFavorList", presenter.getPreferences());
			startActivity(intent);
			break;
		// Opens a flight status page built from the flight number and date, or a general page when
		// the order has no flight.
		case R.id.tv_order_flight:
			Intent tradeIntent = new Intent();
			tradeIntent.setAction(Intent.ACTION_VIEW);
			String tradeUrl = null;

			if (!PhoneUtils.isAnyEmpty(order.getFlight())) {
				tradeUrl = String
						.format("http://m.veryzhun.com/beta/order.asp?FlightNo=%s&FlightDate=%s",
								order.getFlight(), DateUtil2
										.formatDayString(order.getTime_from()));
			} else {
				tradeUrl = "http://wap.feeyo.com/";
			}
			tradeIntent.setData(Uri.parse(tradeUrl));
			startActivity(tradeIntent);
			break;
		}
	}

	private void callPassenger() {
		onViewAdded(1, R.id.img_connect_call);
		OrderContact.getInstance().contactPassenger(this, order, null);
	}

    /**
     * Restores the saved arrival location. When none is saved, it falls back to the last known fix
     * and asks the presenter to save an Arrive location.
     */
    private void fetchArrivalLocation() {
		arriveLocation = presenter.loadLocation(OrderTaskService.OpStatus.Arrive, orderId);
		if (arriveLocation == null) {
			arriveLocation = LocationAPI.getLastKnownLocation();
			presenter.saveLocation(OrderTaskService.OpStatus.Arrive, orderId);
		}
	}

	private void dismissCancelDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	/**
	 * Starts the trip, refreshes the shared order state and plays reminder 8. Start location and
	 * risk state are saved here only for non-taximeter orders; startTaximeter saves them when the
	 * meter starts.
	 */
	private void startOrderService() {
		startOrderTrip();
		OrderStatusHelper.refreshOrderState();
		playVoiceReminder(8);

		if (!OrderRules.isTaximeterOrder(order)) {
			presenter.saveLocation(OrderTaskService.OpStatus.Start, order.getId());
			RiskLocationUtils.saveOrderState(orderId);
		}
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.showShort(this, message);
	}

	/**
	 * Ends service: it closes the cancel dialog, clears the app's service-order flag and resets
	 * billSettled so the offline timer can fire. It then settles and tears down navigation.
	 */
	private void finishOrderService() {
		dismissCancelDialog();
		ZentafenApplication.getInstance().setServiceOrder(false, "");

		billSettled = false;
		settleOrder();
		ZentafenNaviManager.getInstance().destroy();
	}

	/**
	 * Without a network it returns to the in-service page, stops distance tracking and warns the
	 * driver. Otherwise it starts the 10-second offline timer, cancels the order's notification,
	 * stamps the end time and chooses how to bill.
	 */
	private void settleOrder() {
		if (order == null) {
			return;
		}

		if (!NetworkUtils.isConnected(activityContext)) {
			dismissBillDialog();
			switchPage(1, true);
			OrderDistanceService.stopOrder(activityContext);
			handler.post(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showLong(activityContext, "您的网络异常，暂时无法结算，请您稍后重试！");
					statusView.setTravelDistanceTextColor(ContextCompat.getColor(OrderRunningServiceActivity.this,
							R.color.cor323232));
				}
			});
			return;
		}
		startOfflineCalcTimer();

		if (NotificationHolder.notificationManager != null) {
			long orderId = order.getId();
			NotificationHolder.notificationManager.cancel((int) orderId);
		}

		long currentTimestamp = DateUtil2.getServerTime();
		order.setEndDate(currentTimestamp);
		// Rounds the metres and then turns them into kilometres; e.g. 12345.6 m gives 12.346.
		double distance = Math.round(travelDistance) / 1000.0;
		// A non-zero distance at an average of at most 40 m/s bills at once; e.g. 12000 m in
		// 600000 ms is 20 m/s. Zero distance, or 30000 m in 600000 ms (50 m/s), goes through the
		// endpoint check. A travelTime between 1 and 999 ms divides by zero seconds and gives
		// infinity, so it also goes to the check.
		if (!DoubleUtils.isInRange(distance, 0.00001)
				&& (travelTime == 0 || !(travelDistance / (travelTime / 1000) > 40))) {
			order.setSupercritical(distance);
			openBillConfirm();
		} else {
			// 距离为0或平均速度超过40米/秒时校验起终点
			uploadEndLocation(order, distance, travelTime);
		}
	}

	/**
	 * 进入结算页面
	 *
	 */
	private void openBillConfirm() {
		// Starts this activity class again with the order and the distance marker; the
		// distanceComeKey branch of onNewIntent reads those extras to close the trip. The order is
		// serialized as it is at this moment, supercritical value included.
		Intent intent = new Intent(OrderRunningServiceActivity.this,
				OrderRunningServiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(DriverConstants.orderEntryKey, order);
		bundle.putString(DriverConstants.comeToOrderDetailsKey,
				DriverConstants.distanceComeKey);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 检查上下车点
	 *
	 * @param distance
	 *            行驶距离
	 */
	private void uploadEndLocation(OrderEntry order, double distance, long time) {
		// Saves the end location, then loads the start and end locations. If either is missing,
		// near zero or exactly 1.0 on an axis, it bills the reported distance through message 997.
		// Otherwise endpoints at least 100 m apart go to RouteDistanceTask with the handler, and
		// closer ones bill the distance at once.
		presenter.saveLocation(OrderTaskService.OpStatus.End, order.getId());

		ZentafenLocation starLocation = presenter.loadLocation(OrderTaskService.OpStatus.Start,
				order.getId());
		ZentafenLocation endLocation = presenter.loadLocation(OrderTaskService.OpStatus.End,
				order.getId());

		if ((starLocation == null)
				|| (DoubleUtils.isInRange(starLocation.getLatitude(), 0.00000001))
				|| (DoubleUtils.isInRange(starLocation.getLongitude(), 0.00000001))
				|| (starLocation.getLatitude() == 1.0)
				|| (starLocation.getLongitude() == 1.0)) {
			Message msg = handler.obtainMessage(997);
			msg.obj = distance;
			handler.sendMessage(msg);
			return;
		}

		if ((endLocation == null)
				|| (DoubleUtils.isInRange(endLocation.getLatitude(), 0.00000001))
				|| (DoubleUtils.isInRange(endLocation.getLongitude(), 0.00000001))
				|| (endLocation.getLatitude() == 1.0)
				|| (endLocation.getLongitude() == 1.0)) {
			Message msg = handler.obtainMessage(997);
			msg.obj = distance;
			handler.sendMessage(msg);
			return;
		}

		// Straight-line metres between start and end; e.g. 80 m bills directly, while 2500 m
		// starts the route task.
		float distanceStartToEnd = starLocation.distanceTo(endLocation);
		if (distanceStartToEnd >= 100) {
			new RouteDistanceTask(this.handler, distance, distanceStartToEnd,
					time, starLocation, endLocation).execute();
		} else {
			order.setSupercritical(distance);
			openBillConfirm();
		}
	}

	/**
	 * Handles three kinds of intent. One naming this order, or arriving before orderId is set,
	 * only reloads the order when it is missing. One naming another order finishes this screen,
	 * clears that order's in-service flag and still goes on to the extras below. The settlement
	 * intent from openBillConfirm closes the trip. Any exception is printed and swallowed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// From here on getIntent returns this new intent.
		setIntent(intent);

		try {
			Intent mIntent = getIntent();
			if (mIntent != null && mIntent.getExtras() != null) {
				Bundle extras = mIntent.getExtras();
				Object o = extras.get("order_id");
				if (!PhoneUtils.isAnyEmpty(o)) {
					String orderId = o.toString();
					if (this.orderId == null || this.orderId.toString().equals(orderId)) {
						if (this.order == null) {
							this.order = OrderManager.getInstance().findOrderByNo(extras.get("order_id") + "");
							if (this.order == null) {
								finish();
							}
						}
						return;
					} else {
						finish();
						ReassignmentManager.getInstance().setInServiceAct(Long.parseLong(orderId), false);
					}
				}
				// order is replaced by the serialized copy from the extras, or by null when that
				// extra is absent; the check below turns null into finish.
				order = (OrderEntry) extras.getSerializable(DriverConstants.orderEntryKey);
				String action = extras.getString(DriverConstants.comeToOrderDetailsKey);
				if (DriverConstants.distanceComeKey.equalsIgnoreCase(action)) {
					if (order != null) {
						orderId = order.getId();

						long currentTimestamp = DateUtil2.getServerTime();
						order.setEndDate(currentTimestamp);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("highway_amount", order.getHighwayAmount() + "");
						params.put("parking_amount", order.getParkingAmount() + "");
						params.put("supercritical", order.getSupercritical() + "");
						params.put("input_distance", order.getInput_distance() + "");

						// Airport orders first save an ALTERATION entry with type 2 and the
						// airport count.
						if (order.getAirport() > 0) {
							HashMap<String, String> airportParams = new HashMap<>();
							airportParams.put("type", String.valueOf(2));
							airportParams.put("info", null);
							airportParams.put("num", String.valueOf(order.getAirport()));
							cacheEntry = OrderManager.getInstance().buildCacheEntry(order, OrderTaskService.OpStatus.ALTERATION, airportParams);
							orderManager.saveCacheEntry(cacheEntry);
						}

						// Year, day, week and month orders count one more service. They complete
						// when time_to has passed, the count reaches nubmer_time or time_to falls
						// on today, and otherwise go back to READY; e.g. service_time going from 4
						// to 5 with nubmer_time 5 completes.
						if (order.getType().equals(OrderType.YEAR)
								|| order.getType().equals(OrderType.DAY)
								|| order.getType().equals(OrderType.WEEK)
								|| order.getType().equals(OrderType.MONTH)) {
							order.setService_time(order.getService_time() + 1);

							if (order.getTime_to() <DateUtil2.getServerTime()) { // 判断是否是最后一天
								order.setStatus(OrderStatus.COMPLETED.getValue()); // 已结束订单
							} else if (order.getService_time() == order.getNubmer_time()) {
								order.setStatus(OrderStatus.COMPLETED.getValue());
							} else if (DateUtil2.isSameDay(order.getTime_to(),
									DateUtil2.getServerTime())) {
								order.setStatus(OrderStatus.COMPLETED.getValue());
							} else {
								order.setStatus(OrderStatus.READY.getValue());
							}

						} else {
							order.setStatus(OrderStatus.COMPLETED.getValue());
						}
						updateGeofence();
						// Toll is settled only when the order completes, so a periodic order that
						// goes back to READY sends no estimate.
						if (order.getStatus() == OrderStatus.COMPLETED.getValue()) {
							double highway_amount = NaviTollCalculator.settleToll();
							params.put("estimate_highway_amount", highway_amount + "");
						}
						cacheEntry = OrderManager.getInstance().buildCacheEntry(order, OrderTaskService.OpStatus.End, params);
						// A null END entry stops here, before the order is saved or the services
						// are stopped.
						if (cacheEntry == null) {
							return;
						}
						// 业务处理部分
						orderManager.saveOrder(order);
						PreferenceStore preferenceStore = PreferenceStore.getInstance();
						preferenceStore.setLongDistance("nothing");
						preferenceStore.setLongTime("nothing");
						preferenceStore.setLongValid(getTimeOffset());
						preferenceStore.setHaveFlightChange(false);

						// Clears the static service flags and stops distance tracking for the
						// finished trip.
						orderManager.saveCacheEntry(cacheEntry);
						ZentafenService.locationServiceRunning = false;
						ZentafenService.navigationRunning = false;
						ZentafenService.orderServiceRunning = false;
						Log2.debug("OrderDistanceService","END CODE come is OrderRunningrvrviceActivity...");
						OrderDistanceService.stopOrder(this);

						// Face-pay orders get a different icon on the bill waiting dialog;
						// dismissBillDialog closes that dialog when a calculation broadcast
						// arrives.
						if (faceFlag) {
							showFeeDialog(R.drawable.before_bill_confirm_tip);
						} else {
							showFeeDialog(R.drawable.before_bill_confirm_normal);
						}
						OrderStatusHelper.refreshOrderState();
						// After one second the distance text turns red.
						statusView.postDelayed(new Runnable() {
							@Override
							public void run() {
								statusView.setTravelDistanceTextColor(ContextCompat.getColor(OrderRunningServiceActivity.this,
										R.color.yidao_global_red));
							}
						},1000);
					} else {
						finish();
					}
				} else {
					// An intent with neither an order id nor the settlement marker replaces this
					// screen: it finishes and starts the intent again.
					finish();
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Shows the bill waiting dialog with the given icon and keeps it in billDialog, so the broadcasts
 * and the offline path can dismiss it.
 */
private void showFeeDialog(int dirverOrpassenger) {
	billDialog = new ZentaFenDialog();
	billDialog
			.setIconRes(dirverOrpassenger)
			.show(getSupportFragmentManager(), "");
}

	private void dismissBillDialog() {
		if (billDialog != null) {
			billDialog.dismissAllowingStateLoss();
		}
	}

	/**
	 * Starts a background thread that waits 10 s and then, if no broadcast has settled the bill,
	 * sends the offline broadcast itself. The receiver interrupts it on the offline path; the
	 * interrupted sleep is caught, and billSettled is already true by then.
	 */
	private void startOfflineCalcTimer() {
		calcThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(!billSettled) {

					Intent intent = new Intent("broadcast.bill.calculate.offline");
					intent.putExtra("content", "您的网络异常，暂时无法结算，请您稍后重试！");
					sendBroadcast(intent);
				}
			}
		}, "OrderRunningServiceActivity-launchDefaultCalcThread");
		if (calcThread != null) {
			calcThread.start();
		}
	}

	/**
	 * Auto-departs from the two top pages: an immediate or assigned order that is not yet starting
	 * departs, and the check returns true. For example, savedIndex 3 with asap 1 and is_starting 0
	 * departs, and because departOrder sets is_starting to 1 the next refresh does not.
	 */
	private boolean shouldDepart(int savedIndex) {
		if (savedIndex < 3) {
			return false;
		}

		if ((1 == order.getAsap()
				&& order.getIs_starting() == 0) || (1 == order.getIsAssigned() && order.getIs_starting() == 0)) {
			departOrder();
			return true;
		}

		return false;
	}

	/**
	 * Marks the order departed. For reservations it uploads the current location, then shows any
	 * bad comment tags, moves the banner, saves a DEPART entry, sets is_depart and is_starting to
	 * 1 and starts pickup navigation through the presenter.
	 */
	private void departOrder() {
		if (order.getAsap() != 1) {
			ReassignmentManager.getInstance().uploadCurrentLocation(
					getApplicationContext());
		}

		if (!TextUtils.isEmpty(order.getBad_comment_tags())) {
			final SingleLayoutDialog dialog = new SingleLayoutDialog(activityContext,
					R.layout.view_bad_comment_tags);
			dialog.show();
			fillBadCommentTags(dialog);
			dialog.setCanceledOnTouchOutside(false);
			// 关闭按钮
			dialog.findViewById(R.id.btn_confirm_bill_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}

		// A taximeter order whose meter has not started stays on wait-for-departure and plays
		// reminder 33, which also stores taximeterSound for startTaximeter. Other orders move to
		// arrived and stamp the departure time once.
		if (OrderRules.isTaximeterOrder(order) && order.getStartTaximeterTime() <= 0) {
			switchPage(PAGE_WAITDEPARTURE, true);
			playVoiceReminder(33);
		} else {
			switchPage(PAGE_ARRIVED, true);
			if (loadTimestamp(23, orderId) == -1) {
				saveTimestamp(23,
						getTimeOffset(), orderId);
			}
		}
		CacheEntry cacheEntry = OrderManager.getInstance().buildCacheEntry(
				order, OrderTaskService.OpStatus.DEPART, null);
		OrderManager.getInstance().saveCacheEntry(cacheEntry);

		order.setIs_depart(1);
		order.setIs_starting(1);

		OrderManager.getInstance().saveOrder(order);
		OrderStatusHelper.refreshOrderState();

		presenter.startPickupNavi(orderId, order);
	}

	/**
	 * Starts the meter unless another order has synced or this order has already started; in that
	 * case a type 4 dialog sends the banner back to page 4. Otherwise it keeps page 3, stamps the
	 * start times, saves a TAXIMETER entry and the order, starts distance tracking and enqueues
	 * the stored meter sound again.
	 */
	private void startTaximeter() {
		final long lastSyncOrdrId = OrderManager.getInstance()
				.getLastSyncTime();
		// The stored sync value is compared with order ids: a non-zero value that differs from
		// this order's id blocks the meter.
		if ((lastSyncOrdrId != 0 && order != null && lastSyncOrdrId != this.order
				.getId()) || OrderRules.hasServiceStarted(this.order)) { // 已经有订单打过表了
			showConfirmDialog(4, "温馨提示",
					getString(R.string.has_service_started_tip),
					this);
			return;
		}

		switchPage(3, true);
		long nowTime = DateUtil2.getServerTime();
		order.setStartDate(nowTime);
		order.setStartTaximeterTime(nowTime);
		ReassignmentManager.getInstance().saveOrderTime(order.getId(), nowTime);

		CacheEntry cacheEntry = OrderManager.getInstance().buildCacheEntry(
				order, OrderTaskService.OpStatus.TAXIMETER, null);
		OrderManager.getInstance().saveCacheEntry(cacheEntry);

		OrderManager.getInstance().saveOrder(order);

		if (loadTimestamp(23, orderId) == -1) {
			saveTimestamp(23,
					getTimeOffset(), orderId);
		}
		startBillRefresh();
		startDistanceService(order);

		presenter.saveLocation(OrderTaskService.OpStatus.Start, order.getId());
		RiskLocationUtils.saveOrderState(orderId);

		if (taximeterSound != null) {
			TtsManager.getInstance().enqueue(taximeterSound);
		}
	}

	/**
	 * Handles a swipe to the arrived step. A conflicting order shows a type 3 dialog, and a
	 * reservation too far before its start time is refused with a toast. A driver more than 500 m
	 * from pickup must confirm on FarAwayBaiduMapActivity, whose OK result reaches confirmArrive
	 * through onActivityResult; otherwise arrival happens at once.
	 */
	private void arriveOrder() {
		if (order == null) {
			finish();
			return;
		}
		final long lastSyncOrdrId = OrderManager.getInstance()
				.getLastSyncTime();
		if (((lastSyncOrdrId != 0) && lastSyncOrdrId != this.order.getId())
				|| OrderRules.hasServiceStarted(this.order)) { // 已经有订单打过表了
			showConfirmDialog(3, "温馨提示",
					getString(R.string.has_service_started_tip),
					this);
		} else {
			// 未到预约点前两小时不允许操作
			if (order.getStatus() == OrderStatus.NOTSTARTED.getValue()
					&& order.getAsap() != 1) {
				long currentTimestamp = DateUtil2.getServerTime();
				// ONE_DAY orders may arrive from one hour before time_from and other orders from
				// two hours before. For example, 3 hours early is refused and the banner goes back
				// to page 3 with noUI true.
				if (order.getTime_from()
						- currentTimestamp > (order.getType().getValue() == OrderType.ONE_DAY
						.getValue() ? 60 * 60 * 1000
						: 2 * 60 * 60 * 1000)) {
					if (order.getType().getValue() == OrderType.ONE_DAY
							.getValue()) {
						ToastUtils.showLong(this,"距离开始前一小时不允许就位");
					} else {
						ToastUtils.showLong(this,"距离开始前两小时不允许就位");
					}
					switchPage(PAGE_ARRIVED, true);
					return;
				}
			}
			if (BaiduMapUtil.distanceToStart(order) > 500) {
				Intent intent = new Intent();
				Log2.info("@@@pageChange_arrive", "2");
				BaiduMapUtil.sendBroadcastAction(this);
				intent.setClass(this, FarAwayBaiduMapActivity.class);
				intent.setExtrasClassLoader(OrderEntry.class.getClassLoader());
				intent.putExtra(DriverConstants.orderEntryKey, (Serializable) order);
				startActivityForResult(intent, 21);
			} else { // 小于500切换为到达
				Log2.info("@@@pageChange_arrive", "3");
				confirmArrive();
			}
		}
	}

	/**
	 * Records arrival. It stamps the arrival time once, starts distance tracking for non-taximeter
	 * orders through message 4, and saves an Arrive entry whose method string checkArriveMethod
	 * compares later. It then sets READY, updates fences, saves, starts cancel monitoring, resets
	 * the arrival location, plays reminder 7 and moves to page 2 with noUI false.
	 */
	private void confirmArrive() {
		if (orderId != 0
				&& loadTimestamp(24, orderId) == -1) {
			saveTimestamp(24,
					getTimeOffset(), orderId);
		}

		Log2.info("@@@pageChange_arrive", "4");
		if (!OrderRules.isTaximeterOrder(order)) {
			sendTravelStartMessage();
		}
		CacheEntry cacheEntry = OrderManager.getInstance().buildCacheEntry(
				order, OrderTaskService.OpStatus.Arrive, null);
		// A null entry returns before the status changes, so the order stays as it was.
		if (cacheEntry == null) {
			return;
		}

		if (OrderManager.getInstance().saveCacheEntry(cacheEntry)) {
			String method = cacheEntry.getMethod();
			SharedPrefs.putStringIn("order_status", "method_"
					+ cacheEntry.getOrder_id(), method);
		}
		order.setStatus(OrderStatus.READY.getValue());
		updateGeofence();
		OrderManager.getInstance().saveOrder(order);
		saveOrderStatus();

		OrderStatusHelper.refreshOrderState();

		// 重置arriveLocation
		arriveLocation = LocationAPI.getLastKnownLocation();
		presenter.saveLocation(OrderTaskService.OpStatus.Arrive, orderId);

		playVoiceReminder(7);
		switchPage(2, false);
	}

	/**
	 * Shows the time elapsed since the stored arrival stamp, together with the free-wait limit.
	 * Confirm starts service and cancel sends the banner back to page 2.
	 */
	private void showWaitPassengerDialog() {
		Long t = loadTimestamp(24,
				orderId);
		String duration = DateUtil2.formatElapsedClock(getTimeOffset() - t);
		CharSequence message;

		String carTypeId = order.getCar_type_id();
		if ("37".equals(carTypeId) || "75".equals(carTypeId)
				|| String.valueOf(78).equals(carTypeId)) {
			message = Html
					.fromHtml("可免费等待乘客5分钟<br>您已等待了<font color='#ec4949'>"
							+ duration + "</font>");

		} else {
			message = Html
					.fromHtml("可免费等待乘客10分钟<br>您已等待了<font color='#ec4949'>"
							+ duration + "</font>");

		}

		showConfirmDialog(2, "确认乘客已上车",
				message, this);

	}

	/**
	 * Saves a Start entry, marks the app's service order for reservations, sets STARTED, stamps
	 * the start date for non-taximeter orders, saves and moves to page 1. It then removes
	 * timestamp 23, starts distance tracking for non-taximeter orders, drops the start marker and
	 * starts dropoff navigation.
	 */
	private void startOrderTrip() {
		CacheEntry cacheEntry = OrderManager.getInstance().buildCacheEntry(
				order, OrderTaskService.OpStatus.Start, null);
		OrderManager.getInstance().saveCacheEntry(cacheEntry);

		if (order.getAsap() != 1) {
			ZentafenApplication.getInstance().setServiceOrder(true,
					order.getId() + "");
		}

		if (order.getAsap() != 1) {
			ServerRequester.getInstance().requestStatByMode(this, true);
			if (PreferenceStore.getInstance().getOrderDispatchKey()
					.equals(DriverConstants.noBusyValue)) {
				PreferenceStore.getInstance().setOrderId(order.getId());
			}
		}
		order.setStatus(OrderStatus.STARTED.getValue());
		updateGeofence();

		if (!OrderRules.isTaximeterOrder(order)) {
			order.setStartDate(DateUtil2.getServerTime());
		}
		OrderManager.getInstance().saveOrder(order);

		switchPage(1, true);

		removeTimestamp(23,
				order.getId());

		if (!OrderRules.isTaximeterOrder(order)) {
			startBillRefresh();
			// 实时距离
			startDistanceService(order);
		}

		OrderMapController.getInstance().removeStartMarker();

		presenter.startDropoffNavi(orderId, order);

		NaviEntry naviEntry = new NaviEntry();
		naviEntry.setOrderEntry(order);
		naviEntry.setCoordType("bd09ll");
		int naviMode;
		// Status was set to STARTED above, so this picks mode 2 toward the destination.
		if (order.getStatus() == OrderStatus.STARTED.getValue()) {
			naviMode = 2;
			PhoneUtils.sendUmengEvent(this, "v501_reach_navigation");
			naviEntry.setEndLatLng(new com.talrazo.maptoollib.coordinates.LatLng(
					order.getPosition_end_lat(), order.getPosition_end_lng()));
		} else {
			naviEntry
					.setEndLatLng(new com.talrazo.maptoollib.coordinates.LatLng(
							order.getPosition_start_lat(),
							order.getPosition_start_lng()));
			PhoneUtils.sendUmengEvent(this, "v501_start_navigation");
			naviMode = 1;
		}
		naviEntry.setFrom(TAG);

		// The automatic navigation launch happens only when the app setting enables it, and it
		// sets the static built-in flag first.
		if (ZentafenApplication.getInstance().isAutoNavigationEnabled()) {
			NaviLauncher.useBuiltinNavi = true;
			NaviLauncher.launch(this,naviMode,naviEntry);
		}
	}

	/**
	 * Shows a countdown dialog, with the countdown turned off once isShowCountDownTime is stored
	 * for the order. Confirm ends service; cancel goes back to page 1 and resets the in-memory
	 * status to STARTED.
	 */
	private void showCancelDialog() {
		confirmDialog = DialogHelper.showCountDownConfirmDialog(this,
				!PreferenceStore.getInstance().getFlagForOrder(
						"isShowCountDownTime", order.getId()),
				order.getId(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_dialog_confirm:
							finishOrderService();
							break;
						case R.id.btn_dialog_cancel:
							switchPage(1,true);
							if (order != null) {
								order.setStatus(OrderStatus.STARTED.getValue());
							}
							dismissCancelDialog();
							break;
						}
					}
				});
	}

	private void sendTravelStartMessage() {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.obj = order.getId();
		handler.sendMessage(msg);
	}

	/**
	 * Labels up to six buttons with tag_text from the tags array and hides the unused ones; e.g.
	 * two tags fill buttons 1 and 2 and hide 3 to 6. An empty array changes nothing, and a parse
	 * error is swallowed.
	 */
	private void fillBadCommentTags(Dialog dialog) {
		try {
			JSONArray bad_comment_tags = new JSONArray(
					order.getBad_comment_tags());
			if (bad_comment_tags.length() > 0) {
				int[] btn_ids = new int[] { R.id.btn_topic_1, R.id.btn_topic_2,
						R.id.btn_topic_3, R.id.btn_topic_4, R.id.btn_topic_5,
						R.id.btn_topic_6 };
				ArrayList<Button> btnTopics = new ArrayList<Button>();
				for (int i = 0; i < btn_ids.length; ++i) {
					btnTopics.add((Button) dialog.findViewById(btn_ids[i]));
				}
				for (int i = 0; i < bad_comment_tags.length()
						&& i < btnTopics.size(); ++i) {
					btnTopics.get(i).setText(
							bad_comment_tags.getJSONObject(i).optString(
									"tag_text"));
				}
				if (bad_comment_tags.length() < btnTopics.size()) {
					for (int i = bad_comment_tags.length(); i < btnTopics
							.size(); ++i) {
						btnTopics.get(i).setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the order to a code: 0 without an order, 6 before it is starting, otherwise 7, 8 or 9
	 * for NOTSTARTED, READY or STARTED, and 0 for any other status.
	 */
	private int computeStatusCode() {
		int status = 0;
		if (order != null) {
			if (order.getIs_starting() == 0) {
				status = 6;
			} else {
				if (order.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
					status = 7;
				}
				if (order.getStatus() == OrderStatus.READY.getValue()) {
					status = 8;
				}
				if (order.getStatus() == OrderStatus.STARTED.getValue()) {
					status = 9;
				}
			}
		}
		return status;
	}

	/**
	 * Request 21 is the far-from-pickup confirmation. On OK it reloads the order if it was lost,
	 * finishes when it still cannot be found, and otherwise confirms arrival.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21 && resultCode == RESULT_OK) {
			if (order == null) {
				order = orderManager.findOrderByNo(orderId + "");
			}

			if (order == null) {
				finish();
				return;
			}
			confirmArrive();
		}
	}

	/**
	 * Posts a string to the handler, so listener callbacks update views on the main thread.
	 */
	private void sendStatusMessage(int what, String param) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = param;
		handler.sendMessage(msg);
	}

	/**
	 * Posts message 5, which stops distance tracking and detaches the listener; handleMessage does
	 * not read the value in obj.
	 */
	private void sendDurationMessage(long duration) {
		Message msg = Message.obtain();
		msg.what = 5;
		msg.obj = duration;
		handler.sendMessage(msg);
	}

	/**
	 * Releases what initExtras and later steps acquired: the location provider, receiver,
	 * observer, listener, refresh loop, map, wake lock, RxBus subscription and cancel monitor.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		PassengerLocationProvider.getInstance().disable();
		if (orderReceiver != null) {
			// The receiver is not registered when initExtras ended early for a missing order. The
			// catch absorbs that failing unregister.
			try{
				unregisterReceiver(orderReceiver);
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}

		if (orderObserver != null) {
			activityContext.getContentResolver().unregisterContentObserver(
					orderObserver);
		}
		lastLocation = null;
		if (distanceListener != null) {
			OrderDistanceService.removeListener2(distanceListener);
		}

		// Removing refreshTask stops the one-second loop, which otherwise reposts itself forever.
		if (handler != null) {
			handler.removeMessages(19);
			handler.removeMessages(20);
			handler.removeCallbacks(refreshTask);
			handler.removeMessages(34);
		}

		OrderMapController.getInstance().release();
		if (baiduMap != null) {
			baiduMap.clear();
			baiduMap = null;
		}
		
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		// switchingPage is static, so it is reset here to keep a stale value away from the next
		// instance.
		switchingPage = false;

		try {
			PhoneUtils.releaseWakeLock();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RxBus.getInstance().unsubscribe(subscription);// 取消订阅

		OrderCancelManager.getInstance().stopMonitor();
	}

	/**
	 * Stops passenger tracking in the background; onResume restarts it through
	 * reportLocationIfNeeded.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopLocationReport();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Marks this order's screen as in front; onStop clears the flag again.
		ReassignmentManager.getInstance().setInServiceAct(orderId, true);

		OrderMapController.getInstance().refreshCurrentLocation();

		reportLocationIfNeeded();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ReassignmentManager.getInstance().setInServiceAct(orderId, false);

		OrderMapController.getInstance().pauseTracking();
	}

	/**
	 * Reloads the order on every change to the order table and finishes when the order is gone, so
	 * later steps see the current data.
	 */
	private final class OrderChangeObserver extends ContentObserver {

		public OrderChangeObserver(Handler h) {
			super(h);
		}

		@Override
		public void onChange(boolean selfChange) {
			order = OrderManager.getInstance().findOrderByNo(orderId + "");
			if (order == null) {
				finish();
			}
		}
	}

	/**
	 * Opens the bill page for the taxi app or the car app. A time-exceeded message wins over a
	 * distance one; when neither applies, the message is null.
	 */
	private void openBillConfirmPage(long order_id, int offlinePay) {
		String message = null;
		if (ReassignmentManager.getInstance().isShowTimeMsgToast(order_id)) {
			message = getString(R.string.risk_message_order_time_exceed);
		} else if (ReassignmentManager.getInstance().isShowDistanceMsgToast(order_id)) {
			message = getString(R.string.risk_message_order_distance_exceed);
		}

		if (OrderRules.isTaxiApp()) {
			BillConfirmTaxiActivity.Options options = new BillConfirmTaxiActivity.Options()
					.setOrderId(order_id)
					.setMessage(message);
			BillConfirmTaxiActivity.launch(context, options);
		} else {
			BillConfirmCarActivity.Options options = new BillConfirmCarActivity.Options()
					.setOrderId(order_id)
					.setMessage(message)
					.setIsAfterServiceEnd(true)
					.setIsYopFixedOrder(OrderRules.isYopFixedOrder(order))
					.setIsOrderForcedEnd(OrderRules.isOrderForcedEnd(order))
					.setOfflinePay(offlinePay);
			BillConfirmCarActivity.launch(context, options);
		}
	}

	/**
	 * The key is the action and the order id added as numbers before being turned into a string;
	 * e.g. action 23 and order 1000 give "1023".
	 */
	public void saveTimestamp(int action, long currentTimestamp,
			long order_id) {
		PreferenceUtils.putLongApply(prefs, action + order_id + "", currentTimestamp);
	}

	/**
	 * -1 means no stamp is stored.
	 */
	public long loadTimestamp(int action, long order_id) {
		return prefs.getLong(action + order_id + "", -1);
	}

	private void removeTimestamp(int action, long order_id) {
		if (prefs != null) {
			PreferenceUtils.removeKeyFrom(prefs, action + order_id + "");
		}
	}

	/**
	 * Sets the passenger preference text and shows its card. For taximeter orders the card shows
	 * only on the wait-for-departure page, the taxi app hides it for any other order, and other
	 * orders show it everywhere except the in-service page. A started order on the in-service page
	 * with the navigation panel shown always gets the card.
	 */
	@Override
	public void showNotification(String msg, int index, boolean naviPanelVisibility) {
		passengerFavorText.setText(msg);
		if(OrderRules.isTaxiApp()){//taxi
			if(OrderRules.isTaximeterOrder(order) && (index == PAGE_WAITDEPARTURE)){
				passengerFavorCard.setVisibility(View.VISIBLE);
			}else{
				passengerFavorCard.setVisibility(View.GONE);
			}
		}else{
			if(OrderRules.isTaximeterOrder(order)){
				if(index == PAGE_WAITDEPARTURE){
					passengerFavorCard.setVisibility(View.VISIBLE);
				}else{
					passengerFavorCard.setVisibility(View.GONE);
				}
			}else{//普通网约车,服务中不显示
				if(index == PAGE_INSERVICE){
					passengerFavorCard.setVisibility(View.GONE);
				}else{
					passengerFavorCard.setVisibility(View.VISIBLE);
				}
			}
		}
        if(naviPanelVisibility && (index == PAGE_INSERVICE )&& order.getStatus() == OrderStatus.STARTED.getValue()){
            passengerFavorCard.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Plays the raw voice for reminders 6, 7 and 8, where 7 picks a variant for taximeter orders
	 * and 8 picks one by yopFlag. Reminder 33 plays only for taximeter orders and also keeps the
	 * message in taximeterSound so that startTaximeter can enqueue it again.
	 */
	private void playVoiceReminder(int reminderType) {
		int content;
		if (reminderType != 33) {
			switch (reminderType) {
			case 6:
				content = R.raw.voice_depart_reminder;
				break;
			case 7:
				if(OrderRules.isTaximeterOrder(order)){
					content = R.raw.voice_wait_for_passenger_reminder;
				}else{
					content = R.raw.voice_arrive_boarding_reminder;
				}
				break;
			case 8:
				if(yopFlag){
					content = R.raw.voice_service_start_facepay_reminder;
				}else{
					content = R.raw.voice_service_start_reminder;
				}
				break;
			default:
				content = 0;
				break;
			}
		} else if (OrderRules.isTaximeterOrder(order)) {
			content = R.raw.voice_taximeter_start_reminder;
			taximeterSound = new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_taximeter_start_reminder), false, 4, 0);
			TtsManager.getInstance().speakImmediate(taximeterSound);
		} else {
			content = 0;
		}

		if (reminderType != 33) {
			TtsManager.getInstance().speakImmediate(new DefaultChatMessage(AudioSource.ofResource(content),false, 4, 0));
		}
	}

	/**
	 * Runs the step for the page the driver swiped to, unless switchingPage is set. With GPS off a
	 * dialog shows and the banner moves back one page; e.g. a swipe to 2 returns to 3.
	 */
	@Override
	public void onPageSelected(int checkIndex) {
		if (!switchingPage) {
			if (!PhoneUtils.isGpsEnabledBySettings(this)) {
				PhoneUtils.showGpsDialog(this, getResources().getString(R.string.gps_arrive_and_start));
				switchPage(checkIndex + 1, true);
				return;
			}
			onViewAdded(2, R.id.convenientBanner);

			computeStatusCode();
			if (this.baiduMap != null) {
				baiduMap.hideInfoWindow();
			}

			if (checkIndex == 3) { // 开始订单/打表
				if(OrderRules.isTaximeterOrder(order)){
					startTaximeter();
				}else{
					departOrder();
				}
			} else if (checkIndex == 2) {
				arriveOrder();
			} else if (checkIndex == 1) {
				// Service can start only once an Arrive method is already recorded or can be
				// recorded now; if neither holds, the screen closes.
				if (!checkArriveMethod(OrderTaskService.OpStatus.Arrive.getValue())) {
					finish();
					return;
				}
				// With the error-prevention setting on, starting needs the wait dialog; otherwise
				// service begins at once.
				if(PreferenceStore.getInstance().isPreventErrorOperation()){
					showWaitPassengerDialog();//显示接人时间
				}else{
					startOrderService();
				}
			} else if (checkIndex == 0) {// 结束订单
				if (!PhoneUtils.isGpsEnabledBySettings(this)) {
					PhoneUtils.showGpsDialog(this, getResources().getString(R.string.gps_end));
					return;
				}
				// A zero or negative distance always asks for confirmation, while a positive one
				// asks only when error prevention is on.
				if (DoubleUtils.isZero(travelDistance) || travelDistance < 0) {
					showCancelDialog();
				} else {
					if(PreferenceStore.getInstance().isPreventErrorOperation()){
						showCancelDialog();
					}else{
						finishOrderService();
					}
				}
			}
		}

		// The flag is cleared whether or not a step ran, so the next swipe acts.
		switchingPage = false;
	}

	/**
	 * Every EmptyModel on the bus moves the banner to page 0 with noUI false and sets
	 * resumedFromTaximeter, so the next refreshOrderStatus keeps that page. Errors and completion
	 * are ignored, and onDestroy unsubscribes.
	 */
	private void subscribeEvents() {
		subscription = RxBus.getInstance().toObservable(EmptyModel.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<EmptyModel>() {
					@Override
					public void onNext(EmptyModel emptyModel) {
						resumedFromTaximeter = true;
						switchPage(0, false);
					}
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}
				});
	}

	/**
	 * Returns true when the stored method for this order equals checkValue. Otherwise it tries to
	 * build and save an Arrive entry now, storing its method and returning true; a null entry or a
	 * failed save returns false. orderId 0 always takes the second path.
	 */
	private boolean checkArriveMethod(String checkValue) {
		String method = SharedPrefs.getStringIn("order_status", "method_" + orderId, "");
		if (orderId != 0 && method.equals(checkValue)) {
			return true;

		} else {
			CacheEntry cacheEntry = OrderManager.getInstance()
					.buildCacheEntry(order, OrderTaskService.OpStatus.Arrive, null);
			if (cacheEntry == null) {
				return false;
			}

			if (OrderManager.getInstance().saveCacheEntry(cacheEntry)) {
				String checkedValue = cacheEntry.getMethod();
				SharedPrefs.putStringIn("order_status", "method_"
						+ cacheEntry.getOrder_id(), checkedValue);
				return true;
			}
		}
		return false;
	}

	/**
	 * The positive button calls onItemSelected and the negative button calls onItemConfirmed with
	 * the same type, so each type decides what its two buttons do.
	 */
	private void showConfirmDialog(final int messageType, String title,
			CharSequence message, final OrderActionListener callBack) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onItemSelected(messageType);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onItemConfirmed(messageType);
					}
				});

		builder.create().show();
	}

	/**
	 * Type 2 starts service on confirm, while types 3 and 4 send the banner back to that page.
	 */
	@Override
	public void onItemSelected(int actionId) {
		switch (actionId) {
		case 2:
			startOrderService();
			break;
		case 3:
			switchPage(3, true);
			break;
		case 4:
			switchPage(4, true);
			break;
		}
	}

	/**
	 * Cancel never runs a step: each type sends the banner back to its own page with noUI true.
	 */
	@Override
	public void onItemConfirmed(int actionId) {
		switch (actionId) {
		case 2:
			switchPage(2, true);
			break;
		case 3:
			switchPage(3, true);
			break;
		case 4:
			switchPage(4, true);
			break;
		}
	}

	/**
	 * On the home key both cancel dialogs close, and the key is still passed on to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (cancelDialog != null && cancelDialog.isShowing()) {
				cancelDialog.dismiss();
			}
			dismissCancelDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Skipped in the taxi app and for taximeter orders. READY sets two fences around the pickup.
	 * STARTED sets a 200 m fence at the destination, or a 3000 m one once the stored geofence
	 * state is start_in_ed. COMPLETED dispatches the status without fences.
	 */
	private void updateGeofence() {
		if(OrderRules.isTaxiApp() || OrderRules.isTaximeterOrder(order)){
			return;
		}
		int status = order.getStatus();
		long orderId = order.getId();
		if (status == OrderStatus.READY.getValue()) {
			GeofenceManager.dispatchOrderStatusWithFences(this, status,
					orderId, buildArrivalGeofences());
		} else if (status == OrderStatus.STARTED.getValue()) {
			String mSaved = PreferenceUtils.getStringFromPrefs("sp_geofence", "" + orderId, "");
			if(mSaved.equals(GeofenceManager.GeofenceStatus.start_in_ed.name())){
				GeofenceManager.dispatchOrderStatusWithFences(this, status,
						orderId, buildEndGeofences());
			}else{
				GeofenceManager.dispatchOrderStatusWithFences(this, status,
						orderId, buildStartGeofences());
			}

		} else if (status == OrderStatus.COMPLETED.getValue()) {
			GeofenceManager.dispatchOrderStatus(this, status, orderId);
		}
	}

	/**
	 * Two rings around the pickup point, at 500 m and 1000 m, converted from Baidu coordinates.
	 */
	private ArrayList<YDGeofence> buildArrivalGeofences() {
		ArrayList<YDGeofence> fences = new ArrayList<YDGeofence>();

		YDGeofence stage1Fence = YDGeofence.createGeofence(
				GeofenceManager.convertFromBaidu(new DPoint(order
						.getPosition_start_lat(), order.getPosition_start_lng())),
				500, "unstartOutFirst");

		YDGeofence stage2Fence = YDGeofence.createGeofence(
				GeofenceManager.convertFromBaidu(new DPoint(order
						.getPosition_start_lat(), order.getPosition_start_lng())),
				1000, "unstartOutSecond");

		fences.add(stage1Fence);
		fences.add(stage2Fence);
		return fences;
	}

	private ArrayList<YDGeofence> buildStartGeofences() {
		ArrayList<YDGeofence> fences = new ArrayList<YDGeofence>();

		YDGeofence stage1Fence = YDGeofence.createGeofence(
				GeofenceManager.convertFromBaidu(new DPoint(order
						.getPosition_end_lat(), order.getPosition_end_lng())),
				200, "start_in");

		fences.add(stage1Fence);
		return fences;
	}

	private ArrayList<YDGeofence> buildEndGeofences() {
		ArrayList<YDGeofence> fences = new ArrayList<YDGeofence>();

		YDGeofence stage1Fence = YDGeofence.createGeofence(
				GeofenceManager.convertFromBaidu(new DPoint(order
						.getPosition_end_lat(), order.getPosition_end_lng())),
				3000, "start_out");

		fences.add(stage1Fence);
		return fences;
	}

	/**
	 * Handles the actions registered in initExtras. The closing, bill-success and offline branches
	 * exclude each other, while the virtual-number and new-chat checks run after them for every
	 * intent.
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && !TextUtils.isEmpty(intent.getAction())
					&& DriverConstants.finishActivityByIdAction.equals(intent.getAction())) {
				// A missing order_id reads as 0 and is ignored.
				long order_id = intent.getLongExtra("order_id", 0);
				if ((order_id > 0) && (order != null)) {
					// For another order, tracking stops only while the distance service runs and
					// no sync is pending.
					if (order_id != order.getId()) {
						if (OrderDistanceService.running) {
							if(!OrderManager.getInstance().hasPendingSync())
								sendDurationMessage(order_id);
						}
					} else {
						// For this order, tracking stops once it is at least READY; fences are
						// refreshed and the screen closes.
						if (order.getStatus() >= OrderStatus.READY.getValue())
							sendDurationMessage(order_id);

						updateGeofence();
						finish();
					}
				}

			} else if (intent != null
					&& intent.getAction().equals(
							DriverConstants.billCalculateSuccessAction)) {

				// Success for this order dismisses the waiting dialog and marks the bill settled
				// so the offline timer stays quiet. It then clears the cancel flag, opens the bill
				// page, runs the risk check and closes.
				long order_id = intent.getLongExtra("order_id", 0);
				if (order_id == order.getId()) {
					dismissBillDialog();

					billSettled = true;
					CancelMessageHandler.getInstance().clearCancelFlag(order_id);
					int offlinePay = intent
							.getIntExtra(
									"offline_pay",
									0);
					openBillConfirmPage(order_id, offlinePay);//跳转到费用结算页面
					RiskLocationUtils.checkAndReport(order);
					finish();
				}

			} else if (intent != null
					&& intent.getAction().equals(
							"broadcast.bill.calculate.offline")) {
				// The offline path stops the timer and sends the driver back to the in-service
				// page to try again.
				String content = intent.getStringExtra("content");

				billSettled = true;
				if (calcThread != null) {
					calcThread.interrupt();
				}

				dismissBillDialog();
				switchPage(1, true);
				ToastUtils.showLong(activityContext, content);
			}

			if (intent != null && !TextUtils.isEmpty(intent.getAction())
					&& DriverConstants.gotVirtualNumberAction.equals(intent.getAction())) {
				int isVirtualNumber = intent.getIntExtra("is_virtual_number",
						0);
				String number = intent.getStringExtra("passenger_number");
				// The contact fields change only for a non-zero virtual flag and a non-empty
				// number.
				if (isVirtualNumber != 0 && !TextUtils.isEmpty(number)) {
					order.setIs_virtual_number(isVirtualNumber);
					order.setPassenger_contact(number);
				}
			}

			if (intent != null && !TextUtils.isEmpty(intent.getAction())
					&& DriverConstants.receiveNewChatAction.equals(intent.getAction())) {
				long order_id = intent.getLongExtra("order_id", 0);
				// A new chat for this order updates the badge through message 22 and posts the
				// count on RxBus.
				if (order_id == orderId) {
					int newChatNum = PreferenceStore.getInstance()
							.getCountForOrder(
									DriverConstants.newChatNumKey, orderId);
					if (newChatNum > 0) {
						Message msg = handler.obtainMessage();
						msg.what = 22;
						msg.obj = newChatNum;
						handler.sendMessage(msg);
						RxBus.getInstance().post(new LongRange(order_id,newChatNum));
					}
				}
			}
		}
	};

	/**
	 * && binds tighter than ||, so monitoring starts for a READY order that passes the airport
	 * filter, or for a taximeter order with no meter start time.
	 */
	private void saveOrderStatus() {
		if (order != null
				&& order.getStatus() == OrderStatus.READY.getValue() && !order
						.airportOrderFilter() || OrderRules.isTaximeterOrder(order)
						&& order.getStartTaximeterTime() == 0) {
           
			OrderCancelManager.getInstance().startMonitor(order);
		}
	}

	/**
	 * 埋点:记录页面btn/seekbar点击
	 */
	@Override
	protected void onViewAdded(int pageNumber, @IdRes int viewId) {
		super.onViewAdded(pageNumber, viewId);

		// Maps each tracked view id to its event helper; any other id reaches only the base class.
		switch (viewId) {
		case R.id.img_connect_call:
			trackPhoneClick();
			break;
		case R.id.iv_connect_passenger:
			trackImClick();
			break;
		case R.id.convenientBanner:
			trackArrowClick();
			break;
		case R.id.next:
			trackOrderDetailsClick();
			break;
		case R.id.btn_map_navigation:
			trackNavigationClick();
			break;
		}
	}

	/**
	 * The event is chosen first by is_depart and then by the raw status values 4, 5 and 6; any
	 * other status sends nothing.
	 */
	private void trackArrowClick() {
		if (order == null) {
			return;
		}

		if (order.getIs_depart() == 0) {
			PhoneUtils.sendUmengEvent(this, "Service_receive_X_click");
		} else {
			switch (order.getStatus()) {
			case 4:
				PhoneUtils.sendUmengEvent(this, "Service_ready_X_click");
				break;
			case 5:
				PhoneUtils.sendUmengEvent(this, "Service_start_X_click");
				break;
			case 6:
				PhoneUtils.sendUmengEvent(this, "Service_end_X_click");
				break;
			}
		}
	}

	private void trackOrderDetailsClick() {
		int status = order.getIs_depart();
		if (status == 0) {
			PhoneUtils.sendUmengEvent(this, "Service_orderdetails_X_click01");
		} else {
			status = order.getStatus();
			switch (status) {
			case 4:
				PhoneUtils.sendUmengEvent(this, "Service_orderdetails_X_click02");
				break;
			case 5:
				PhoneUtils.sendUmengEvent(this, "Service_orderdetails_X_click03");
				break;
			case 6:
				PhoneUtils.sendUmengEvent(this, "Service_orderdetails_X_click04");
				break;
			}
		}
	}

	/**
	 * Sends a base event for the step, and a second one when the navigation type string matches
	 * one of two values.
	 */
	private void trackNavigationClick() {
		String navi_type = ZentafenApplication.getInstance().getNaviType();
		int status = order.getIs_depart();
		if (status == 0) {
			PhoneUtils.sendUmengEvent(this, "Service_receive_navigation_click01");
			if (navi_type.equals("内置导航")) {
				PhoneUtils.sendUmengEvent(this, "Service_receive_navigation_click02");
			} else if (navi_type.equals("百度地图")) {
				PhoneUtils.sendUmengEvent(this, "Service_receive_navigation_click03");
			}
		} else {
			status = order.getStatus();
			switch (status) {
			case 4:
				PhoneUtils.sendUmengEvent(this, "Service_ready_navigation_click01");
				if (navi_type.equals("内置导航")) {
					PhoneUtils.sendUmengEvent(this, "Service_ready_navigation_click02");
				} else if (navi_type.equals("百度地图")) {
					PhoneUtils.sendUmengEvent(this, "Service_ready_navigation_click03");
				}
				break;
			case 5:
				PhoneUtils.sendUmengEvent(this, "Service_start_navigation_click01");
				if (navi_type.equals("内置导航")) {
					PhoneUtils.sendUmengEvent(this, "Service_start_navigation_click02");
				} else if (navi_type.equals("百度地图")) {
					PhoneUtils.sendUmengEvent(this, "Service_start_navigation_click03");
				}
				break;
			case 6:
				PhoneUtils.sendUmengEvent(this, "Service_end_navigation_click01");
				if (navi_type.equals("内置导航")) {
					PhoneUtils.sendUmengEvent(this, "Service_end_navigation_click02");
				} else if (navi_type.equals("百度地图")) {
					PhoneUtils.sendUmengEvent(this, "Service_end_navigation_click03");
				}
				break;
			}
		}
	}

	/**
	 * After departure, only statuses 4 and 5 send a phone event.
	 */
	private void trackPhoneClick() {
		int status = order.getIs_depart();
		if (status == 0) {
			PhoneUtils.sendUmengEvent(this, "Service_receive_phone_click");
		} else {
			status = order.getStatus();
			switch (status) {
			case 4:
				PhoneUtils.sendUmengEvent(this, "Service_ready_phone_click");
				break;
			case 5:
				PhoneUtils.sendUmengEvent(this, "Service_start_phone_click");
				break;
			}
		}
	}

	private void trackImClick() {
		int status = order.getIs_depart();
		if (status == 0) {
			PhoneUtils.sendUmengEvent(this, "Service_receive_im_click");
		} else {
			status = order.getStatus();
			switch (status) {
			case 4:
				PhoneUtils.sendUmengEvent(this, "Service_ready_im_click");
				break;
			case 5:
				PhoneUtils.sendUmengEvent(this, "Service_start_im_click");
				break;
			case 6:
				PhoneUtils.sendUmengEvent(this, "Service_end_im_click");
				break;
			}
		}
	}

	private void startBillRefresh() {
	}

	@Override
	public void initListeners() {
	}

	// 定时间隔刷新
	private Runnable refreshTask = new Runnable() {
		// Reposts itself before doing its work, so an exception below cannot stop the one-second
		// loop; onDestroy removes it.
		public void run() {
			try {
				handler.postDelayed(this, 1000);
				if (null != order
						&& (OrderStatus.READY.getValue() == order
								.getStatus()
								|| OrderStatus.NOTSTARTED.getValue() == order
										.getStatus() || OrderStatus.STARTED
								.getValue() == order.getStatus())) {
					Message msg = Message.obtain();
					msg.what = 20;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 实时距离
	private OrderDistanceListener distanceListener = new OrderDistanceListener() {

		// Pushes a status message once per order. isPush makes later calls return early, so only
		// the first limit that is exceeded gets reported.
		private void reportOrderStatus(String status) {
			try {
				if (ReassignmentManager.getInstance().isPush(orderId)) {
					return;
				}
				ReassignmentManager.getInstance().setPush(orderId, true);
				final JSONObject obj = new JSONObject();
				obj.put("imei", ZentafenApplication.getInstance().getImei());
				obj.put("version", String.valueOf(DriverConstants.connectPort));
				obj.put("time", String.valueOf(getTimeOffset()));
				obj.put("type", status);
				obj.put("order_id", ZentafenApplication.getInstance().getCurrentOrderId());
				if (!PhoneUtils.isAnyEmpty(order) && !PhoneUtils.isAnyEmpty(order.getEstimate_distance())) {
					obj.put("estimate_distance", order.getEstimate_distance());
				}
				PushService.sendMessage(ZentafenApplication.getInstance(),
						obj.toString(), (short) 10201,
						60, 0, true, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Stores the metres and formats kilometres truncated to one decimal; e.g. 12345 m gives ud
		// 123 and "12.3".
		private void showDistance(double distance) {
			travelDistance = distance;
			int ud = (int) (distance / 100.0);
			String d = String.format("%d.%d", ud / 10,
					ud % 10);

			sendStatusMessage(18, d);

		}

		// At three times the estimate, the trip is capped when the long-order config is 1; e.g.
		// estimate 10000 caps at 30000, shows "30.0", sets the toast flag and settles. With the
		// config off, counting goes on. Both paths report status 6.
		private void handleDistance(double distance) {
			// 行驶距离超过预估距离的3倍时结算当前行驶距离
			if (distance >= (ReassignmentManager.instanceNone * 3)) {
				if (ConfigManager.getLongOrder() == 1) {
					showDistance(ReassignmentManager.instanceNone * 3);
					ReassignmentManager.getInstance()
							.setShowDistanceMsgToast(orderId, true);
					travelDistance = (ReassignmentManager.instanceNone * 3);
					settleOrder();
				} else {
					showDistance(distance);
				}
				reportOrderStatus("6");
			} else {
				showDistance(distance);
			}
		}

		// Long-distance orders need an estimate. A stored value of -1 or 0 is refilled from the
		// order, and an order estimate of 0 only shows the distance.
		@Override
		public void onDistanceChanged(double distance) {
			if (order != null) {
				if (ReassignmentManager.getInstance().isLongDistanceOrder(orderId)) {
					if (ReassignmentManager.instanceNone == -1
							|| ReassignmentManager.instanceNone == 0) {
						if (order.getEstimate_distance() != 0) {
							ReassignmentManager.instanceNone = order.getEstimate_distance();
							handleDistance(distance);
						} else  {
							showDistance(distance);
						}
					} else {
						handleDistance(distance);
					}
				} else {
					showDistance(distance);
				}
			}

		}

		// Long-time orders are capped at 24 hours: at that point the time shows "24:00:00", the
		// toast flag is set, the order settles and status 5 is reported.
		@Override
		public void onUseTimeChanged(long duration) {
			if (order != null) {
				if (ReassignmentManager.getInstance().isLongTimeOrder(orderId)) {
					if (duration >= (24 * 60 * 60 * 1000)) {
						showUseTime(24 * 60 * 60 * 1000);
					    ReassignmentManager.getInstance().setShowTimeMsgToast(orderId,true);
						travelTime = 24 * 60 * 60 * 1000;
						settleOrder();
						reportOrderStatus("5");
					} else {
						showUseTime(duration);
					}
				} else {
					showUseTime(duration);

				}

			}
		}

		// For example, 3725000 ms gives 1 h 2 min 5 s, shown as "01:02:05". Under an hour only
		// minutes and seconds show, so 125000 ms gives "02:05".
		private void showUseTime(long duration) {
			travelTime = duration;
			int t = (int) (duration / 1000);
			int h = t / 3600;
			int m = (t / 60) % 60;
			int s = t % 60;
			String sh, sm, ss, d;

			sh = h > 9 ? String.valueOf(h) : String.format("0%d", h);
			sm = m > 9 ? String.valueOf(m) : String.format("0%d", m);
			ss = s > 9 ? String.valueOf(s) : String.format("0%d", s);

			if (h > 0) {
				d = String.format("%s:%s:%s", sh, sm, ss);
			} else {
				d = String.format("%s:%s", sm, ss);
			}
			sendStatusMessage(19, d);

		}

		@Override
		public void onLocationChanged(ZentafenLocation location) {

		}

		@Override
		public void onLocationChanged(BDLocation location) {

		}

		@Override
		public void onLocationFail(String why) {

		}

		// Only codes 16 and 18 show a toast; the other codes are only logged.
		@Override
		public void onStatusChanged(int status) {
			switch (status) {
			case 0:
				Log2.debug(TAG, "OUT_OF_SERVICE");
				break;
			case 1:
				Log2.debug(TAG, "TEMPORARILY_UNAVAILABLE");
				break;
			case 2:
				Log2.debug(TAG, "AVAILABLE");
				break;
			case 16:
				Log2.debug(TAG, "DISABLED");
				sendStatusMessage(1, "请开启GPS");
				break;
			case 17:
				Log2.debug(TAG, "ENABLED");
				break;
			case 18:
				Log2.debug(TAG, "LONG_TIME_NO_GPS");
				sendStatusMessage(1, "长时间没有获取到GPS信息");
				break;
			}
		}

		@Override
		public void onGpsStatusChanged(int status) {

		}
	};
}
