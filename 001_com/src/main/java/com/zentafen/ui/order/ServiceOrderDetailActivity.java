/*
 * Shows one service order to the driver before the ride begins and moves it through its local
 * states: not started, then ready after arriving at pickup, then started, at which point
 * StartedTravelActivity takes over. The order is loaded from the local provider by the id in the
 * launch intent, and updateView fills the screen from it. Timed UI work (the countdown, the route
 * refresh and the confirm-button unlock) goes through ycHandler as message codes handled in
 * onUiWorkerSuccess. Two content observers watch the chat and order tables: one recounts unread
 * chat, the other closes the screen when the order disappears or is cancelled. The arrive and
 * start steps build a cache entry first and persist the order only when that entry is stored,
 * reverting the in-memory status otherwise.
 */
package com.zentafen.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.navisdk.BaiduNaviManager;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.model.RegionEntry;
import com.zentafen.navigation.BNavigatorActivity;
import com.zentafen.navigation.NavigationInitListener;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.service.GetMediaService;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.oauth.NR;
import com.zentafen.ui.ShowBDMapActivity;
import com.zentafen.ui.ShowGGMapActivity;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.ui.order.dialog.PraiseNoteDialog;
import com.zentafen.ui.view.TopRightMenu;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.DistanceCalc;
import com.zentafen.util.DriverStatusUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ReassignmentApplyManeger;
import com.zentafen.util.StringUtil;
import com.zentafen.util.UIUtils;
import com.zentafen.util.YcConfig;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements click handling, the POST callback that answers doStartImamediately, and the handler
 * callback whose onUiWorkerSuccess receives the message codes this activity posts through
 * ycHandler.
 */
public class ServiceOrderDetailActivity extends BaseActivity implements
		View.OnClickListener, CommonService.ICommonPostCallback,
		ZentafenHandler.IHandlerCallback {

	private final String TAG = ServiceOrderDetailActivity.class.getSimpleName();

	private TextView tv_title;
	private TextView tv_passenger_message;
	private Button btn_back;
	private ImageView btn_next;
	private Button btn_next2;
	private Button btn_confirm;
	private LinearLayout linearlayout_search_way;
	private LinearLayout linearlayout_countdown;
	private LinearLayout linearlayout_distance_tip;
	private LinearLayout linearlayout_distance_tip_full;
	private Button btn_guide_to_start_point, btn_guide_to_end_point;
	private TextView tv_plan_distance;
	private LinearLayout linearlayout_chat_to_service_client;
	private LinearLayout linearLayout_service_client_message;
	private LinearLayout linearLayout_voice_message;
	private LinearLayout linearLayout_text_message;
	private ImageView img_connect_call, img_connect_passenger;
	private TextView tv_service_client_message;
	private TextView tv_passenger_name;
	private TextView tv_order_type;
	private TextView tv_order_id;// 订单编号
	private TextView tv_order_date;
	private TextView tv_start_address;
	private TextView tv_end_address;

	private LinearLayout linearLayout_airport;

	private Button btn_show_map;

	/**
	 * Message codes posted through ycHandler and dispatched in onUiWorkerSuccess;
	 * MSG_UPDATE_CONFIRM_BTN carries a Boolean in obj that enables or disables the confirm button.
	 */
	private final int MSG_UPDATE_CONFIRM_BTN = 0x111;
	private final int MSG_UPDATE_ENABLE_CONFIRM_BTN = 0x222;
	private final int MSG_UPDATE_CHAT_VIEW = 0x333;
	private final int MSG_UPDATE_TIME_DIFF = 0x444;
	private final int MSG_UPDATE_KEFU_LAST_WORDS = 0x555;
	private final int MSG_UPDATE_MAP = 0x666;
	private final int MSG_GETITEM_ORDER = 0x777;

	private TextView tv_flight;

	private LinearLayout linearLayout_tip_sheet;
	private TextView tv_tip_sheet;
	private RelativeLayout relativelayout_flight;
	/**
	 * Unread chat counts written by the worker thread in checkoutSqlNum; person_chat decides which
	 * badge drawable MSG_UPDATE_CHAT_VIEW puts on the passenger contact icon.
	 */
	private int person_chat = 0;
	private int system_chat = 0;

	private Context mContext;

	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog: START confirms departure with
	 * the passenger, ARRIVE confirms arrival at the requested location.
	 */
	private final static int START = 33;
	private final static int ARRIVE = 22;

	private ChatObserver mChatObserver;
	private DataObserver orderDataObserver;

	/**
	 * The order on screen. Most handlers use it directly, so initOrderEntry must load it before
	 * the user can interact.
	 */
	private OrderEntry orderEntry;
	private ArrayList<OrderEntry> orderEntryList;
	/**
	 * Order id used to reload orderEntry from the provider when the field is null;
	 * MSG_GETITEM_ORDER sets it from the loaded entry.
	 */
	private long order_id;
	private ZentafenProviderData providerData;

	/**
	 * Request code for the far-away map screens; a RESULT_OK reply completes the arrival step in
	 * onActivityResult.
	 */
	private final int REQUEST_LOCATION_CONFIRM = 1;

	private Button btn_flight_detail;

	/**
	 * Launch origin read from COME_KEY; only the message and notification origins cause an order
	 * to be loaded.
	 */
	private String source;

	/**
	 * routePlanSearch plans the whole trip from start to end point once per load;
	 * mapRoutePlanSearch plans from the current position and is replaced on each map refresh. Both
	 * are destroyed in onDestroy.
	 */
	private RoutePlanSearch routePlanSearch;
	private RoutePlanSearch mapRoutePlanSearch;

	/**
	 * Pending status change built by makeCacheEntry; the order is written back only when the
	 * provider accepts this entry.
	 */
	private CacheEntry cacheEntry;

	private ImageView img_charge;
	private ImageView img_credit;
	private ImageView img_ishead;// 头像

	private LinearLayout linearLayout_map_cover;// 地图覆盖层
	private LinearLayout linearLayout_full_screen_map;
	private TextView tv_map_tip, tv_map_tip_full;
	private Button btn_map_navigation, btn_map_navigation_full;
	private LinearLayout linearLayout_passenger_message;

	private TextView tv_passenger_favor;
	private LinearLayout linearlayout_passenger_favor;

	private TextView tv_countdown;
	private RelativeLayout from_audio_layout;// 语音布局
	private TextView tv_from_play_icon;// 播放按钮
	/**
	 * True once the voice file exists locally; taps on the play icon are ignored while it is
	 * false. Set by updateView or by the download callback in GetMediaFile.
	 */
	private boolean audioEnable = false;
	private AnimationDrawable animi_drawable;
	private final int MSG_MEDIA_FILE_DOWNLOAD_ERROR = 10;
	/**
	 * Local path of the passenger's voice message; empty until the file is found on disk or
	 * downloaded.
	 */
	private String media_file_path = "";
	MediaPlayer mediaPlayer = null;
	private TextView tv_navigation;

	private ScrollView scrollView;
	/**
	 * Handler wrapper obtained from ZentafenHandler; its UI messages arrive in onUiWorkerSuccess,
	 * and its looper is quit in onDestroy.
	 */
	private ZentafenHandler ycHandler = null;

	/**
	 * Completes the arrival step after a far-away map screen returns RESULT_OK. The status is set
	 * to READY first so makeCacheEntry records the Arrive operation. If no cache entry is made or
	 * the provider rejects it, the status falls back to NOTSTARTED and nothing is saved. On
	 * success the button becomes the start button and the map refresh runs at once, so the route
	 * target switches to the end point.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOCATION_CONFIRM && resultCode == RESULT_OK) {

			// orderEntry can be null if the activity was recreated; it is reloaded by order_id,
			// and the screen closes when the order no longer exists.
			if (orderEntry == null) {
				orderEntry = providerData
						.getOrderEntryById(String.valueOf(order_id));
			}

			if (orderEntry == null) {
				finish();

			} else {
				orderEntry.setStatus(OrderStatus.READY.getValue());
				setNaviButtonState(false);

				cacheEntry = ZentafenProviderData.getInStance(this)
						.makeCacheEntry(orderEntry, OrderTaskService.OpStatus.Arrive, null);

				if (cacheEntry == null) {
					orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
				} else {
					if (providerData.setCacheEntry(cacheEntry)) {
						orderEntry.setLast_modify_time(DateUtil
								.getSystemTime(this));
						providerData.SetOrderEntry(orderEntry);

						btn_confirm.setText(getString(R.string.start));
						btn_confirm
								.setBackgroundResource(R.drawable.xml_common_blue_btn);
						tv_title.setText(OrderStatus.READY.toString());
						ycHandler.executeUiTask(MSG_UPDATE_MAP);
						resetMapWidget();
					} else {
						orderEntry
								.setStatus(OrderStatus.NOTSTARTED.getValue());
					}
					// Runs after the cache step whether or not the entry was stored, so the menu
					// follows the final status and the praise dialog is offered either way.
					updateMoreMenu();
					displayPraiseNoteDialog();
				}

			}
		}
	}

	/**
	 *
	 * 展示好评说明弹框
	 */
	private void displayPraiseNoteDialog() {
		// Skips the dialog only when the driver's good-comment rate is exactly the string "100".
		// With no driverCheckEntry, an empty rate or any other value such as "99.5", the dialog is
		// shown and its countdown started.
		if (ZentafenApplication.driverCheckEntry != null) {
			if (!TextUtils.isEmpty(ZentafenApplication.driverCheckEntry
					.getGood_comment_rate())
					&& "100".equals(ZentafenApplication.driverCheckEntry
							.getGood_comment_rate())) {
				return;
			}
		}
		PraiseNoteDialog praiseNoteDialog = new PraiseNoteDialog(this);
		praiseNoteDialog.show();
		praiseNoteDialog.startCountdown();
	}

	/**
	 * Order matters here: the handler must exist and the views must be found before
	 * initOrderEntry, because updateView posts handler messages and writes to views; providerData
	 * must be set too, since initOrderEntry may update the stored order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView and the title layout
		// set after it, or the window rejects the feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.order_waiting_start);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title2);
		ycHandler = ZentafenHandler.getInstance().nextTask(this);

		// 初始化导航引擎
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				new NavigationInitListener(), new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int arg0, String arg1) {
					}
				});

		Logger.eSuper("aaron", "aaron  this is oncreate");
		mContext = this;

		findView();
		providerData = ZentafenProviderData.getInStance(this);

		initOrderEntry(getIntent());

		// Starts the one-second countdown loop; each MSG_UPDATE_TIME_DIFF reposts itself in
		// onUiWorkerSuccess.
		ycHandler.executeUiTask(MSG_UPDATE_TIME_DIFF);

		// The chat observer gets no handler, so its onChange is not posted to the UI thread;
		// checkoutSqlNum only starts worker threads. The order observer uses the UI handler
		// because queryOrderData may call finish.
		mChatObserver = new ChatObserver(null);

		orderDataObserver = new DataObserver(ycHandler.getUiHandler());

		getContentResolver().registerContentObserver(ZentafenConfig.CHAT_URI,
				true, mChatObserver);
		getContentResolver().registerContentObserver(ZentafenConfig.ORDER_URI,
				true, orderDataObserver);

		// The first route refresh runs after one second; onUiWorkerSuccess then repeats it every
		// five minutes.
		ycHandler.executeUiTask(MSG_UPDATE_MAP, 1000L);

		// Keeps the screen on and lets this activity appear over the lock screen and turn the
		// display on.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Reloads the order from the new intent, then acquires a wake lock with ACQUIRE_CAUSES_WAKEUP
	 * to turn the screen on and disables the keyguard. The lock is released right after acquiring,
	 * so it only wakes the display and does not hold it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initOrderEntry(intent);
		PowerManager pMavager = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock mWakelock = pMavager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "");
		mWakelock.acquire();
		mWakelock.release();
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kk = km.newKeyguardLock("");
		kk.disableKeyguard();

	}

	/**
	 * Recounts unread chat each time the screen returns to the foreground, for example after
	 * leaving the chat screen, and marks navigation mode as off.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkoutSqlNum();
		BNavigatorActivity.isInNaviMode=false;

	}

	/**
	 * Releases what the activity started: both content observers, the media player, both route
	 * searches and the handler loop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mChatObserver != null) {
			getContentResolver().unregisterContentObserver(mChatObserver);
		}

		if (orderDataObserver != null) {
			getContentResolver().unregisterContentObserver(orderDataObserver);
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		if (routePlanSearch != null) {
			routePlanSearch.destroy();
		}
		if (mapRoutePlanSearch != null) {
			mapRoutePlanSearch.destroy();
		}

		if (ycHandler != null) {
			// The map refresh, the countdown and the confirm-button unlock are delayed or
			// self-rescheduling messages. They are removed before the looper quits.
			ycHandler.removeUiMessage(MSG_UPDATE_MAP);
			ycHandler.removeUiMessage(MSG_UPDATE_TIME_DIFF);
			ycHandler.removeUiMessage(MSG_UPDATE_CONFIRM_BTN);
			ycHandler.quitLooper();
		}

	}

	/**
	 * Back is routed through the back button's click case, so when the full-screen map is open the
	 * first press returns to the detail view instead of closing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btn_back.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Binds every view and click listener once; must run before updateView or any handler message
	 * touches these fields. The play icon receives its animation drawable here so playback can
	 * start it later.
	 */
	private void findView() {

		tv_passenger_name = (TextView) findViewById(R.id.tv_passenger_name);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_order_date = (TextView) findViewById(R.id.tv_order_start_time);
		linearLayout_passenger_message = (LinearLayout) findViewById(R.id.linearlayout_passenger_message);
		linearLayout_service_client_message = (LinearLayout) findViewById(R.id.linearlayout_service_client_message);
		linearLayout_service_client_message.setOnClickListener(this);
		linearLayout_airport = (LinearLayout) findViewById(R.id.linearlayout_airport);
		img_ishead = (ImageView) findViewById(R.id.img_ishead);
		tv_title = (TextView) findViewById(R.id.title);
		btn_back = (Button) findViewById(R.id.back);
		btn_next = (ImageView) findViewById(R.id.next);
		// btn_next opens the menu that includes reassignment and btn_next2 goes straight to online
		// support; updateMoreMenu later shows exactly one of them.
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(this);
		btn_next2 = (Button) findViewById(R.id.next2);
		btn_next2.setOnClickListener(this);
		btn_next2.setVisibility(View.INVISIBLE);
		btn_back.setOnClickListener(this);
		btn_back.setText(getString(R.string.back));
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		linearLayout_airport.setOnClickListener(this);
		btn_show_map = (Button) findViewById(R.id.btn_show_map);
		btn_show_map.setOnClickListener(this);

		tv_flight = (TextView) findViewById(R.id.tv_flight);
		tv_tip_sheet = (TextView) findViewById(R.id.tv_tip_sheet);
		linearLayout_tip_sheet = (LinearLayout) findViewById(R.id.linearlayout_tip_sheet);
		linearlayout_chat_to_service_client = (LinearLayout) findViewById(R.id.linearlayout_chat_to_service_client);
		linearlayout_chat_to_service_client.setOnClickListener(this);

		relativelayout_flight = (RelativeLayout) findViewById(R.id.layout_flight_no);
		linearlayout_passenger_favor = (LinearLayout) findViewById(R.id.linearlayout_passenger_favor);
		tv_passenger_favor = (TextView) findViewById(R.id.tv_passenger_favor);
		btn_guide_to_start_point = (Button) findViewById(R.id.btn_guide_to_start_point);
		btn_guide_to_start_point.setOnClickListener(this);

		btn_guide_to_end_point = (Button) findViewById(R.id.btn_guide_to_end_point);
		btn_guide_to_end_point.setOnClickListener(this);
		linearlayout_search_way = (LinearLayout) findViewById(R.id.linearlayout_search_way);
		tv_plan_distance = (TextView) findViewById(R.id.tv_plan_distance);

		linearlayout_countdown = (LinearLayout) findViewById(R.id.linearlayout_service_time_countdown);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);

		// 乘客留言，电话，聊天
		tv_service_client_message = (TextView) findViewById(R.id.tv_service_client_message);

		linearLayout_voice_message = (LinearLayout) findViewById(R.id.linearlayout_voice_message);
		linearLayout_text_message = (LinearLayout) findViewById(R.id.linearlayout_text_message);
		from_audio_layout = (RelativeLayout) findViewById(R.id.from_audio_layout);
		tv_from_play_icon = (TextView) findViewById(R.id.from_playing_icon);

		from_audio_layout.setOnClickListener(this);
		tv_from_play_icon.setOnClickListener(this);

		tv_passenger_message = (TextView) findViewById(R.id.tv_passenger_message);
		img_connect_call = (ImageView) findViewById(R.id.img_connect_call);
		img_connect_call.setOnClickListener(this);
		img_connect_passenger = (ImageView) findViewById(R.id.img_connect_passenger);
		img_connect_passenger.setOnClickListener(this);

		animi_drawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.anim_chat_voice_gif_from);
		tv_from_play_icon.setBackgroundDrawable(animi_drawable);

		btn_flight_detail = (Button) findViewById(R.id.btn_flight_detail);
		btn_flight_detail.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		linearLayout_map_cover = (LinearLayout) findViewById(R.id.linearlayout_map_cover);
		linearLayout_full_screen_map = (LinearLayout) findViewById(R.id.linearlayout_full_screen_map);
		linearLayout_map_cover.setOnClickListener(this);

		btn_map_navigation = (Button) findViewById(R.id.btn_map_navigation);
		btn_map_navigation_full = (Button) findViewById(R.id.btn_map_navigation_full);
		btn_map_navigation.setOnClickListener(this);
		btn_map_navigation_full.setOnClickListener(this);

		tv_map_tip = (TextView) findViewById(R.id.tv_map_tip);
		tv_map_tip_full = (TextView) findViewById(R.id.tv_map_tip_full);

		linearlayout_distance_tip = (LinearLayout) findViewById(R.id.linearlayout_distance_tip);
		linearlayout_distance_tip_full = (LinearLayout) findViewById(R.id.linearlayout_distance_tip_full);

		img_charge = (ImageView) findViewById(R.id.img_charge);
		img_credit = (ImageView) findViewById(R.id.img_credit);
		tv_navigation = (TextView) findViewById(R.id.tv_navigation);
		// Hidden until a pickup-distance result arrives for an order inside the departure window.
		tv_navigation.setVisibility(View.GONE);
	}

	/**
	 * Loads the order only for the message and notification origins; any other source leaves
	 * orderEntry unchanged. A notification for an order already STARTED closes this screen, and a
	 * STARTED order opens StartedTravelActivity with the entry. The view is then filled, an ASAP
	 * order not yet departing enters onTheWay, the trip-length search starts, and the tip is
	 * marked as shown.
	 */
	private void initOrderEntry(Intent intent) {
		source = intent.getStringExtra(ZentafenConfig.COME_KEY);
		if (source.equals(ZentafenConfig.DETAILS_MESSAGE_COME)
				|| source.equals(ZentafenConfig.DETAILS_NOTIFY_COME)) {

			// The id defaults to 0 when the extra is absent; with no matching row orderEntry is
			// null and the screen finishes.
			Long order_id = intent.getLongExtra("order_id", 0);
			orderEntry = ZentafenProviderData.getInStance(mContext)
					.getOrderEntryById(String.valueOf(order_id));

			if (orderEntry != null) {
				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()
						&& source.equals(ZentafenConfig.DETAILS_NOTIFY_COME)) {
					finish();
				}
				// 有时订单状态为已开始状态，需要跳转
				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
					tv_title.setText(OrderStatus.STARTED.toString());

					Intent it = new Intent(this, StartedTravelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(ZentafenConfig.ORDER_ENTRY_KEY,
							orderEntry);
					it.putExtras(bundle);
					startActivity(it);
					this.finish();

				}
				updateView(orderEntry);

				// An ASAP order that has not departed goes straight into onTheWay, which may start
				// departure without a tap when it has no bad-comment tags.
				if (1 == orderEntry.getAsap()
						&& orderEntry.getIs_starting() == 0) {
					onTheWay();
				}
				Logger.e(TAG, "initOrderEntry3");
				getDistance();
				Logger.e(TAG, "initOrderEntry4");

				// A tip_show_times of 0 means the tip was never shown; storing 1 keeps it from
				// being shown again for this order.
				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED
						.getValue() && orderEntry.getTip_show_times() == 0) {

					orderEntry.setTip_show_times(1);// 不再显示
					providerData.updateOrderEntry(orderEntry);

				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Reassignment is offered only while the order is NOTSTARTED with is_starting 0 or 1; then the
	 * menu button btn_next is visible. In every other case only btn_next2 appears, which opens
	 * online support directly. Example: a READY order shows btn_next2.
	 */
	private void updateMoreMenu() {
		boolean showReassignment = false;
		if (orderEntry.getIs_starting() == 0
				&& orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {// “易约单"未确认
			showReassignment = true;

		} else {
			if (orderEntry.getIs_starting() == 1
					&& orderEntry.getStatus() == OrderStatus.NOTSTARTED
							.getValue()) {
				showReassignment = true;

			}

		}

		if (showReassignment) {
			btn_next.setVisibility(View.VISIBLE);
			btn_next2.setVisibility(View.INVISIBLE);
		} else {
			btn_next.setVisibility(View.INVISIBLE);
			btn_next2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches each click by view id. Most cases read orderEntry directly, so they rely on an
	 * order being loaded.
	 */
	@Override
	public void onClick(View view) {

		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		// Navigation to the pickup point starts only while the order is NOTSTARTED; after arrival
		// these buttons are hidden by setNaviButtonState(false).
		case R.id.btn_map_navigation:
		case R.id.btn_map_navigation_full:

			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_service_order_getready_4");
			if (orderEntry != null) {
				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
					BDMapUtil.startNavi(this, 1, orderEntry,
							null);
				}
			}
			break;
		case R.id.img_connect_passenger:
			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_service_order_getready_5");
			chatWithPassenger();
			break;

		// ACTION_DIAL opens the dialer prefilled with the passenger contact; the call itself still
		// needs the user's confirmation.
		case R.id.img_connect_call:
			Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+orderEntry.getPassenger_contact()));
			startActivity(intentCall);
			break;

		// Main button flow: GPS must be on. An order not yet departing runs onTheWay. Otherwise,
		// if any stored order is already STARTED, a toast says a service is under way; a
		// NOTSTARTED order runs the arrival step; a READY order asks for start confirmation
		// through the START dialog.
		case R.id.btn_confirm:
			if (!CommonUtil.gpsProviderEnabled(this)) {
				CommonUtil.showGpsDialog(this, getResources().getString(
						R.string.gps_arrive_and_start));

			} else {

				if (orderEntry.getIs_starting() == 0) {
					onTheWay();

				} else {
					if (isStarted()) {
						Toast.makeText(this,
								getString(R.string.has_service_started_tip), Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (orderEntry != null) {
						if (orderEntry.getStatus() == OrderStatus.NOTSTARTED
								.getValue()) {
							if (orderEntry == null) {
								orderEntry = providerData
										.getOrderEntryById(String
												.valueOf(order_id));
							}

							if (orderEntry == null) {
								finish();

							} else {

								CommonUtil
										.MobclickAgentEvent(this,
												"v36_page_service_order_depart_3");

								// Arrival is checked against distance. Above 500 the driver
								// confirms the location on a full map screen, which returns
								// through onActivityResult; at 500 or below the arrival is
								// recorded right here. Example: 820 opens the far-away map, 300
								// marks READY at once.
								double distance = BDMapUtil
										.getDistance(orderEntry);
								if (distance > 500.0) {
									Intent it = new Intent();

									// Overseas regions use the Google-map screen; otherwise any
									// open Baidu map screen is told to close before the Baidu
									// version opens.
									if (RegionEntry.isOverSeas()) {
										it.setClass(this,
												FarAwayGoogleMapActivity.class);

									} else {

										BDMapUtil
												.sendCloseMapBroadcast(ServiceOrderDetailActivity.this);

										it.setClass(this,
												FarAwayBaiduMapActivity.class);

									}
									it.putExtra(ZentafenConfig.ORDER_ENTRY_KEY,
											(Serializable) orderEntry);
									startActivityForResult(it,
											REQUEST_LOCATION_CONFIRM);

								} else {

									// 好评引导
									displayPraiseNoteDialog();

									// READY is set before makeCacheEntry so the entry reflects the
									// new state; each failure path below restores NOTSTARTED so
									// the screen and storage agree.
									orderEntry.setStatus(OrderStatus.READY
											.getValue());
									updateMoreMenu();
									setNaviButtonState(false);

									cacheEntry = ZentafenProviderData
											.getInStance(this).makeCacheEntry(
													orderEntry,
													OrderTaskService.OpStatus.Arrive,
													null);

									if (cacheEntry == null) {
										orderEntry
												.setStatus(OrderStatus.NOTSTARTED
														.getValue());
									} else {
										if (providerData.setCacheEntry(cacheEntry)) {
											orderEntry
													.setLast_modify_time(DateUtil
															.getSystemTime(this));
											providerData
													.SetOrderEntry(orderEntry);
											btn_confirm
													.setText(getString(R.string.start));
											btn_confirm
													.setBackgroundResource(R.drawable.xml_common_blue_btn);
											tv_title.setText(OrderStatus.READY
													.toString());
											// Refreshing the map now switches the route search to
											// the end point, because updateMapAndDistance picks
											// its target from the READY status.
											ycHandler
													.executeUiTask(MSG_UPDATE_MAP);
											resetMapWidget();
										} else {
											orderEntry
													.setStatus(OrderStatus.NOTSTARTED
															.getValue());
										}
									}

								}

							}
						} else if (orderEntry.getStatus() == OrderStatus.READY
								.getValue()) {
							showDialog(START);
						}
					}

				}
			}
			break;

		case R.id.from_audio_layout:
		case R.id.from_playing_icon:

			// A tap toggles playback: the first tap creates the player, later taps pause or resume
			// it. Nothing happens while audioEnable is false.
			if (audioEnable) {
				if (mediaPlayer == null) {
					playMedia(media_file_path);
				} else {
					if (mediaPlayer.isPlaying()) {
						pause();
						tv_from_play_icon
								.setBackgroundDrawable(animi_drawable);
						animi_drawable.stop();
						animi_drawable = (AnimationDrawable) getResources()
								.getDrawable(R.drawable.anim_chat_voice_gif_from);
						tv_from_play_icon
								.setBackgroundDrawable(animi_drawable);
					} else {
						continueToPlay();
					}
				}
			}
			break;

		case R.id.linearlayout_show_map:
		case R.id.btn_show_map:

			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_service_order_getready_3");
			// Opens the map for the whole order. Navi mode 3 is passed only to the Google-map
			// screen; the Baidu screen gets the order alone.
			if (RegionEntry.isOverSeas()) {

				Intent intent = new Intent(this, ShowGGMapActivity.class);
				intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY,
						(Serializable) orderEntry);
				intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 3);
				startActivity(intent);

			} else {

				BDMapUtil.sendCloseMapBroadcast(this);

				Intent it = new Intent(this, ShowBDMapActivity.class);
				it.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
				startActivity(it);

			}

			break;

		// The small map opens full screen, except for a NOTSTARTED order that is already
		// departing, where the tap is only logged. The confirm text then switches to its
		// navigation variant for an order not yet departing or a READY order.
		case R.id.linearlayout_map_cover:

			if (orderEntry.getIs_starting() == 0) {
				CommonUtil.MobclickAgentEvent(this,
						"v36_page_service_order_depart_2");
			}
			if (orderEntry.getIs_starting() == 1) {
				CommonUtil.MobclickAgentEvent(this,
						"v36_page_service_order_getready_2");
			}

			if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()
					&& orderEntry.getIs_starting() == 1) {
				CommonUtil.MobclickAgentEvent(this,
						"v36_page_service_order_getready_5");

				return;
			}

			scrollView.setVisibility(View.GONE);
			linearLayout_full_screen_map.setVisibility(View.VISIBLE);

			if (orderEntry.getIs_starting() == 0
					&& orderEntry.getStatus() == OrderStatus.NOTSTARTED
							.getValue()) {
				btn_confirm
						.setText(getString(R.string.start_immediately_with_navigation));
			} else if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {
				btn_confirm.setText(getString(R.string.start_with_navigation));
			}
			break;

		case R.id.btn_flight_detail:
		case R.id.linearlayout_airport:// 飞行详情

			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_service_order_getready_2");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Without a flight number a general flight page opens; with one, the flight number and
			// the date string from time_from fill the two %s placeholders of the flight-specific
			// address.
			String url = "http://wap.feeyo.com/";

			if (!CommonUtil.isEmpty(orderEntry.getFlight())) {

				url = "http://m.veryzhun.com/beta/order.asp?FlightNo=%s&FlightDate=%s";

				url = String.format(
						url,
						orderEntry.getFlight(),
						DateUtil.secondToStringD(orderEntry
								.getTime_from()));

			}
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);

			break;

		// Shows the route to the pickup point with navi mode 1; the end-point case below uses mode
		// 2. Both pick the map screen by region in the same way as btn_show_map.
		case R.id.btn_guide_to_start_point:

			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_service_order_getready_4");
			// 查看前往上车点

			if (RegionEntry.isOverSeas()) {

				Intent it = new Intent(this, ShowGGMapActivity.class);
				it.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
				it.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 1);
				startActivity(it);

			} else {

				BDMapUtil.sendCloseMapBroadcast(this);

				Intent it = new Intent(this, ShowBDMapActivity.class);
				it.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
				it.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 1);
				startActivity(it);

			}

			break;

		case R.id.btn_guide_to_end_point:

			// 查看前往下车点

			if (RegionEntry.isOverSeas()) {

				Intent it = new Intent(this, ShowGGMapActivity.class);
				it.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
				it.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
				startActivity(it);

			} else {

				BDMapUtil.sendCloseMapBroadcast(this);

				Intent it = new Intent(this, ShowBDMapActivity.class);
				it.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
				it.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
				startActivity(it);

			}
			break;
		// Support chat needs a network connection. Without a stored system chat id, a session is
		// created first and the chat opens from its callback with is_crm 1.
		case R.id.linearlayout_chat_to_service_client:// 跟客服聊天
		case R.id.linearlayout_service_client_message:

			CommonUtil.MobclickAgentEvent(this,
					"v30_page_service_order_getready_2");
			if (NetUtil.isNetConnected(this)) {
				if (orderEntry != null) {

					if (TextUtils.isEmpty(orderEntry.getChat_id_system())) {
						ZentafenProgress.showProgress(this, "正在为您连接客服...");
						creatSystemChatId(orderEntry.getId());
					} else {
						initChatActivity(1);
					}
				}
			} else {

				toastMsg("请检测您的网络");
			}

			break;
		// A GONE scrollView means the full-screen map is showing; back then restores the detail
		// view, the title and the non-navigation button text instead of closing.
		case R.id.back:

			if (scrollView.getVisibility() == View.GONE) {

				linearLayout_full_screen_map.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);

				btn_back.setText(getString(R.string.back));
				tv_title.setText(getOrderStatusString(orderEntry.getStatus()));
				if (orderEntry.getIs_starting() == 0
						&& orderEntry.getStatus() == OrderStatus.NOTSTARTED
								.getValue()) {
					btn_confirm
							.setText(getString(R.string.start_immediately));
					tv_title.setText(getString(R.string.ready_for_go));
				} else if (orderEntry.getStatus() == OrderStatus.READY
						.getValue()) {
					btn_confirm.setText(getString(R.string.start));
				}

			} else {
				finish();
			}
			break;
		// Goes straight to the online support page for this order id.
		case R.id.next2:
			CommonUtil.ToNtalkerPage(ServiceOrderDetailActivity.this, "", orderEntry.getId()+"");
			break;
		// Shows the top-right menu under the title bar: contentTop is the top offset of the
		// content view, so the popup sits just below the title.
		case R.id.next:
			TopRightMenu popupWindow = new TopRightMenu(this,
					new TopRightMenu.OnLineCustomerListener() {
						@Override
						public void onOnlineCustomerClick() {
							CommonUtil.ToNtalkerPage(ServiceOrderDetailActivity.this, "", orderEntry.getId()+"");
						}
					}, new TopRightMenu.ReassignmentApplyListener() {
						@Override
						public void onReassignmentApplyClick() {
							getReassignmentApplyContent(orderEntry.getId()+"");
						}
					});
			int contentTop = getWindow().findViewById(android.R.id.content).getTop();
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, contentTop);
			break;
		}
	}

	/**
	 *
	 * 获取改派申请文本
	 */
	private void getReassignmentApplyContent(final String orderId) {
		// Fetches the reassignment text for the order and shows the apply dialog with it. Returns
		// early without network or with an empty id. The progress indicator is closed in both
		// callbacks; only code 200 with a msg object opens the dialog, while other codes and the
		// fail callback show the network tip.
		if (!CommonUtil.isNetAvaliable(this)) {
			toastMsg(R.string.network_tip);
			return;
		}
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		ZentafenProgress.showProgress(this, "");
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void success(JSONObject result, String resultStr) {
				super.success(result, resultStr);
				ZentafenProgress.closeProgress();
				try {
					// A malformed body throws JSONException, which is only printed; no dialog or
					// toast follows, though the progress is already closed.
					if (result.getInt("code") == 200) {
						JSONObject msg = result.getJSONObject("msg");
						String description = msg.optString("description");
						ReassignmentApplyManeger.createReassignmentApplyDialog(ServiceOrderDetailActivity.this, description, orderId, null);
					}else {
						toastMsg(R.string.network_tip);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String resultStr) {
				super.fail(resultStr);
				ZentafenProgress.closeProgress();
				toastMsg(R.string.network_tip);
			}
		}.url(ZentafenConfig.URL_GET_GETDISPATCHCONTENT).method(NR.Method.GET).doWork();

	}

	/**
	 * Starts the departure flow after checking for unfilled orders. When the order has bad-comment
	 * tags, a dialog lists them and departure waits for its OK button; with no tags or an empty
	 * JSON array, doStartImamediately runs at once. If the tag string is not valid JSON, the
	 * exception is printed and departure does not start.
	 */
	private void onTheWay() {
		// 有未填写订单
		PayForSuccessActivity.unfilledOrdersDialog(this);

		CommonUtil.MobclickAgentEvent(this, "v36_page_service_order_depart_3");

		// The dialog is built up front but shown only when there are tags; its OK button dismisses
		// it first and then departs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View bad_comment_tags_view = LayoutInflater.from(getBaseContext())
				.inflate(R.layout.view_bad_comment_tags, null);
		Button ok = (Button) bad_comment_tags_view
				.findViewById(R.id.btn_confirm_bill_ok);
		final AlertDialog aDialog = builder.create();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				aDialog.dismiss();
				doStartImamediately();
			}
		});
		Logger.e(TAG,
				"getBad_comment_tags : " + orderEntry.getBad_comment_tags());
		if (TextUtils.isEmpty(orderEntry.getBad_comment_tags())) {
			doStartImamediately();
		} else {
			try {
				JSONArray tagsArray = NBSJSONArrayInstrumentation.init(orderEntry.getBad_comment_tags());
				if (tagsArray.length() > 0) {
					parseBadCommentTags(tagsArray, bad_comment_tags_view);
					aDialog.setView(bad_comment_tags_view, 0, 0, 0, 0);
					aDialog.show();
				} else {
					doStartImamediately();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CommonUtil.MobclickAgentEvent(this, "v37_page_dialog_service_tip");
	}

	/**
	 * Opens passenger chat with is_crm 0. Online with no stored passenger chat id, a session is
	 * requested first and the chat opens from its callback; offline, the chat opens directly with
	 * whatever id is stored.
	 */
	public void chatWithPassenger() {
		if (NetUtil.isNetConnected(this)) {
			if (orderEntry != null) {
				if (TextUtils.isEmpty(orderEntry.getChat_id_passengers())) {
					Log.e(TAG, "1");
					ZentafenProgress.showProgress(this, "正在为您连接乘客...");
					Log.e(TAG, "1.5");
					getChatId(0, orderEntry.getId());
				} else {
					Log.e(TAG, "2");
					initChatActivity(0);
				}
			}
		} else {
			Log.e(TAG, "3");
			initChatActivity(0);
		}
	}

	/**
	 * Passes the whole order and the is_crm flag to the chat screen; the callers use 1 for the
	 * support chat and 0 for the passenger chat.
	 */
	private void initChatActivity(int is_crm) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", orderEntry);
		bundle.putInt("is_crm", is_crm);
		Log.e(TAG, "initChatActivity");
		startActivity(ZentafenConfig.ACTION_CHAT, bundle);
	}

	/**
	 * An empty or null name shows the anonymous label instead.
	 */
	private void initPassengerData(OrderEntry orderEntry) {

		String name = orderEntry.getPassenger_name();

		if (!TextUtils.isEmpty(name)) {
			tv_passenger_name.setText(name);
		} else {
			tv_passenger_name.setText("匿名");
		}

	}

	/**
	 * Fills every part of the detail screen from one order and recomputes the confirm button. It
	 * runs again after departure and on MSG_GETITEM_ORDER, so most sections set visibility both
	 * ways; the text and voice message sections are only ever turned on here.
	 */
	private void updateView(OrderEntry orderEntry) {

		initPassengerData(orderEntry);
		String orderTypeStr;
		if (orderEntry.getAsap() == 1) {
			orderTypeStr = getString(R.string.asap);
		} else {

			if (orderEntry.getType().getValue() == OrderType.ONE_DAY.getValue()) {
				orderTypeStr = orderEntry.getType().toString();
			} else {
				orderTypeStr = orderEntry.getType().toString();
			}
		}
		// The long-charter suffix is added only when the order is marked hard and the driver is
		// self-employed.
		if (orderEntry.getIs_hard_order() == 1
				&& ZentafenApplication.getApplication().getIsSelfEmployed() == 1) {
			tv_order_type.setText(orderTypeStr + "(长包车)");
		} else {
			tv_order_type.setText(orderTypeStr);
		}
		tv_order_id.setText(String.valueOf(orderEntry.getId()));
		tv_start_address.setText(StringUtil.subString(orderEntry
				.getPosition_start()));

		if (orderEntry.getPosition_end().equals("")) {
			tv_end_address.setText("无");
		} else {
			tv_end_address.setText(StringUtil.subString(orderEntry
					.getPosition_end()));
		}
		tv_order_date.setText(DateUtil.SecondToWeekDate_two(orderEntry
				.getTime_from()));

		if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
			btn_confirm.setText(getString(R.string.ready_to_serve));
		} else if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {
			btn_confirm.setText(getString(R.string.start));

		} else if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {

			btn_confirm.setText(getString(R.string.check_driving_status));
		}
		tv_title.setText(getOrderStatusString(orderEntry.getStatus()));

		// The airport section is hidden for every type other than FROM_AIRPORT and is not shown
		// again by this method.
		if (!(orderEntry.getType().getValue() == OrderType.FROM_AIRPORT
				.getValue())) {
			linearLayout_airport.setVisibility(View.GONE);
		}

		if (!CommonUtil.isEmpty(orderEntry.getFlight())) {

			relativelayout_flight.setVisibility(View.VISIBLE);

			tv_flight.setText(orderEntry.getFlight());

		} else {

			relativelayout_flight.setVisibility(View.GONE);
		}
		if (!CommonUtil.isEmpty(orderEntry.getTipsheet())) {
			tv_tip_sheet.setText(orderEntry.getTipsheet());
			linearLayout_tip_sheet.setVisibility(View.VISIBLE);
		} else {
			linearLayout_tip_sheet.setVisibility(View.GONE);
		}

		Logger.e(TAG, "orderEntry.getPassenger_favor():"
				+ orderEntry.getPassenger_favor());
		if (!CommonUtil.isEmpty(orderEntry.getPassenger_favor())) {
			tv_passenger_favor.setText(orderEntry.getPassenger_favor());
			linearlayout_passenger_favor.setVisibility(View.VISIBLE);

		} else {
			linearlayout_passenger_favor.setVisibility(View.GONE);
		}

		if (!CommonUtil.isEmpty(orderEntry.getGuset_book())) {
			linearLayout_passenger_message.setVisibility(View.VISIBLE);
			linearLayout_text_message.setVisibility(View.VISIBLE);
			tv_passenger_message.setText(orderEntry.getGuset_book());
		}

		// Voice message path: external storage under the package name when available, else the app
		// files directory. GetMediaFile writes to and reports the same path, so the two must stay
		// identical. A missing file starts a download on a new thread and leaves playback disabled
		// until it succeeds.
		if (!CommonUtil.isEmpty(orderEntry.getMedia_id())) {
			linearLayout_passenger_message.setVisibility(View.VISIBLE);
			linearLayout_voice_message.setVisibility(View.VISIBLE);

			String path;
			if (FileManager.sdCardIsAvailable()) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ getPackageName()
						+ "/"
						+ "chat_Voice_from/"
						+ orderEntry.getId()
						+ "/"
						+ orderEntry.getMedia_id() + ".amr";
			} else {
				path = getFilesDir().getAbsolutePath() + "/"
						+ orderEntry.getId() + "/" + orderEntry.getMedia_id()
						+ ".amr";
			}

			File file = new File(path);
			if (file.exists()) {
				media_file_path = path;
				audioEnable = true;

			} else {
				audioEnable = false;

				GetMediaFile mediaDownload = new GetMediaFile(orderEntry);
				new Thread(mediaDownload).start();
			}
		}

		// The remark is a JSON array; only the first element's msg is shown. A parse failure is
		// printed and the message view keeps its previous text.
		if (!CommonUtil.isEmpty(orderEntry.parseRemark())) {// 客服留言
			linearlayout_chat_to_service_client.setVisibility(View.GONE);
			linearLayout_service_client_message.setVisibility(View.VISIBLE);

			try {
				tv_service_client_message.setText(NBSJSONArrayInstrumentation.init(
						orderEntry.parseRemark()).getJSONObject(0)
						.getString("msg"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Confirm-button rules for NOTSTARTED orders: disable first, then a booked order is
		// enabled once its start time is within freezeTime. Example: timeSpan 5000 with freezeTime
		// 2000 disables now and posts an enable after 3000; timeSpan 1000 enables at once; a start
		// time already past also enables at once. NOTSTARTED ASAP orders are enabled immediately.
		if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {

			Message msg = new Message();
			msg.what = MSG_UPDATE_CONFIRM_BTN;
			msg.obj = false;
			ycHandler.executeUiTask(msg);
		}

		if (1 != orderEntry.getAsap()
				&& orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {

			long currentTime = DateUtil.getSystemTime(this);
			long startTime = orderEntry.getTime_from();
			long freezeTime = YcConfig.getInstance(this).getOrder_start_freeze_time();
			// Airport pickups use their own freeze window from YcConfig instead of the general
			// one.
			if (orderEntry.getType().getValue() == OrderType.FROM_AIRPORT.getValue()) {
				freezeTime = YcConfig.getInstance(this).getOrder_start_freeze_time_from_airport();
			}
			long timeSpan = startTime - currentTime;
			if (timeSpan > 0) {
				if (timeSpan < freezeTime) {
					Message msg = new Message();
					msg.what = MSG_UPDATE_CONFIRM_BTN;
					msg.obj = true;
					ycHandler.executeUiTask(msg);
				} else {// 大于freezeTime，则先把按钮冻住
					Message msg = new Message();
					msg.what = MSG_UPDATE_CONFIRM_BTN;
					msg.obj = false;
					ycHandler.executeUiTask(msg);
					// 过（timeSpan - freezeTime）时间后再启用按钮
					Message enableMsg = new Message();
					enableMsg.what = MSG_UPDATE_CONFIRM_BTN;
					enableMsg.obj = true;
					ycHandler.executeUiTask(enableMsg, timeSpan - freezeTime);
				}
			} else {// 如果约单时间小于当前时间，则启动start按钮
				Message msg = new Message();
				msg.what = MSG_UPDATE_CONFIRM_BTN;
				msg.obj = true;
				ycHandler.executeUiTask(msg);
			}
		} else if (1 == orderEntry.getAsap() && orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
			Message msg = new Message();
			msg.what = MSG_UPDATE_CONFIRM_BTN;
			msg.obj = true;
			ycHandler.executeUiTask(msg);
		}
		// An order not yet departing overrides the rules above: the button reads start-immediately
		// and is enabled, and pickup navigation stays hidden until doStartImamediately shows it.
		if (orderEntry.getIs_starting() == 0) {

			btn_confirm.setText(getString(R.string.start_immediately));
			Message msg = new Message();
			msg.what = MSG_UPDATE_CONFIRM_BTN;
			msg.obj = true;
			ycHandler.executeUiTask(msg);
			setNaviButtonState(false);
			tv_title.setText(getString(R.string.ready_for_go));
		}
		if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {
			setNaviButtonState(false);
		}

		updateMoreMenu();

		Logger.d(TAG, "user:" + orderEntry.getUser());
		try {

			// The user JSON decides the payment icon. With face pay supported, is_face_pay 1 shows
			// the charge icon and any other value the credit icon; without support both are
			// hidden. A missing key throws, and the icons keep their previous visibility.
			if (!TextUtils.isEmpty(orderEntry.getUser())) {

				JSONObject userJsonObject = NBSJSONObjectInstrumentation.init(orderEntry
						.getUser());
				if (userJsonObject != null) {
					int isSurportPay = userJsonObject
							.getInt("is_support_face_pay");
					int isFacePayString = userJsonObject.getInt("is_face_pay");
					Logger.d(TAG, "是否支持当面付:" + isSurportPay);
					Logger.d(TAG, "是否是当面付:" + isFacePayString);

					if (isSurportPay == 1) {

						if (orderEntry.getIs_yop() == 1) {
							if (isFacePayString == 1) {// 当面付

								img_charge.setVisibility(View.VISIBLE);
								img_credit.setVisibility(View.GONE);

							} else {
								img_credit.setVisibility(View.VISIBLE);
								img_charge.setVisibility(View.GONE);

							}

						} else {

							if (isFacePayString == 1) {// 当面付

								img_charge.setVisibility(View.VISIBLE);
								img_credit.setVisibility(View.GONE);

							} else {
								img_credit.setVisibility(View.VISIBLE);
								img_charge.setVisibility(View.GONE);

							}

						}

					} else {

						img_charge.setVisibility(View.GONE);
						img_credit.setVisibility(View.GONE);

					}

				}
			}
		} catch (JSONException e) {
		}

		// Applies the passenger avatar and preference view from the same user JSON string.
		UIUtils.passengerMessageHandler(this, img_ishead,
				linearlayout_passenger_favor, orderEntry.getUser());

	}

	/**
	 * Called every second. Once the start time has passed the countdown hides; within one hour
	 * before it, for a non-ASAP order, it shows minutes and seconds. Example: 754000 ms left gives
	 * diff 754, shown as 12:34; two hours left hides it.
	 */
	private void setTimeDiff() {

		if (orderEntry != null && linearlayout_countdown != null
				&& tv_countdown != null) {
			long currentTime = System.currentTimeMillis();
			long startTime = orderEntry.getTime_from();

			if (currentTime - startTime > 0) {
				linearlayout_countdown.setVisibility(View.GONE);

			} else {
				long diff;
				if (startTime - currentTime < (long) (1 * 60 * 60 * 1000)
						&& orderEntry.getAsap() != 1) {
					diff = (startTime - currentTime) / 1000;
					tv_countdown.setText(convertZeroFormat(diff / 60) + ":"
							+ convertZeroFormat((diff % 60)));
					linearlayout_countdown.setVisibility(View.VISIBLE);
				} else {
					linearlayout_countdown.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Pads to two digits: 5 becomes 05, 12 stays 12, and values of 100 or more print in full.
	 */
	private String convertZeroFormat(long diff) {
		return diff < 10 ? ("0" + diff) : ("" + diff);
	}

	/**
	 * Linear search over OrderStatus values; an unknown status gives an empty title.
	 */
	private String getOrderStatusString(int status) {

		OrderStatus[] values = OrderStatus.values();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].getValue() == status) {
					return values[i].toString();
				}
			}
		}

		return "";

	}

	/**
	 * Builds the dialogs opened by showDialog(START) and showDialog(ARRIVE). The positive-button
	 * listeners read the orderEntry field when clicked, and reload it by order_id when it is null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;

		switch (id) {

		case ARRIVE: {

			// Arrival confirmation: OK opens a second confirmation view, whose button runs the
			// same distance check and Arrive cache step as the main confirm button.
			dialog = new AlertDialog.Builder(this)
					.setTitle("到达指定地点")
					.setMessage("已到达乘客要求的地点？")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									if (orderEntry == null) {
										orderEntry = providerData
												.getOrderEntryById(String
														.valueOf(order_id));
									}

									if (orderEntry == null) {
										finish();

									} else {
										CommonUtil
												.MobclickAgentEvent(
														ServiceOrderDetailActivity.this,
														"v36_page_service_order_depart_3");

										AlertDialog.Builder builder = new AlertDialog.Builder(
												ServiceOrderDetailActivity.this);
										View check_billView = LayoutInflater
												.from(getBaseContext())
												.inflate(
														R.layout.view_check_confirm_km,
														null);
										Button ok = (Button) check_billView
												.findViewById(R.id.btn_confirm_bill_ok);
										final AlertDialog aDialog = builder
												.create();
										aDialog.setView(check_billView, 0, 0,
												0, 0);
										ok.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												NBSEventTrace
														.onClickEvent(view);
												aDialog.dismiss();

												double distance = BDMapUtil
														.getDistance(orderEntry);
												if (distance > 500.0) {
													Intent it = new Intent();

													if (RegionEntry
															.isOverSeas()) {
														it.setClass(
																ServiceOrderDetailActivity.this,
																FarAwayGoogleMapActivity.class);

													} else {

														BDMapUtil
																.sendCloseMapBroadcast(ServiceOrderDetailActivity.this);

														it.setClass(
																ServiceOrderDetailActivity.this,
																FarAwayBaiduMapActivity.class);

													}
													it.putExtra(
															ZentafenConfig.ORDER_ENTRY_KEY,
															(Serializable) orderEntry);
													startActivityForResult(it,
															REQUEST_LOCATION_CONFIRM);

												} else {
													orderEntry
															.setStatus(OrderStatus.READY
																	.getValue());
													setNaviButtonState(false);

													cacheEntry = ZentafenProviderData
															.getInStance(
																	ServiceOrderDetailActivity.this)
															.makeCacheEntry(
																	orderEntry,
																	OrderTaskService.OpStatus.Arrive,
																	null);

													if (cacheEntry == null) {
														orderEntry
																.setStatus(OrderStatus.NOTSTARTED
																		.getValue());
													} else {
														if (providerData
																.setCacheEntry(cacheEntry)) {
															orderEntry
																	.setLast_modify_time(DateUtil
																			.getSystemTime(ServiceOrderDetailActivity.this));
															providerData
																	.SetOrderEntry(orderEntry);
															btn_confirm
																	.setText(getString(R.string.start));
															btn_confirm
																	.setBackgroundResource(R.drawable.xml_common_blue_btn);
															tv_title.setText(OrderStatus.READY
																	.toString());
															ycHandler
																	.executeUiTask(MSG_UPDATE_MAP);
															resetMapWidget();
														} else {
															orderEntry
																	.setStatus(OrderStatus.NOTSTARTED
																			.getValue());
														}
													}

												}

											}
										});
										aDialog.show();
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		}
		case START: {

			// Start confirmation: the status moves to STARTED only if the Start cache entry is
			// made and stored. Then any open pickup map is closed, start and modify times are
			// saved, and StartedTravelActivity replaces this screen. Any failure or exception
			// reverts the status to READY, or closes the screen when the order cannot be reloaded.
			dialog = new AlertDialog.Builder(this)
					.setTitle("确认现在出发")
					.setMessage("乘客已上车 或 已等待10分钟？")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										if (orderEntry == null) {
											orderEntry = providerData
													.getOrderEntryById(String
															.valueOf(order_id));
										}
										if (orderEntry == null) {
											finish();
										} else {
											orderEntry
													.setStatus(OrderStatus.STARTED
															.getValue());

											cacheEntry = ZentafenProviderData
													.getInStance(
															ServiceOrderDetailActivity.this)
													.makeCacheEntry(
															orderEntry,
															OrderTaskService.OpStatus.Start,
															null);

											if (cacheEntry == null) {
												orderEntry
														.setStatus(OrderStatus.READY
																.getValue());

												return;

											} else {
												if (providerData
														.setCacheEntry(cacheEntry)) {

													// 关闭前往上车点地图
													BDMapUtil
															.sendCloseMapBroadcast(ServiceOrderDetailActivity.this);

													orderEntry
															.setStartDate(DateUtil
																	.getSystemTime(ServiceOrderDetailActivity.this));

													orderEntry
															.setLast_modify_time(DateUtil
																	.getSystemTime(ServiceOrderDetailActivity.this));

													providerData
															.SetOrderEntry(orderEntry);

													// 服务中不派发新订单后提示司机
													if (ZentafenApplication
															.getApplication()
															.isServiceNoNewOrder()) {
														toastMsg("您已设置了服务中不派发新订单");
														new DriverStatusUtil(
																ServiceOrderDetailActivity.this)
																.setBusy(true);
													}

													Intent it = new Intent(
															ServiceOrderDetailActivity.this,
															StartedTravelActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															ZentafenConfig.ORDER_ENTRY_KEY,
															orderEntry);
													// Tells StartedTravelActivity it was opened from
													// this detail screen.
													bundle.putBoolean(
															ZentafenConfig.JUMP_FROM_ORDERDETAIL_KEY,
															true);

													it.putExtras(bundle);
													startActivity(it);
													finish();
												} else {
													orderEntry
															.setStatus(OrderStatus.READY
																	.getValue());
												}
											}

										}
									} catch (Exception e) {

										e.printStackTrace();

										if (orderEntry == null) {
											orderEntry = providerData
													.getOrderEntryById(String
															.valueOf(order_id));
										}
										if (orderEntry == null) {
											finish();
										} else {
											orderEntry
													.setStatus(OrderStatus.READY
															.getValue());

										}

									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();

		}
			break;
		}

		return dialog;
	}

	/**
	 * Requests a support chat session for the order. On code 200 the id from msg (empty if absent)
	 * is stored in the chat_id_system column and on the entry, then the support chat opens. Any
	 * other code, a parse error or a failure only closes the progress indicator.
	 */
	private void creatSystemChatId(long order_id) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("service_order_id", order_id);

		CommonService.ICommonGetCallback getCallback = new CommonService.ICommonGetCallback() {
			@Override
			public void onCommonGetSuccess(JSONObject obj) {

				int code = 0;
				try {

					Logger.d(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());

					if (!obj.isNull("code"))
						code = obj.getInt("code");
					if (code == 200) {// 请求成功

						ZentafenProgress.closeProgress();
						String chat_id = obj.isNull("msg") ? "" : obj
								.getString("msg");

						ZentafenProviderData.getInStance(
								ServiceOrderDetailActivity.this)
								.upDateOrderEntryForChat("chat_id_system",
										chat_id, order_id);

						orderEntry.setChat_id_system(chat_id);

						initChatActivity(1);

					} else {
						ZentafenProgress.closeProgress();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ZentafenProgress.closeProgress();
				}

			}

			@Override
			public void onCommonGetFail(int errorCode, String errorMsg) {
				ZentafenProgress.closeProgress();
			}
		};

		CommonService commonService = new CommonService(this, getCallback,
				"GET");

		commonService.setRequestParams(ZentafenConfig.URL_CERAT_SESSION, params);

		commonService.execute("");
	}

	/**
	 * Same flow as creatSystemChatId for the passenger chat: code 200 stores the id under
	 * chat_id_passengers and opens the chat. The request always sends is_crm 0; the is_crm
	 * argument only goes to initChatActivity.
	 */
	private void getChatId(int is_crm, long order_id) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("service_order_id", order_id);
		params.put("is_crm", 0);

		CommonService.ICommonGetCallback getCallback = new CommonService.ICommonGetCallback() {
			@Override
			public void onCommonGetSuccess(JSONObject obj) {

				int code = 0;
				try {

					Logger.d(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());

					if (!obj.isNull("code"))
						code = obj.getInt("code");
					if (code == 200) {// 请求成功

						ZentafenProgress.closeProgress();
						String chat_id = obj.isNull("msg") ? "" : obj
								.getString("msg");

						ZentafenProviderData.getInStance(
								ServiceOrderDetailActivity.this)
								.upDateOrderEntryForChat("chat_id_passengers",
										chat_id, order_id);

						orderEntry.setChat_id_passengers(chat_id);

						initChatActivity(is_crm);

					} else {
						ZentafenProgress.closeProgress();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ZentafenProgress.closeProgress();
				}

			}

			@Override
			public void onCommonGetFail(int errorCode, String errorMsg) {
				ZentafenProgress.closeProgress();
			}
		};

		CommonService commonService = new CommonService(this, getCallback,
				"GET");

		commonService.setRequestParams(ZentafenConfig.URL_GET_SESSION, params);

		commonService.execute("");
	}

	/**
	 * Handles the UI messages posted through ycHandler and the route results DistanceCalc posts to
	 * the UI handler. The map and countdown cases repost themselves, so each runs as a loop until
	 * onDestroy removes them.
	 */
	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_MAP: {
			updateMapAndDistance();
			// 5 × 60 × 1000 = 300000 ms between route refreshes.
			ycHandler.executeUiTask(MSG_UPDATE_MAP, 5 * 60 * 1000L);
			break;
		}

		case MSG_MEDIA_FILE_DOWNLOAD_ERROR:

			linearLayout_voice_message.setVisibility(View.GONE);
			linearLayout_text_message.setVisibility(View.VISIBLE);
			tv_passenger_message
					.setText(getString(R.string.media_file_download_error));

			break;

		case MSG_UPDATE_TIME_DIFF:
			setTimeDiff();
			ycHandler.executeUiTask(MSG_UPDATE_TIME_DIFF, 1000L);
			break;
		case MSG_UPDATE_CONFIRM_BTN:
			// obj must be a Boolean: true enables the button with the blue background, false
			// disables it with the disabled background.
			Boolean obj = (Boolean) msg.obj;
			boolean status = obj;
			btn_confirm.setClickable(status);
			btn_confirm.setEnabled(status);
			if (status) {
				btn_confirm
						.setBackgroundResource(R.drawable.xml_common_blue_btn);
			} else {
				btn_confirm.setBackgroundResource(R.drawable.btn_confirm_disable);
			}
			break;
		case MSG_UPDATE_ENABLE_CONFIRM_BTN:
			btn_confirm.setClickable(true);
			btn_confirm.setEnabled(true);
			break;
		case MSG_UPDATE_CHAT_VIEW:
			// Only the passenger count changes the badge; system_chat is counted but not used
			// here.
			if (person_chat > 0) {
				img_connect_passenger.setBackgroundResource(R.drawable.xml_bg_btn_contact_passenger_point);
			} else {
				img_connect_passenger.setBackgroundResource(R.drawable.xml_bg_btn_contact_passenger_normal);
			}
			break;
		case MSG_UPDATE_KEFU_LAST_WORDS:
			linearlayout_chat_to_service_client.setVisibility(View.GONE);
			linearLayout_service_client_message.setVisibility(View.VISIBLE);

			tv_service_client_message.setText((String) msg.obj);
			break;
		// Trip length from getDistance; obj is the distance text, shown in kilometres.
		case DistanceCalc.MSG_UPDATE_WAY_DISTANCE:// 全程距离
			tv_plan_distance.setText("全程约" + (String) msg.obj + "公里");
			tv_plan_distance.setVisibility(View.VISIBLE);

			break;
		case DistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT:// 导航上车点的距离

			// Within the departure window (dateOffset up to 60) for an order not yet departing,
			// the planned distance in arg1 and minutes in arg2 are shown.
			if (DateUtil.dateOffset(System.currentTimeMillis(),
					orderEntry.getTime_from()) <= 60
					&& orderEntry.getIs_starting() == 0) {

				tv_navigation.setVisibility(View.VISIBLE);
				tv_navigation.setText(Html
						.fromHtml("导航规划：距您 <font color='#f68f55'> "
								+ String.valueOf(msg.arg1)
								+ "</font> 公里，约 <font color='#f68f55'> "
								+ String.valueOf(msg.arg2) + "</font> 分钟 "));
			}

			// Travel time is estimated as distance divided by 0.33 and cut to an int. Example:
			// arg1 5 gives 5 / 0.33 = 15.15, shown as 15 minutes.
			tv_map_tip.setText("距上车地点" + String.valueOf(msg.arg1)
					+ "km,约"
					+ (int) (Double.parseDouble(String.valueOf(msg.arg1).replace("约","").replace("km","")) / 0.33)
					+ "分钟");

			tv_map_tip_full.setText("距上车地点" + String.valueOf(msg.arg1)
					+ "km,约"
					+ (int) (Double.parseDouble(String.valueOf(msg.arg1).replace("约","").replace("km","")) / 0.33) + "分钟");

			break;
		case DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT:// 导航下车点的距离

			// Same estimate from the obj string after stripping 约 and km: "3.3km" becomes 3.3, and
			// 3.3 / 0.33 gives 10 minutes.
			tv_map_tip.setText("距下车地点" + (String) msg.obj

			+ "km,约"
					+ (int) ((Double.parseDouble(((String) msg.obj).replace("约", "").replace("km", "")) / 0.33))
					+ "分钟");

			tv_map_tip_full.setText("距下车地点" + (String) msg.obj
					+ "km,约"
					+ (int) ((Double.parseDouble(((String) msg.obj).replace("约", "").replace("km", "")) / 0.33))
					+ "分钟");

			break;
		// Repeats the loading steps of initOrderEntry for an order already in the field, also
		// recording its id in order_id; a null order closes the screen.
		case MSG_GETITEM_ORDER:
			if (orderEntry != null) {

				if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
					tv_title.setText(OrderStatus.STARTED.toString());
					Intent it = new Intent(this, StartedTravelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(ZentafenConfig.ORDER_ENTRY_KEY,
							orderEntry);
					it.putExtras(bundle);
					startActivity(it);
					this.finish();

				}

				order_id = orderEntry.getId();
				updateView(orderEntry);

				if (1 == orderEntry.getAsap()
						&& orderEntry.getIs_starting() == 0) {
					onTheWay();
				}

				getDistance();

				if (orderEntry.getStatus() == OrderStatus.NOTSTARTED
						.getValue() && orderEntry.getTip_show_times() == 0) {

					orderEntry.setTip_show_times(1);// 不再显示
					providerData.updateOrderEntry(orderEntry);

				}
				UIUtils.passengerMessageHandler(this, img_ishead,
						linearlayout_passenger_favor, orderEntry.getUser());

			} else {
				finish();

			}
			break;
		default:
			break;
		}

	}

	/**
	 * No worker-thread message is handled by this activity.
	 */
	@Override
	public void onWorkerSuccess(Message msg) {

	}

	/**
	 * Resets the counts, then two threads query the chat table for this order. The first counts
	 * unread rows by chat object, 1 for the passenger and 3 for the system, then posts
	 * MSG_UPDATE_CHAT_VIEW. The second keeps the last text row from object 3 in cursor order and
	 * posts it as support's last words when non-empty. Cursors are closed in finally even when the
	 * query throws.
	 */
	private void checkoutSqlNum() {

		person_chat = 0;
		system_chat = 0;
		// 查询未读会话信息
		new Thread() {

			Cursor cursor;

			public void run() {
				try {
					int personCount = 0;
					int systemCount = 0;
					cursor = mContext.getContentResolver().query(
							ZentafenConfig.CHAT_URI,
							null,
							"order_id = " + orderEntry.getId()
									+ " AND chat_read_state = 0", null, null);

					// Example: unread rows with objects 1, 1, 3 and 2 give personCount 2 and
					// systemCount 1; object 2 is not counted.
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						ChatEntity chatEntity;
						while (!cursor.isAfterLast()) {
							chatEntity = ChatEntity.parseCursor(cursor, 480);

							if (chatEntity.getChat_object() == 1) {
								personCount++;
							} else if (chatEntity.getChat_object() == 3) {
								systemCount++;
							}
							cursor.moveToNext();
						}
					}

					person_chat = personCount;
					system_chat = systemCount;
					ycHandler.executeUiTask(MSG_UPDATE_CHAT_VIEW);
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}.start();

		// 查询客服最后留言
		new Thread() {

			Cursor cursor;

			public void run() {
				try {
					cursor = mContext.getContentResolver().query(
							ZentafenConfig.CHAT_URI, null,
							"order_id = " + orderEntry.getId(), null, null);
					String lastWords = null;
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						ChatEntity chatEntity;
						while (!cursor.isAfterLast()) {
							chatEntity = ChatEntity.parseCursor(cursor, 480);

							if (chatEntity.getChat_object() == 3
									&& chatEntity.getChatType() == ChatEntity.TYPE_STR) {
								lastWords = chatEntity.getContent_str();
							}
							cursor.moveToNext();
						}
					}
					if (lastWords != null && !lastWords.equals("")) {
						Message msg = new Message();
						msg.what = MSG_UPDATE_KEFU_LAST_WORDS;
						msg.obj = lastWords;
						ycHandler.executeUiTask(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}.start();
	}

	/**
	 * Constructed with ycHandler's UI handler, so onChange is delivered through it and
	 * queryOrderData can finish the activity there.
	 */
	private class DataObserver extends ContentObserver {

		public DataObserver(Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			Logger.eSuper("aaron", "aaron  this is onChange");
			queryOrderData();
		}

	}

	/**
	 * Closes the screen when the stored list is null, when the current order is not in it, or when
	 * its stored copy is CANCELLED. With orderEntry null every row is skipped, isOrderInList stays
	 * false and the screen closes. Example: stored ids 5 and 9 with current order 7 finishes.
	 */
	private void queryOrderData() {

		OrderEntry orderEntryTemp;
		if (orderEntryList != null) {
			orderEntryList.clear();
			orderEntryList = null;
		}
		orderEntryList = ZentafenProviderData.getInStance(this)
				.getOrderEntryList();

		if (orderEntryList != null) {
			boolean isOrderInList = false;

			for (int i = 0; i < orderEntryList.size(); i++) {
				orderEntryTemp = orderEntryList.get(i);
				if (orderEntryTemp == null || orderEntry == null) {
					continue;
				}
				if (orderEntryTemp.getId() == orderEntry.getId()) {
					isOrderInList = true;
				}
				if (orderEntryTemp.getId() == orderEntry.getId()
						&& orderEntryTemp.getStatus() == OrderStatus.CANCELLED
								.getValue()) {
					finish();
				}
			}
			if (!isOrderInList) {
				finish();
			}
		} else {
			Logger.e(TAG, "orderlist null");
			finish();
		}
	}

	/**
	 * Any change under the chat URI recounts unread messages and refreshes support's last words.
	 */
	private class ChatObserver extends ContentObserver {

		public ChatObserver(Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			checkoutSqlNum();
		}

	}

	/**
	 * True when any stored order is STARTED; the loop stops at the first match, and an empty list
	 * gives false.
	 */
	public boolean isStarted() {
		ArrayList<OrderEntry> orders = ZentafenProviderData.getInStance(this)
				.getOrderEntryList();
		boolean isSatarted = false;
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getStatus() == OrderStatus.STARTED.getValue()) {
				isSatarted = true;
				break;
			}
		}
		return isSatarted;
	}

	/**
	 * Returns the external storage root when mounted, else null; the navigation engine receives
	 * this as its directory in onCreate.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * true shows both navigation buttons and false hides them; doStartImamediately shows them
	 * directly without this method.
	 */
	private void setNaviButtonState(boolean undo) {

		if (undo) {
			btn_map_navigation.setVisibility(View.VISIBLE);
			btn_map_navigation_full.setVisibility(View.VISIBLE);

		} else {

			btn_map_navigation.setVisibility(View.GONE);
			btn_map_navigation_full.setVisibility(View.GONE);

		}

	}

	/**
	 * Plans a driving route from the order's start to its end point, fastest first, and
	 * DistanceCalc posts MSG_UPDATE_WAY_DISTANCE to the UI handler. The distance line stays hidden
	 * until that result arrives. An order whose end longitude is 0 gets no search.
	 */
	private void getDistance() {

		tv_plan_distance.setVisibility(View.GONE);

		if (orderEntry != null && orderEntry.getPosition_end_lng() != 0
				&& orderEntry.getPosition_end_lng() != 0) {

			routePlanSearch = RoutePlanSearch.newInstance();

			PlanNode stNode = PlanNode.withLocation(new LatLng(orderEntry
					.getPosition_start_lat(), orderEntry
					.getPosition_start_lng()));
			PlanNode enNode = PlanNode.withLocation(new LatLng(orderEntry
					.getPosition_end_lat(), orderEntry.getPosition_end_lng()));

			routePlanSearch.destroy();
			routePlanSearch = RoutePlanSearch.newInstance();
			routePlanSearch
					.setOnGetRoutePlanResultListener(new DistanceCalc(
							DistanceCalc.MSG_UPDATE_WAY_DISTANCE, ycHandler.getUiHandler()));

			DrivingRoutePlanOption routPlan = new DrivingRoutePlanOption();
			routPlan.from(stNode)
					.to(enNode)
					.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
			routePlanSearch.drivingSearch(routPlan);

		}
	}

	/**
	 * Plans a route from the driver's last known position: to the end point once the order is
	 * READY, otherwise to the pickup point. Without a known nonzero location nothing changes. A
	 * READY order whose end longitude is 0 hides both distance tips instead.
	 */
	private void updateMapAndDistance() {
		int type;
		if (orderEntry != null
				&& orderEntry.getStatus() == OrderStatus.READY.getValue()) {
			type = DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT;
		} else {
			type = DistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT;
		}

		ZentafenLocation currentLocation = LocationAPI.getLastKnownLocation();

		if (currentLocation != null && currentLocation.getLatitude() != 0
				&& currentLocation.getLongitude() != 0) {

			LatLng cLatLng = null;
			// A world-system location is converted to Baidu coordinates before planning; any other
			// coordinate system is used as it is.
			if (currentLocation.getCoordinateSystem().equals("world")) {
				com.javadocmd.simplelatlng.LatLng point = new com.javadocmd.simplelatlng.LatLng(
						currentLocation.getLatitude(), currentLocation
								.getLongitude());
				com.javadocmd.simplelatlng.LatLng ret = LatLngChinaTool
						.World2Baidu(point);
				cLatLng = new LatLng(ret.getLatitude(), ret.getLongitude());
			} else {
				cLatLng = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
			}

			if (orderEntry != null && orderEntry.getPosition_end_lng() != 0
					&& orderEntry.getPosition_end_lng() != 0
					&& type == DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT) {

				// Only one current-position search exists at a time: the previous one is destroyed
				// before a new one is made and given a fresh DistanceCalc listener.
				if (mapRoutePlanSearch != null) {
					mapRoutePlanSearch.destroy();
				}
				mapRoutePlanSearch = RoutePlanSearch.newInstance();

				mapRoutePlanSearch
						.setOnGetRoutePlanResultListener(new DistanceCalc(
								DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT, ycHandler.getUiHandler()));

				PlanNode stNode = PlanNode.withLocation(new LatLng(cLatLng
						.latitude, cLatLng.longitude));

				PlanNode enNode = PlanNode.withLocation(new LatLng(orderEntry
						.getPosition_end_lat(), orderEntry
						.getPosition_end_lng()));

				DrivingRoutePlanOption routPlan = new DrivingRoutePlanOption();
				routPlan.from(stNode)
						.to(enNode)
						.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
				mapRoutePlanSearch.drivingSearch(routPlan);

			} else if (orderEntry != null && type == DistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT) {
				if (mapRoutePlanSearch != null) {
					mapRoutePlanSearch.destroy();
				}
				mapRoutePlanSearch = RoutePlanSearch.newInstance();

				mapRoutePlanSearch
						.setOnGetRoutePlanResultListener(new DistanceCalc(
								DistanceCalc.MSG_UPDATE_CURRENT_TO_STARTPOINT, ycHandler.getUiHandler()));

				PlanNode stNode = PlanNode.withLocation(new LatLng(cLatLng
						.latitude, cLatLng.longitude));
				PlanNode enNode = PlanNode.withLocation(new LatLng(orderEntry
						.getPosition_start_lat(), orderEntry
						.getPosition_start_lng()));

				DrivingRoutePlanOption routPlan = new DrivingRoutePlanOption();

				routPlan.from(stNode)
						.to(enNode)
						.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
				mapRoutePlanSearch.drivingSearch(routPlan);
			} else if (orderEntry != null
					&& orderEntry.getPosition_end_lng() == 0
					&& orderEntry.getPosition_end_lng() == 0
					&& type == DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT) {// 无下车点时隐藏距离提示
				tv_map_tip.setVisibility(View.GONE);
				tv_map_tip_full.setVisibility(View.GONE);
				linearlayout_distance_tip.setVisibility(View.GONE);
				linearlayout_distance_tip_full.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Leaves full-screen map mode and retitles from the current status; called after arrival and
	 * after departure.
	 */
	private void resetMapWidget() {
		linearLayout_full_screen_map.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		btn_back.setText(getString(R.string.back));
		tv_title.setText(getOrderStatusString(orderEntry.getStatus()));
	}

	/**
	 * Scales degrees by one million and truncates toward zero: 31.2304 gives 31230400, and
	 * -0.0000019 gives -1.
	 */
	private int getIntLatLng(double data) {
		int re = (int) (data * 1000 * 1000 * 1.0);
		return re;
	}

	/**
	 * Creates the player if needed and prepares the file asynchronously; playback and the icon
	 * animation start in onPrepared. On completion, while the animation runs, the player is
	 * stopped, released and cleared, so the next tap goes through playMedia again. Errors such as
	 * an unreadable path are printed and leave playback idle.
	 */
	private void playMedia(String path) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
							animi_drawable.start();

						}

					});

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (animi_drawable != null
									&& animi_drawable.isRunning()) {
								animi_drawable.stop();
								mediaPlayer.stop();
								mediaPlayer.release();
								animi_drawable = (AnimationDrawable) getResources()
										.getDrawable(
												R.drawable.anim_chat_voice_gif_from);
								tv_from_play_icon
										.setBackgroundDrawable(animi_drawable);
								mediaPlayer = null;
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Pauses when a player exists and resets the icon: the animation stops and a freshly loaded
	 * copy of the drawable becomes the background.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		tv_from_play_icon.setBackgroundDrawable(animi_drawable);
		animi_drawable.stop();
		animi_drawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.anim_chat_voice_gif_from);
		tv_from_play_icon.setBackgroundDrawable(animi_drawable);
	}

	/**
	 * Resumes the existing player and restarts the icon animation.
	 */
	public void continueToPlay() {

		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		animi_drawable.start();
	}

	/**
	 * Seeks the player to the given position, which MediaPlayer takes in milliseconds.
	 */
	public void TrackingTo(int progerss) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(progerss);
		}
	}

	/**
	 * Stops the player but keeps it; a stopped MediaPlayer has to be prepared again before it can
	 * start.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Answers the depart POST from doStartImamediately and re-enables the confirm button. Code 200
	 * carries a JSON string in msg whose ret_code 200 means the departure was recorded; code 499
	 * logs msg. The result is only logged, and the order is not changed.
	 */
	@Override
	public void onCommonPostSuccess(JSONObject obj) {

		btn_confirm.setEnabled(true);
		try {

			int code = obj.isNull("code") ? 0 : obj.getInt("code");
			String jsonStr = obj.isNull("msg") ? "" : obj.getString("msg");

			Logger.d(
					TAG,
					"现在出发状态回传："
							+ (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj)
									: obj.toString()));

			if (code == 200) {
				Logger.d(TAG, "msg:" + jsonStr);
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
				int ret_code = jsonObject.isNull("ret_code") ? 0 : jsonObject
						.getInt("ret_code");
				if (ret_code == 200) {
					Logger.d(TAG, "现在出发状态回传成功！");
				} else {
					Logger.d(TAG, "现在出发状态回传失败");
				}
			} else if (code == 499) {
				String ret_msg = obj.isNull("msg") ? "" : obj.getString("msg");
				Logger.d(TAG, ret_msg);
			} else {
				Logger.d(TAG, "现在出发状态回传失败");
			}
		} catch (JSONException e) {
			Logger.d(TAG, "未进行oauth验证");
			e.printStackTrace();
		}

	}

	/**
	 * A failed depart POST only logs and re-enables the button; is_starting stays 1 in the local
	 * entry.
	 */
	@Override
	public void onCommonPostFail(int errorCode, String errorMsg) {

		Logger.d(TAG, "现在出发状态回传失败");
		btn_confirm.setEnabled(true);

	}

	/**
	 * Marks the order as departing locally before the server is told, so the screen switches even
	 * offline; the POST is sent only with a network. The confirm button is disabled and pickup
	 * navigation shown, then updateView recomputes the button through MSG_UPDATE_CONFIRM_BTN
	 * messages, which may enable it again. A non-ASAP order starts navigation to the pickup when
	 * auto-navigation is on.
	 */
	private void doStartImamediately() {
		orderEntry.setIs_starting(1);
		tv_navigation.setVisibility(View.GONE);

		if (NetUtil.isNetConnected(this)) {
			CommonService commonService = new CommonService(mContext, this,
					"POST");
			Map<String, Object> params = commonService.getParams();
			params.put("order_id", orderEntry.getId());
			Logger.d(TAG,
					"现在出发订单id" + orderEntry.getId());
			commonService.setRequestParams(
					ZentafenConfig.URL_SET_DRIVERDEPART, params);
			commonService.execute();
		}
		btn_confirm.setEnabled(false);
		btn_confirm.setText(getString(R.string.ready_to_serve));

		btn_map_navigation.setVisibility(View.VISIBLE);
		btn_map_navigation_full.setVisibility(View.VISIBLE);

		if (1 != orderEntry.getAsap()) {
			if (ZentafenApplication.getApplication()
					.isAutoNav()) {
				BDMapUtil
						.startNavi(this, 1, orderEntry, null);
			}
		}

		resetMapWidget();
		updateView(orderEntry);

	}

	/**
	 * Fills up to six tag buttons in order from tag_text and hides the unused ones. Example: 4
	 * tags fill buttons 1 to 4 and hide 5 and 6; 8 tags fill all six and leave the last two out. A
	 * bad element is printed and its button keeps its layout text.
	 */
	private void parseBadCommentTags(JSONArray array,
			View rootView) {

		ArrayList<Button> btnList = new ArrayList<Button>();
		int[] resIds = { R.id.btn_topic_1, R.id.btn_topic_2, R.id.btn_topic_3,
				R.id.btn_topic_4, R.id.btn_topic_5, R.id.btn_topic_6 };
		for (int i = 0; i < resIds.length; i++) {
			btnList.add((Button) rootView.findViewById(resIds[i]));
		}

		for (int i = 0; i < array.length() && i < btnList.size(); i++) {
			try {
				btnList.get(i).setText(
						array.getJSONObject(i).optString("tag_text"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (array.length() < btnList.size()) {
			for (int i = array.length(); i < btnList.size(); i++) {
				btnList.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Downloads the order's voice file on a worker thread into the path updateView checks. Success
	 * sets media_file_path and audioEnable, so the next tap plays it; failure posts
	 * MSG_MEDIA_FILE_DOWNLOAD_ERROR to show the error text and keeps audio disabled.
	 */
	private class GetMediaFile implements Runnable {
		private OrderEntry orderEntry;

		public GetMediaFile(OrderEntry orderEntry) {
			this.orderEntry = orderEntry;

		}

		@Override
		public void run() {
			getOrderMedia(orderEntry);
		}

		private void getOrderMedia(final OrderEntry order) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("media_id", order.getMedia_id());
			GetMediaService getMediaFiles = new GetMediaService(
					new GetMediaService.GetNewOrderMediaCallback() {
						@Override
						public void onGetNewOrderMediaSuccess() {
							Logger.d(TAG, "音频文件下载成功！");
							if (FileManager.sdCardIsAvailable()) {
								media_file_path = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ getPackageName()
										+ "/"
										+ "chat_Voice_from/"
										+ order.getId()
										+ "/"
										+ order.getMedia_id() + ".amr";
							} else {
								media_file_path = getFilesDir()
										.getAbsolutePath() + "/" + order.getId()
										+ "/" + order.getMedia_id() + ".amr";
							}
							audioEnable = true;

						}

						@Override
						public void onGetNewOrderMediaFail(String jsonStr) {
							Logger.d(TAG, "音频文件下载失败！" + jsonStr.toString());
							ycHandler
									.executeUiTask(MSG_MEDIA_FILE_DOWNLOAD_ERROR);
							audioEnable = false;
						}
					});

			// Same storage choice and path as updateView, so the file lands where the next
			// updateView looks for it.
			if (FileManager.sdCardIsAvailable()) {
				getMediaFiles.setRequestParams(
						ZentafenConfig.URL_GET_MEDIA,
						Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/"
								+ ServiceOrderDetailActivity.this
										.getPackageName() + "/"
								+ "chat_Voice_from/" + order.getId() + "/"
								+ order.getMedia_id() + ".amr", params);
			} else {
				getMediaFiles.setRequestParams(ZentafenConfig.URL_GET_MEDIA,
						ServiceOrderDetailActivity.this.getFilesDir()
								.getAbsolutePath()
								+ "/"
								+ order.getId()
								+ "/" + order.getMedia_id() + ".amr", params);
			}
			getMediaFiles.execute("");
		}

	}

}
