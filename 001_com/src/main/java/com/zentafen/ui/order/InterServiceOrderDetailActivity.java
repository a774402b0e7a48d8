/*
 * Shows one international service order that has not yet started or is ready, and drives it from
 * arrival to the start of the trip. It also plays the passenger's voice note, opens chats with the
 * passenger or customer service, and launches the map and navigation screens. initOrderEntry
 * resolves the OrderEntry from the intent or the provider, and updateView fills the views and
 * schedules when the confirm button becomes clickable. Each status change (NOTSTARTED to READY to
 * STARTED) builds and stores a cache entry before saving the order, and puts the old status back
 * in memory if that fails. Background threads, timers and map helpers post to ycHandler, and
 * onUiWorkerSuccess applies the results on the UI thread. Two content observers recount unread
 * chats and close the screen when the order is gone or cancelled.
 */
package com.zentafen.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseFragmentActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.model.RegionEntry;
import com.zentafen.navigation.BNavigatorActivity;
import com.zentafen.navigation.NavigationInitListener;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.service.GetMediaService;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.ShowBDMapActivity;
import com.zentafen.ui.ShowGGMapActivity;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.GoogleMapUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.YcConfig;
import com.zentafen.util.ZentafenProgress;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterServiceOrderDetailActivity extends NewBaseFragmentActivity implements
        View.OnClickListener, ZentafenHandler.IHandlerCallback {
    private final String TAG = InterServiceOrderDetailActivity.class.getSimpleName();
    private final static int MSG_UPDATE_CONFIRM_BTN = 1; // 更新确认按钮状态
    private final static int MSG_UPDATE_ENABLE_CONFIRM_BTN = 2; // 更新确认按钮状态
    private final static int MSG_UPDATE_CHAT_VIEW = 3; // 未读消息的更新
    private final static int MSG_UPDATE_TIME_DIFF = 4; // 更新时间差
    private final static int MSG_UPDATE_KEFU_LAST_WORDS = 5; // 客服留言
    private final static int MSG_UPDATE_MAP = 6; // 更新地图

    private Context mContext = null;
    private Button btn_show_map;
    private Button btn_confirm;
    /**
     * The order on screen. initOrderEntry replaces it, and the confirm paths reload it from the
     * provider by order_id when it is null.
     */
    private OrderEntry orderEntry;
    /**
     * Id used to reload orderEntry from the provider. Set from the push message or notification
     * extra, then overwritten with orderEntry.getId() once an order is resolved.
     */
    private long order_id;
    private ZentafenProviderData providerData;
    /**
     * Last cache entry built by makeCacheEntry for an Arrive or Start operation. A null result or
     * a failed setCacheEntry makes the caller restore the previous status.
     */
    private CacheEntry cacheEntry;
    /**
     * Snapshot of all stored orders. queryOrderData clears and replaces it on every order change,
     * so it is never reused between checks.
     */
    private ArrayList<OrderEntry> orderEntryList;

    private LinearLayout linearLayout_airport;
    private LinearLayout linearLayout_passenger_message;
    private LinearLayout linearLayout_service_client_message;
    private LinearLayout linearLayout_voice_message;
    private LinearLayout linearLayout_end_address;
    private LinearLayout linearLayout_tip_sheet;
    private LinearLayout linearLayout_text_message;
    private RelativeLayout relativelayout_flight;

    private TextView tv_passenger_name;
    private TextView tv_order_type;
    private TextView tv_order_id;
    private TextView tv_start_address;
    private TextView tv_end_address;
    private TextView tv_order_date;

    private TextView tv_flight;
    private TextView tv_tip_sheet;
    private TextView tv_passenger_message;
    private TextView tv_service_client_message;
    private TextView tv_plan_distance;
    private TextView tv_passenger_favor;
    private TextView tv_from_play_icon;
    private LinearLayout linearlayout_passenger_favor;
    private LinearLayout linearlayout_chat_to_service_client;
    private LinearLayout linearlayout_connect_passenger;
    private LinearLayout linearlayout_map_cover;
    private TextView tv_connect_passenger;
    private Button btn_guide_to_start_point;
    private Button btn_guide_to_end_point;
    private Button btn_flight_detail;
    private TextView tv_map_tip;
    private LinearLayout linearlayout_search_way;
    private Button btn_map_navigation;

    private LinearLayout linearlayout_countdown;
    private TextView tv_countdown;

    private RelativeLayout from_audio_layout;
    private AnimationDrawable animi_drawable;

    private ChatObserver mChatObserver;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog. START is shown when the
     * confirm button is tapped on a READY order.
     */
    private final static int ARRIVE = 22;
    private final static int START = 33;

    /**
     * Unread chat counts written by the background thread in checkoutSqlNum and read on the UI
     * thread when MSG_UPDATE_CHAT_VIEW arrives. Both are reset to zero before each recount.
     */
    private int person_chat = 0;
    private int system_chat = 0;

    private SupportMapFragment mapView;
    private ScrollView scrollView;
    private DataObserver orderDataObserver;
    /**
     * Request code for the far-away confirmation map. It shares the value 1 with
     * MSG_UPDATE_CONFIRM_BTN, which is harmless because request codes and handler message codes
     * never meet.
     */
    private final int REQUEST_LOCATION_CONFIRM = 1;

    /**
     * True only once the voice file exists at media_file_path. The download callback sets it from
     * a worker thread, and the play icon's click handler reads it.
     */
    private boolean audioEnable = false;
    private final int MSG_MEDIA_FILE_DOWNLOAD_ERROR = 10;
    /**
     * Empty until updateView finds the voice file on disk or the download callback records where
     * it was saved.
     */
    private String media_file_path = "";
    /**
     * Created on the first play, reused through reset() on later plays, and released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    private ZentafenHandler ycHandler = null;
    private GoogleMap googleMap;
    /**
     * Sent as the page-source extra when the map cover opens the map screen, so that screen can
     * tell where it was launched from.
     */
    public static final String SOURCE_INTER_SERVICE_ORDER_DETAIL = "source.international.service.order.detail";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 手动确认
        if (requestCode == REQUEST_LOCATION_CONFIRM && resultCode == Activity.RESULT_OK) {
            if (orderEntry == null)
                orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
            // 判断订单状态
            if (orderEntry == null) {
                finish();
                return;
            }

            // The status is changed before makeCacheEntry because that call receives the entry
            // itself. Both failure branches below put NOTSTARTED back so the in-memory order
            // matches what was stored.
            orderEntry.setStatus(OrderStatus.READY.getValue());
            cacheEntry = ZentafenProviderData.getInStance(InterServiceOrderDetailActivity.this).makeCacheEntry(orderEntry,
                    OrderTaskService.OpStatus.Arrive, null);
            if (cacheEntry == null) {
                orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
                return;
            }

            // Only after the cache entry is stored is the order saved with a fresh modify time.
            // The button then becomes the blue "start" button, so the next tap opens the START
            // dialog.
            if (providerData.setCacheEntry(cacheEntry)) {
                orderEntry.setLast_modify_time(DateUtil.getSystemTime(InterServiceOrderDetailActivity.this));
                providerData.SetOrderEntry(orderEntry);
                btn_confirm.setText(getString(R.string.start));
                btn_confirm.setBackgroundResource(R.drawable.xml_common_blue_btn);
                tvTitle.setText(OrderStatus.READY.toString());
                ycHandler.executeUiTask(MSG_UPDATE_MAP);
            } else {
                orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动定位sdk，在进地图之前就已经导入地图引擎 目的为了地图页面快速启动
        //调用第三方接口,-->导入地图引擎
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), new NavigationInitListener(), new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int i, String s) {
                // Only the auth result code 0 is logged as success. Nothing else on this screen
                // depends on the outcome.
                if (i == 0) {
                    Logger.d("LM", "key校验成功");
                } else {
                    Logger.d("LM", "key校验失败");
                }
            }
        });
        // The handler must exist before initOrderEntry, because updateView posts confirm-button
        // messages to it.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        mContext = this;
        // Views are looked up first and providerData is set next, because initOrderEntry queries
        // the provider and updateView writes into those views.
        findView();
        providerData = ZentafenProviderData.getInStance(this);
        initOrderEntry(getIntent());

        // Starts the once-a-second countdown loop. Each MSG_UPDATE_TIME_DIFF reposts itself until
        // onDestroy removes it.
        ycHandler.executeUiTask(MSG_UPDATE_TIME_DIFF);

        // The chat observer gets no handler, so its onChange may run off the UI thread;
        // checkoutSqlNum starts its own threads anyway. The order observer gets the handler from
        // ycHandler, so queryOrderData and finish run there.
        mChatObserver = new ChatObserver(null);
        orderDataObserver = new DataObserver(ycHandler.getUiHandler());
        // notifyForDescendants is true, so changes to any URI below the chat or order URI also
        // trigger a recount or an order check.
        getContentResolver().registerContentObserver(ZentafenConfig.CHAT_URI, true, mChatObserver);
        getContentResolver().registerContentObserver(ZentafenConfig.ORDER_URI, true, orderDataObserver);

        ycHandler.executeUiTask(MSG_UPDATE_MAP);
    }

    /**
     * Resolves the order again from the new intent. This can forward to the started-trip screen or
     * finish this one, exactly as onCreate does.
     */
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initOrderEntry(intent);
    }

    @Override
    protected void onResume() {
        // Unread counts and the last customer-service note are refreshed each time the screen
        // becomes visible again, for example after returning from a chat.
        super.onResume();
        // 查询聊天
        checkoutSqlNum();
        BNavigatorActivity.isInNaviMode = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Both observers are unregistered so that later provider changes do not call into a
        // destroyed activity.
        if (mChatObserver != null) {
            getContentResolver().unregisterContentObserver(mChatObserver);
        }
        // 注销observer
        if (orderDataObserver != null) {
            getContentResolver().unregisterContentObserver(orderDataObserver);
        }
        
        if(mediaPlayer!=null){
        	mediaPlayer.release();
        }
        
        // MSG_UPDATE_MAP reposts itself every 300 × 1000 and MSG_UPDATE_TIME_DIFF every 1000, so
        // their pending copies are removed before the handler's looper is quit.
        if(ycHandler != null) {
            ycHandler.removeUiMessage(MSG_UPDATE_MAP);
            ycHandler.removeUiMessage(MSG_UPDATE_TIME_DIFF);
            ycHandler.quitLooper();
        }
    }

    /**
     * Looks up every view and wires the click listeners to onClick. It also runs from initView, so
     * views are bound whichever path runs first.
     */
    private void findView() {
        // 第一部分 基本信息
        // 乘客姓名
        tv_passenger_name = (TextView) findViewById(R.id.tv_passenger_name);
        // 联系乘客按钮
        tv_connect_passenger = (TextView) findViewById(R.id.txt_connect_passager);
        // 订单类型
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        // order_id:订单编号
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        // 起始点
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);

        // 结束点
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);

        // 时间
        tv_order_date = (TextView) findViewById(R.id.tv_order_start_time);

        // 乘客留言和客服消息条
        linearLayout_passenger_message = (LinearLayout) findViewById(R.id.linearlayout_passenger_message);
        linearLayout_service_client_message = (LinearLayout) findViewById(R.id.linearlayout_service_client_message);
        // Tapping the customer-service note opens the same service chat as the chat-to-service
        // row.
        linearLayout_service_client_message.setOnClickListener(this);
        // 接机
        linearLayout_airport = (LinearLayout) findViewById(R.id.linearlayout_airport);

        linearLayout_end_address = (LinearLayout) findViewById(R.id.linearlayout_end_address);
        // 出发
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        linearLayout_airport.setOnClickListener(this);

        // 跳转 到 地图activity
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
        tv_service_client_message = (TextView) findViewById(R.id.tv_service_client_message);
        linearLayout_voice_message = (LinearLayout) findViewById(R.id.linearlayout_voice_message);
        linearLayout_text_message = (LinearLayout) findViewById(R.id.linearlayout_text_message);
        from_audio_layout = (RelativeLayout) findViewById(R.id.from_audio_layout);
        tv_from_play_icon = (TextView) findViewById(R.id.from_playing_icon);
        from_audio_layout.setOnClickListener(this);
        tv_from_play_icon.setOnClickListener(this);
        tv_passenger_message = (TextView) findViewById(R.id.tv_passenger_message);
        linearlayout_connect_passenger = (LinearLayout) findViewById(R.id.linearlayout_connect_to_passenger);
        linearlayout_connect_passenger.setOnClickListener(this);

        // The play icon starts with a fresh copy of the voice animation. The stop and completion
        // paths swap in a new copy so the icon returns to its idle look.
        animi_drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_chat_voice_gif_from);
        tv_from_play_icon.setBackgroundDrawable(animi_drawable);

        btn_flight_detail = (Button) findViewById(R.id.btn_flight_detail);
        btn_flight_detail.setOnClickListener(this);

        mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        // googleMap is taken directly from the fragment here. initMap and the polyline message
        // later draw on it.
        googleMap = mapView.getMap();

        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        btn_map_navigation = (Button) findViewById(R.id.btn_map_navigation);
        btn_map_navigation.setOnClickListener(this);

        tv_map_tip = (TextView) findViewById(R.id.tv_map_tip);

        linearlayout_map_cover = (LinearLayout) findViewById(R.id.linearlayout_map_cover);
        linearlayout_map_cover.setOnClickListener(this);

    }

    private void initMap() {
        // Without an order or a map fragment there is nothing to draw, so the method returns
        // before touching either.
        if (orderEntry == null || mapView == null) {
            return;
        }
        // 地图触摸时禁止外层ScrollView拦截事件
        mapView.getView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v,event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the map still receive the touch. The listener only decides
                // whether the outer ScrollView may take it, and it releases that block again on
                // ACTION_UP.
                return false;
            }
        });

        // 显示地图
        GoogleMapUtil.showGoogleMap(googleMap, orderEntry, ycHandler.getUiHandler(), mContext);
    }

    private void initOrderEntry(Intent intent) {
        // The COME_KEY extra selects how the order is found: a serialized entry, a push
        // MessageEntry whose message id is the order id, or a plain order_id extra.
        String source = intent.getStringExtra(ZentafenConfig.COME_KEY);

        if (source.equals(ZentafenConfig.DETAILS_MESSAGE_COME)) {
            orderEntry = (OrderEntry) intent.getSerializableExtra(ZentafenConfig.ORDER_ENTRY_KEY);
        } else if (source.equals(ZentafenConfig.DETAILS_FLOAT_COME)) {
            MessageEntry msgEntry = (MessageEntry) intent.getSerializableExtra("PushMsgEntry");
            if (msgEntry != null) {
                order_id = msgEntry.getMsgId();
                orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
                Logger.e(TAG, "order is null:" + (orderEntry == null));
                // A completed order from a push message closes the screen, because there is
                // nothing left to serve.
                if (orderEntry != null && orderEntry.getStatus() == OrderStatus.COMPLETED.getValue()) {
                    finish();
                }

            }
        } else if (source.equals(ZentafenConfig.DETAILS_NOTIFY_COME)) {
            // getLongExtra falls back to 0 when the extra is absent. The lookup then finds nothing
            // and the screen closes.
            order_id = intent.getLongExtra("order_id", 0);
            orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
            if (orderEntry == null) {
                finish();
                return;
            }
            // A started order arriving from a notification closes the screen. The block below
            // instead forwards started orders to the started-trip screen.
            if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                finish();
                return;
            }
        }
        // Orders that are already started move to InterStartedTravelActivity with the entry
        // serialized in the bundle, and this screen finishes.
        if (orderEntry != null) {
            if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                tvTitle.setText(OrderStatus.STARTED.toString());
                Intent it = new Intent(InterServiceOrderDetailActivity.this, InterStartedTravelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ZentafenConfig.ORDER_ENTRY_KEY, (Serializable) orderEntry);
                it.putExtras(bundle);
                startActivity(it);
                finish();
            }

            // Syncing order_id with the entry lets the confirm paths and dialogs reload the same
            // order later if orderEntry is cleared.
            order_id = orderEntry.getId();
            updateView(orderEntry);
            getDistance();
            // 只更新未开单
            if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue() && orderEntry.getTip_show_times() == 0) {
                orderEntry.setTip_show_times(1);
                providerData.updateOrderEntry(orderEntry);
            }
        } else {
            // If no order could be resolved from any source, the screen closes.
            finish();
        }
    }

    /**
     * Routes every click bound in findView and initView. Several cases open the map screen in a
     * navigation mode, where 1 is the start point, 2 the end point and 3 the overview.
     */
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.linearlayout_connect_to_passenger:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_getready_5");
                chatWithPassenger();
                break;
            case R.id.btn_confirm:
                // Arrival and start both need GPS, so with it off the button only shows the
                // settings dialog and nothing changes.
                if (!CommonUtil.gpsProviderEnabled(InterServiceOrderDetailActivity.this)) {
                    CommonUtil.showGpsDialog(InterServiceOrderDetailActivity.this, (getResources().getString(R.string.gps_arrive_and_start)));
                } else {
                    // 准备服务需要二次确认
                    if (orderEntry.getIs_starting() == 0) {
                        orderEntry.setIs_starting(1);
                        ZentafenProviderData.getInStance(InterServiceOrderDetailActivity.this)
                                .updateOrderEntry(orderEntry);

                        btn_confirm.setText(getString(R.string.ready_to_serve));
                    } else if (isStarted()) {
                        // 已有行程开始服务
                        Toast.makeText(InterServiceOrderDetailActivity.this, getString(R.string.has_service_started_tip),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (orderEntry != null) {
                            if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
                                if (orderEntry == null)
                                    orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
                                if (orderEntry == null) {
                                    finish();
                                    return;
                                }
                                // If BDMapUtil.getDistance reports more than 500, the driver must
                                // confirm the location on FarAwayGoogleMapActivity. The READY
                                // transition then happens in onActivityResult.
                                if (BDMapUtil.getDistance(orderEntry) > 500) {
                                    // 确认地图
                                    Intent mapConfirmIntent = new Intent();
                                    mapConfirmIntent.setClass(InterServiceOrderDetailActivity.this,
                                            FarAwayGoogleMapActivity.class);
                                    mapConfirmIntent.putExtra(ZentafenConfig.ORDER_ENTRY_KEY, (Serializable) orderEntry);
                                    startActivityForResult(mapConfirmIntent, REQUEST_LOCATION_CONFIRM);
                                    return;
                                }
                                // Same NOTSTARTED to READY transition as onActivityResult and the
                                // ARRIVE dialog, including the rollback when the cache entry
                                // cannot be made or stored.
                                orderEntry.setStatus(OrderStatus.READY.getValue());
                                cacheEntry = ZentafenProviderData.getInStance(InterServiceOrderDetailActivity.this)
                                        .makeCacheEntry(orderEntry, OrderTaskService.OpStatus.Arrive, null);
                                if (cacheEntry == null) {
                                    orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
                                    return;
                                }

                                if (providerData.setCacheEntry(cacheEntry)) {
                                    orderEntry.setLast_modify_time(DateUtil.getSystemTime(InterServiceOrderDetailActivity.this));
                                    providerData.SetOrderEntry(orderEntry);
                                    btn_confirm.setText(getString(R.string.start));
                                    btn_confirm.setBackgroundResource(R.drawable.xml_common_blue_btn);
                                    tvTitle.setText(OrderStatus.READY.toString());
                                    ycHandler.executeUiTask(MSG_UPDATE_MAP);
                                } else {
                                    orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
                                }

                            } else if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {
                                showDialog(START);
                            }
                        }
                    }
                }
                break;
            case R.id.from_audio_layout:
            case R.id.from_playing_icon:
                // Taps do nothing until the voice file is available. The first tap creates the
                // player, a tap while playing stops and resets the icon, and a tap while stopped
                // plays from the start.
                if (audioEnable) {
                    if (mediaPlayer == null) {
                        // 播放音频
                        playMedia(media_file_path);
                    } else {
                        // 点击之后停止播放并更新图标
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            tv_from_play_icon.setBackgroundDrawable(animi_drawable);
                            animi_drawable.stop();
                            // The stopped animation is replaced by a fresh copy from resources, so
                            // the next playMedia starts a clean animation.
                            animi_drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_chat_voice_gif_from);
                            tv_from_play_icon.setBackgroundDrawable(animi_drawable);
                        } else {
                            if (!mediaPlayer.isPlaying()) {
                                playMedia(media_file_path);
                            }
                        }
                    }
                }
                break;

            case R.id.linearlayout_show_map:
            case R.id.btn_show_map:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_getready_3");
                // Overseas regions use the Google map screen in overview mode. Elsewhere the home
                // screen's map is closed by broadcast first, then the Baidu map screen opens with
                // no mode extra.
                if (RegionEntry.isOverSeas()) {
                    Intent intent = new Intent(InterServiceOrderDetailActivity.this, ShowGGMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 3);
                    startActivity(intent);
                } else {
                    // 主页隐藏百度地图
                    BDMapUtil.sendCloseMapBroadcast(InterServiceOrderDetailActivity.this);

                    Intent intent = new Intent(InterServiceOrderDetailActivity.this, ShowBDMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    startActivity(intent);
                }
                break;
            case R.id.linearlayout_map_cover:
                // The map cover always opens the Google map screen. The mode is 1 for NOTSTARTED
                // and 2 for READY, and other statuses get no mode extra.
                Intent mapIntent = new Intent(this, ShowGGMapActivity.class);
                mapIntent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
                    mapIntent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 1);
                } else if (orderEntry.getStatus() == OrderStatus.READY.getValue()) {
                    mapIntent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
                }
                mapIntent.putExtra("PARAM_STRING_PAGE_SOURCE", SOURCE_INTER_SERVICE_ORDER_DETAIL);
                startActivity(mapIntent);
                break;
            case R.id.btn_flight_detail:
            case R.id.linearlayout_airport:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_getready_2");
                Intent fightIntent = new Intent();
                fightIntent.setAction("android.intent.action.VIEW");
                String url = "http://wap.feeyo.com/";
                // With a flight number, the flight and the departure date (time_from formatted by
                // DateUtil.secondToStringD) are filled into the flight-status query. Without one,
                // a general flight page opens in the browser.
                if (!CommonUtil.isEmpty(orderEntry.getFlight())) {
                    url = "http://m.veryzhun.com/beta/order.asp?FlightNo=%s&FlightDate=%s";
                    url = String.format(url, orderEntry.getFlight(), DateUtil.secondToStringD(orderEntry.getTime_from()));
                }
                Uri flightUri = Uri.parse(url);
                fightIntent.setData(flightUri);
                startActivity(fightIntent);
                break;
            case R.id.btn_guide_to_start_point:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_getready_4");
                // Navigates to the pickup point (mode 1), on the map screen that suits the region.
                if (RegionEntry.isOverSeas()) {
                    Intent intent = new Intent(InterServiceOrderDetailActivity.this, ShowGGMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 1);
                    startActivity(intent);
                } else {
                    // 主页隐藏百度地图
                    BDMapUtil.sendCloseMapBroadcast(InterServiceOrderDetailActivity.this);

                    Intent intent = new Intent(InterServiceOrderDetailActivity.this, ShowBDMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 1);
                    startActivity(intent);
                }
                break;
            case R.id.btn_guide_to_end_point:
                // Navigates to the drop-off point (mode 2), with the same region split as the
                // pickup button.
                if (RegionEntry.isOverSeas()) {
                    Intent intent = new Intent(InterServiceOrderDetailActivity.this, ShowGGMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
                    startActivity(intent);
                } else {
                    // 主页隐藏百度地图
                    BDMapUtil.sendCloseMapBroadcast(InterServiceOrderDetailActivity.this);

                    Intent intent = new Intent(InterServiceOrderDetailActivity.this, ShowBDMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
                    startActivity(intent);
                }
                break;
            case R.id.linearlayout_chat_to_service_client:
            case R.id.linearlayout_service_client_message:
                CommonUtil.MobclickAgentEvent(this, "v30_page_service_order_getready_2");
                // 联系客服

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
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * Works like the customer-service chat, but uses the passenger chat id and opens the chat with
     * is_crm 0.
     */
    private void chatWithPassenger() {

        if (NetUtil.isNetConnected(this)) {
            if (orderEntry != null) {
                if (TextUtils.isEmpty(orderEntry.getChat_id_passengers())) {
                    ZentafenProgress.showProgress(this, "正在为您连接乘客...");
                    getChatId(0, orderEntry.getId());
                } else {
                    initChatActivity(0);

                }
            }
        } else {
            toastMsg("请检测您的网络");
        }
    }

    /**
     * is_crm tells the chat screen whom it talks to: callers pass 1 for customer service and 0 for
     * the passenger. The order is serialized so the chat screen gets it without a lookup.
     */
    private void initChatActivity(int is_crm) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("order", (Serializable) orderEntry);
        bundle.putInt("is_crm", is_crm);

        startActivity(ZentafenConfig.ACTION_CHAT, bundle);
    }

    private void updateView(OrderEntry orderEntry) {
        // A blank passenger name is shown as the anonymous placeholder.
        tv_passenger_name.setText(TextUtils.isEmpty(orderEntry.getPassenger_name()) ? "匿名" : orderEntry
                .getPassenger_name());
        if (orderEntry.getAsap() == 1) {
            tv_order_type.setText(getString(R.string.asap));
        } else {
            if (orderEntry.getType().getValue() == OrderType.ONE_DAY.getValue()) {
                tv_order_type.setText(orderEntry.getType().toString());
            } else {
                tv_order_type.setText(orderEntry.getType().toString());
            }
        }

        tv_order_id.setText(String.valueOf(orderEntry.getId()));

        tv_start_address.setText(orderEntry.getPosition_start());
        // Without a drop-off address, both the end-address row and the route row are hidden.
        if (orderEntry.getPosition_end().equals("")) {
            linearLayout_end_address.setVisibility(View.GONE);
            linearlayout_search_way.setVisibility(View.GONE);
        } else {
            tv_end_address.setText(orderEntry.getPosition_end());
        }
        tv_order_date.setText(DateUtil.SecondToWeekDate_two(orderEntry.getTime_from()));
        if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()){
            btn_confirm.setText(getString(R.string.ready_to_serve));
        } else if (orderEntry.getStatus() == OrderStatus.READY.getValue()){
            btn_confirm.setText(getString(R.string.start));
        } else if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
            btn_confirm.setText(getString(R.string.check_driving_status));
        }
        // The title shows the status name from getOrderStatusString, which gives an empty string
        // for unknown values. The is_starting check near the end may override it.
        tvTitle.setText(getOrderStatusString(orderEntry.getStatus()));

        // The airport row (flight details) only makes sense for airport pickups, so other order
        // types hide it.
        if (orderEntry.getType().getValue() != OrderType.FROM_AIRPORT.getValue()) {
            linearLayout_airport.setVisibility(View.GONE);
        }
        // 航班
        if (!orderEntry.getFlight().equals("")) {
            relativelayout_flight.setVisibility(View.VISIBLE);
            tv_flight.setText(orderEntry.getFlight());
        } else {
            relativelayout_flight.setVisibility(View.GONE);
        }
        if (!orderEntry.getTipsheet().equals("")) {
            tv_tip_sheet.setText(orderEntry.getTipsheet());
            linearLayout_tip_sheet.setVisibility(View.VISIBLE);
        } else {
            linearLayout_tip_sheet.setVisibility(View.GONE);
        }

        if (!orderEntry.getPassenger_favor().equals("")) {
            tv_passenger_favor.setText(orderEntry.getPassenger_favor());
            linearlayout_passenger_favor.setVisibility(View.VISIBLE);
        } else {
            linearlayout_passenger_favor.setVisibility(View.GONE);

        }

        if (!(orderEntry.getGuset_book().equals(""))) {
            linearLayout_passenger_message.setVisibility(View.VISIBLE);
            linearLayout_text_message.setVisibility(View.VISIBLE);
            tv_passenger_message.setText(orderEntry.getGuset_book());
        }

        // The voice path matches the one GetMediaFile downloads to. On external storage that is
        // <package>/chat_Voice_from/<order id>/<media id>.amr, otherwise <order id>/<media id>.amr
        // under the app files dir, so a downloaded file is found on later visits.
        if (!(orderEntry.getMedia_id().equals(""))) {//填充音频布局

            linearLayout_passenger_message.setVisibility(View.VISIBLE);
            linearLayout_voice_message.setVisibility(View.VISIBLE);

            String path = "";
            if (FileManager.sdCardIsAvailable()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getPackageName()
                        + "/chat_Voice_from/" + orderEntry.getId() + "/" + orderEntry.getMedia_id() + ".amr";
            } else {
                path = this.getFilesDir().getAbsolutePath() + "/" + orderEntry.getId() + "/" + orderEntry.getMedia_id() + ".amr";
            }

            File file = new File(path);
            if (file.exists()) {
                media_file_path = path;
                audioEnable = true;
            } else {
                // 获取音频文件
                audioEnable = false;
                // Until the download callback runs, audioEnable stays false and taps on the play
                // icon are ignored.
                GetMediaFile mediaDownload = new GetMediaFile(orderEntry);
                new Thread(mediaDownload).start();
            }
        }
        // 客服
        if (!orderEntry.parseRemark().equals("")) {
            linearlayout_chat_to_service_client.setVisibility(View.GONE);
            linearLayout_service_client_message.setVisibility(View.VISIBLE);
            try {
                // 显示客服消息
                tv_service_client_message.setText(NBSJSONArrayInstrumentation.init(orderEntry.parseRemark())
                        .getJSONObject(0).getString("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 设置确认开车权限
        if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
            Message msg = new Message();
            msg.what = MSG_UPDATE_CONFIRM_BTN;
            msg.obj = false;
            ycHandler.executeUiTask(msg);
        }

        // 判定是否可以点击确认到达
        if (orderEntry.getAsap() != 1 && orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
            // 非asap预约单
            long currentTime = DateUtil.getSystemTime(InterServiceOrderDetailActivity.this);
            long startTime = orderEntry.getTime_from();
            long freezeTime = YcConfig.getInstance(InterServiceOrderDetailActivity.this)
                    .getOrder_start_freeze_time();
            // Airport pickups use their own freeze window from YcConfig instead of the general
            // one.
            if (orderEntry.getType().getValue() == OrderType.FROM_AIRPORT.getValue()) {
                // 接机单
                freezeTime = YcConfig.getInstance(InterServiceOrderDetailActivity.this)
                        .getOrder_start_freeze_time_from_airport();
            }
            long timeSpan = startTime - currentTime;
            if (timeSpan > 0) {
                if (timeSpan < freezeTime) {
                    // 直接开放确认按钮
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_CONFIRM_BTN;
                    msg.obj = true;
                    ycHandler.executeUiTask(msg);
                } else {
                    // 限制允许点击确认按钮的时间
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_CONFIRM_BTN;
                    msg.obj = false;
                    ycHandler.executeUiTask(msg);
                    // 延时解除Button点击权限
                    Message enableMsg = new Message();
                    enableMsg.what = MSG_UPDATE_CONFIRM_BTN;
                    enableMsg.obj = true;
                    ycHandler.executeUiTask(enableMsg, (timeSpan - freezeTime));
                }
            } else {
                Message msg = new Message();
                msg.what = MSG_UPDATE_CONFIRM_BTN;
                msg.obj = true;
                ycHandler.executeUiTask(msg);
            }
        } else if (orderEntry.getAsap() == 1 && orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
            Message msg = new Message();
            msg.what = MSG_UPDATE_CONFIRM_BTN;
            msg.obj = true;
            ycHandler.executeUiTask(msg);
        }

        // Runs after the status-based label and title are set, so a fresh order always shows
        // "start immediately" and the ready-for-go title until its first tap.
        if (orderEntry.getIs_starting() == 0) {
            btn_confirm.setText(getString(R.string.start_immediately));
            tvTitle.setText(getString(R.string.ready_for_go));
        }

        // The in-map navigation button is always hidden on this screen.
        setNaviButtonState(false);
    }

    private void setTimeDiff() {
        if (orderEntry == null)
            return;
        if (linearlayout_countdown == null || tv_countdown == null)
            return;
        // The countdown uses the device clock in milliseconds against time_from, while updateView
        // uses DateUtil.getSystemTime.
        long currentTime = System.currentTimeMillis();
        long startTime = orderEntry.getTime_from();

        if (currentTime - startTime > 0) {
            linearlayout_countdown.setVisibility(View.GONE);
            return;
        }
        // Shown only during the last hour before the start. Example: 754,000 ms left gives diff =
        // 754 s, displayed as 12:34 (754 / 60 = 12, 754 % 60 = 34).
        if (startTime - currentTime < 3600 * 1000) {
            long diff = (startTime - currentTime) / 1000;
            tv_countdown.setText(convertZeroFormat(diff / 60) + ":" + convertZeroFormat(diff % 60));
            linearlayout_countdown.setVisibility(View.VISIBLE);
        } else {
            linearlayout_countdown.setVisibility(View.GONE);
        }
    }

    private String convertZeroFormat(long diff) {
        // Pads to two digits, so 7 becomes "07" and 34 stays "34". Within the one-hour window,
        // minutes never exceed 59.
        return diff < 10 ? "0" + diff : "" + diff;
    }

    private String getOrderStatusString(int status) {
        // Linear search over the enum for the matching numeric value. A value no constant has
        // yields an empty title.
        OrderStatus orderStatus[] = OrderStatus.values();
        if (orderStatus != null) {
            for (int i = 0; i < orderStatus.length; i++) {
                if (orderStatus[i].getValue() == status)
                    return orderStatus[i].toString();
            }
        }
        return "";
    }

    /**
     * showDialog creates each dialog once and reuses it afterward. The listeners read the
     * orderEntry field when clicked, so a reused dialog still acts on the current order.
     */
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
            case ARRIVE:
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("到达指定地点")
                        .setMessage("已到达乘客要求的地点？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The ARRIVE confirm uses the same reload, distance check and
                                // READY transition with rollback as the confirm button.
                                if (orderEntry == null)
                                    orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
                                if (orderEntry == null) {
                                    finish();
                                    return;
                                }

                                if (BDMapUtil.getDistance(orderEntry) > 500) {
                                    // 确认地图
                                    Intent mapConfirmIntent = new Intent();
                                    mapConfirmIntent.setClass(InterServiceOrderDetailActivity.this,
                                            FarAwayGoogleMapActivity.class);
                                    mapConfirmIntent.putExtra(ZentafenConfig.ORDER_ENTRY_KEY, (Serializable) orderEntry);
                                    startActivityForResult(mapConfirmIntent, REQUEST_LOCATION_CONFIRM);

                                } else {
                                    orderEntry.setStatus(OrderStatus.READY.getValue());
                                    cacheEntry = ZentafenProviderData.getInStance(InterServiceOrderDetailActivity.this)
                                            .makeCacheEntry(orderEntry, OrderTaskService.OpStatus.Arrive, null);
                                    if (cacheEntry == null) {
                                        orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
                                        return;
                                    }

                                    if (providerData.setCacheEntry(cacheEntry)) {
                                        orderEntry.setLast_modify_time(DateUtil
                                                .getSystemTime(InterServiceOrderDetailActivity.this));
                                        providerData.SetOrderEntry(orderEntry);
                                        btn_confirm.setText(getString(R.string.start));
                                        btn_confirm.setBackgroundResource(R.drawable.xml_common_blue_btn);
                                        tvTitle.setText(OrderStatus.READY.toString());
                                        ycHandler.executeUiTask(MSG_UPDATE_MAP);
                                    } else {
                                        orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
                                    }

                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                dialog = builder.create();
                break;
            case START:
                AlertDialog.Builder startBuilder = new AlertDialog.Builder(this).setTitle("确认现在出发")
                        .setMessage("乘客已上车 或 已等待10分钟？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // 开启服务,改变订单状态为已开始
                                try {

                                    if (orderEntry == null)
                                        orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
                                    if (orderEntry == null) {
                                        finish();
                                        return;
                                    }

                                    // The application is marked as in service for this order id
                                    // before the STARTED transition is attempted.
                                    ZentafenApplication.getApplication().setIsInService(true,
                                            String.valueOf(orderEntry.getId()));

                                    orderEntry.setStatus(OrderStatus.STARTED.getValue());
                                    cacheEntry = ZentafenProviderData
                                            .getInStance(InterServiceOrderDetailActivity.this).makeCacheEntry(
                                                    orderEntry, OrderTaskService.OpStatus.Start, null);

                                    // If the Start cache entry cannot be made or stored, the order
                                    // goes back to READY, so the START dialog can be tried again.
                                    if (cacheEntry == null) {
                                        orderEntry.setStatus(OrderStatus.READY.getValue());
                                        return;
                                    }

                                    if (providerData.setCacheEntry(cacheEntry)) {

                                        // 发送广播，关闭地图
                                        BDMapUtil.sendCloseMapBroadcast(InterServiceOrderDetailActivity.this);

                                        orderEntry.setStartDate(DateUtil
                                                .getSystemTime(InterServiceOrderDetailActivity.this));
                                        orderEntry.setLast_modify_time(DateUtil
                                                .getSystemTime(InterServiceOrderDetailActivity.this));
                                        providerData.SetOrderEntry(orderEntry);
                                        Intent it = new Intent(InterServiceOrderDetailActivity.this,
                                                InterStartedTravelActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(ZentafenConfig.ORDER_ENTRY_KEY, (Serializable) orderEntry);
                                        it.putExtras(bundle);
                                        startActivity(it);
                                        finish();
                                    } else {
                                        orderEntry.setStatus(OrderStatus.READY.getValue());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (orderEntry == null)
                                        orderEntry = providerData.getOrderEntryById(String.valueOf(order_id));
                                    // 判断订单状态
                                    if (orderEntry == null) {
                                        finish();
                                        return;
                                    }
                                    orderEntry.setStatus(OrderStatus.READY.getValue());

                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                dialog = startBuilder.create();
                break;
        }
        return dialog;
    }

    /**
     * Asks the server for a customer-service session for this order. A "code" of 200 means
     * success, and "msg" then holds the chat id. A missing code counts as 0, a failure. Every path
     * closes the progress dialog.
     */
    private void creatSystemChatId(long order_id){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("service_order_id", order_id);
        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {
            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                int code = 0;
                try {
                    Logger.d(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());

                    if (!obj.isNull("code"))
                        code = obj.getInt("code");

                    if (code == 200) {
                        ZentafenProgress.closeProgress();
                        String s = obj.isNull("msg") ? "" : obj.getString("msg");
                        // The new id is saved in the chat_id_system column and in the in-memory
                        // order, so the next tap opens the chat directly.
                        ZentafenProviderData.getInStance(InterServiceOrderDetailActivity.this)
                                .upDateOrderEntryForChat("chat_id_system", s, order_id);
                        orderEntry.setChat_id_system(s);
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

        CommonService service = new CommonService(this, callback, "GET");
        service.setRequestParams(ZentafenConfig.URL_CERAT_SESSION, params);
        service.execute("");
    }
    /**
     * Same request pattern as creatSystemChatId, against the passenger session URL. The request
     * always sends is_crm 0, while the argument only picks which chat screen opens afterward.
     */
    private void getChatId(final int is_crm, final long order_id) {
        // 请求服务器生成房间id
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("service_order_id", order_id);
        params.put("is_crm", 0);

        CommonService.ICommonGetCallback callback  = new CommonService.ICommonGetCallback() {

            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                int code = 0;
                try {
                    Logger.d(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());
                    if (!obj.isNull("code")) {
                        code = obj.getInt("code");
                    }
                    if (code == 200) {
                        ZentafenProgress.closeProgress();
                        String s = obj.isNull("msg") ? "" : obj.getString("msg");
                        // The passenger session id is kept in the chat_id_passengers column and in
                        // memory, so later taps skip this request.
                        ZentafenProviderData.getInStance(InterServiceOrderDetailActivity.this).upDateOrderEntryForChat(
                                "chat_id_passengers", s, order_id);
                        orderEntry.setChat_id_passengers(s);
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

        CommonService service = new CommonService(this, callback, "GET");
        service.setRequestParams(ZentafenConfig.URL_GET_SESSION, params);
        service.execute("");
    }

    /**
     * Runs on the UI thread for every message posted through ycHandler, whether from timers, the
     * chat query threads, the media download or the map helpers.
     */
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_CONFIRM_BTN:
                // msg.obj carries the Boolean set by updateView. False also switches to the
                // disabled background, so the button looks inactive as well as ignoring taps.
                boolean enable = (Boolean) msg.obj;
                btn_confirm.setClickable(enable);
                if (enable) {
                    btn_confirm.setBackgroundResource(R.drawable.xml_common_blue_btn);
                } else {
                    btn_confirm.setBackgroundResource(R.drawable.btn_confirm_disable);
                }
                break;
            case MSG_UPDATE_ENABLE_CONFIRM_BTN:
                // Only restores clickability and leaves the background as it was.
                btn_confirm.setClickable(true);
                break;
            case MSG_UPDATE_CHAT_VIEW:
                // 有未读的乘客消息时显示标识
                if (person_chat > 0) {
                    linearlayout_connect_passenger.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.xml_bg_btn_contact_passenger_point));
                    tv_connect_passenger.setVisibility(View.GONE);

                } else {
                    linearlayout_connect_passenger.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.xml_bg_btn_map));
                    tv_connect_passenger.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_UPDATE_TIME_DIFF:
                setTimeDiff();
                ycHandler.executeUiTask(MSG_UPDATE_TIME_DIFF, 1000);
                break;
            case MSG_UPDATE_KEFU_LAST_WORDS: // 客服留言
                linearlayout_chat_to_service_client.setVisibility(View.GONE);
                linearLayout_service_client_message.setVisibility(View.VISIBLE);
                tv_service_client_message.setText((String) msg.obj);
                break;
            case MSG_UPDATE_MAP:
                ycHandler.executeUiTask(MSG_UPDATE_MAP, 300 * 1000);
                break;
            case MSG_MEDIA_FILE_DOWNLOAD_ERROR: // 音频文件下载失败
                linearLayout_voice_message.setVisibility(View.GONE);
                linearLayout_text_message.setVisibility(View.VISIBLE);
                tv_passenger_message.setText(getString(R.string.media_file_download_error));
                break;
            // msg.arg1 is a whole distance, and the minutes are arg1 / 0.33 truncated. For
            // example, arg1 = 5 gives 5km and 15 minutes (5 / 0.33 = 15.15).
            case 171:

                tv_map_tip.setText("距上车地点" + msg.arg1 + "km,约" + ((int) (Double
                        .parseDouble(String.valueOf(msg.arg1).replace("约", "").replace("km", "")) / 0.33)) + "分钟");
                break;
            case GoogleMapUtil.MSG_PLAN_DISTANCE:
                tv_plan_distance.setText((String) msg.obj);
                tv_plan_distance.setVisibility(View.VISIBLE);
                break;
            // Same text as case 171, but labelled as the distance to the drop-off point.
            case 173:
                tv_map_tip.setText("距下车地点" + msg.arg1 + "km,约" + ((int) (Double
                        .parseDouble(String.valueOf(msg.arg1).replace("约", "").replace("km", "")) / 0.33)) + "分钟");
                break;
            case GoogleMapUtil.MSG_ADD_POLYLINE:
                PolylineOptions polylineOption = (PolylineOptions) msg.obj;// 线
                // Each polyline message adds one more line to the map. Nothing here removes
                // earlier ones.
                googleMap.addPolyline(polylineOption);
                break;
        }
    }

    @Override
    public void onWorkerSuccess(Message msg) {

    }

    /**
     * 检查聊天消息
     */
    private void checkoutSqlNum() {
        // 重置聊天数目，置零处理
        person_chat = 0;
        system_chat = 0;
        // 查询未读聊天记录
        new Thread() {
            Cursor cursor;

            @Override
            public void run() {
                try {
                    int personCount = 0;
                    int systemCount = 0;

                    // The selection is built by concatenating the numeric order id, so it holds
                    // only digits and the fixed text around them.
                    cursor = mContext.getContentResolver().query(
                            ZentafenConfig.CHAT_URI,
                            null,
                            "order_id = " + orderEntry.getId() + " AND chat_read_state = 0", null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            ChatEntity chatEntity = ChatEntity.parseCursor(cursor, 480);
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
                    // The cursor is closed in finally, so a failed parse or UI post does not leave
                    // it open.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }.start();

        // 查询最后一条客服消息
        new Thread() {
            Cursor cursor;

            @Override
            public void run() {
                try {
                    String last_words = null;
                    cursor = mContext.getContentResolver().query(ZentafenConfig.CHAT_URI, null,
                            "order_id = " + orderEntry.getId(), null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            ChatEntity chatEntity = ChatEntity.parseCursor(cursor, 480);
                            if (chatEntity.getChat_object() == 3
                                    && chatEntity.getChatType() == ChatEntity.TYPE_STR) {
                                // 客服消息
                                last_words = chatEntity.getContent_str();
                            }
                            cursor.moveToNext();
                        }
                    }
                    if (last_words != null && !last_words.equals("")) {
                        Message msg = new Message();
                        msg.what = MSG_UPDATE_KEFU_LAST_WORDS;
                        msg.obj = last_words;
                        ycHandler.executeUiTask(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }.start();
    }

    // 查找当前订单信息是否取消
    private void queryOrderData() {
        // 查询订单信息
        if (orderEntryList != null) {
            orderEntryList.clear();
            orderEntryList = null;
        }
        orderEntryList = ZentafenProviderData.getInStance(this).getOrderEntryList();
        if (orderEntryList != null) {
            boolean hasThisOrder = false;
            for (int i = 0; i < orderEntryList.size(); i++) {
                OrderEntry entry = orderEntryList.get(i);
                if (entry != null && orderEntry != null) {
                    if (entry.getId() == orderEntry.getId()) {
                        hasThisOrder = true;
                    }
                    if (entry.getId() == orderEntry.getId() && entry.getStatus() == OrderStatus.CANCELLED.getValue()) {
                        finish();
                    }
                }
            }
            if (!hasThisOrder)
                finish();
        }
    }

    /**
     * 查询是否有订单已开始服务
     */
    public boolean isStarted() {
        ArrayList<OrderEntry> orderList = ZentafenProviderData.getInStance(this).getOrderEntryList();
        // 初始标记
        boolean canClick = false;
        // 判断订单状态
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getStatus() == OrderStatus.STARTED.getValue()) {
                canClick = true;
                break;
            }
        }
        return canClick;
    }

    /**
     * Root of external storage when it is mounted, else null. onCreate passes it to the navigation
     * engine as its directory.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void setNaviButtonState(boolean visibility) {
        if (visibility) {
            btn_map_navigation.setVisibility(View.VISIBLE);
        } else {
            btn_map_navigation.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the planned-distance text. It reappears when a MSG_PLAN_DISTANCE message brings a
     * value.
     */
    private void getDistance() {
        tv_plan_distance.setVisibility(View.GONE);
    }

    private void updateMapAndDistance() {
        initMap();
    }

    /**
     * Scales degrees to millionths and truncates toward zero, so 39.915 becomes 39915000.
     */
    private int getIntLatLng(double data) {
        int re = (int) (data * 1.0 * 1000 * 1000);
        return re;
    }

    // 播放音频
    private void playMedia(String path) {
        // One player is reused: reset() clears the previous source before the new one is set.
        // prepare() runs on the UI thread before playback and the icon animation start.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完成后更新图标
                    if (animi_drawable != null && animi_drawable.isRunning()) {
                        // The icon is reset only if the animation is still running, because a tap
                        // that stopped playback already swapped in a fresh drawable.
                        animi_drawable.stop();
                        animi_drawable = (AnimationDrawable) getResources().getDrawable(
                                R.drawable.anim_chat_voice_gif_from);
                        tv_from_play_icon.setBackgroundDrawable(animi_drawable);
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            animi_drawable.start();
        } catch (Exception e) {
            // A missing or unreadable file only prints the stack trace, and the icon stays idle.
            e.printStackTrace();
        }

    }

    // 获取音频任务
    private class GetMediaFile implements Runnable {
        private OrderEntry orderEntry;

        public GetMediaFile(OrderEntry entry) {
            orderEntry = entry;
        }

        public void run() {
            getOrderMedia(orderEntry);

        }

        private void getOrderMedia(final OrderEntry order) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("media_id", order.getMedia_id());

            GetMediaService getMedia = new GetMediaService(new GetMediaService.GetNewOrderMediaCallback() {

                @Override
                public void onGetNewOrderMediaSuccess() {
                    Logger.d(TAG, "音频文件下载成功！");
                    String path = "";

                    // 先看sd卡是否可用，如果不可用则存在data/data/包名/files下
                    if (FileManager.sdCardIsAvailable()) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                                + getPackageName() + "/chat_Voice_from/" + order.getId() + "/"
                                + order.getMedia_id() + ".amr";
                        // Success stores the path and sets audioEnable from the callback. It posts
                        // nothing to the UI, since updateView already showed the voice row, so the
                        // next tap can play.
                        media_file_path = path;
                    } else {
                        path = getFilesDir().getAbsolutePath() + "/" + order.getId() + "/" + order.getMedia_id()
                                + ".amr";
                        media_file_path = path;
                    }
                    audioEnable = true;
                }

                @Override
                public void onGetNewOrderMediaFail(String e) {
                    Logger.d(TAG, "音频文件下载失败！" + e.toString());
                    // Failure posts MSG_MEDIA_FILE_DOWNLOAD_ERROR, which hides the voice row and
                    // shows the download-error text in the text row.
                    ycHandler.executeUiTask(MSG_MEDIA_FILE_DOWNLOAD_ERROR);
                    audioEnable = false;
                }
            });
            if (FileManager.sdCardIsAvailable()) {
                getMedia.setRequestParams(
                        ZentafenConfig.URL_GET_MEDIA,
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName()
                                + "/chat_Voice_from/" + order.getId() + "/" + order.getMedia_id() + ".amr", params);
            } else {
                getMedia.setRequestParams(
                        ZentafenConfig.URL_GET_MEDIA,
                        InterServiceOrderDetailActivity.this.getFilesDir().getAbsolutePath() + "/" + order.getId()
                                + "/" + order.getMedia_id() + ".amr", params);
            }
            getMedia.execute("");
        }
    }

    private class ChatObserver extends ContentObserver {

        public ChatObserver(Handler handler) {
            super(handler);
        }

        /**
         * Any change under the chat URI triggers a full recount and a fresh last-note lookup.
         */
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkoutSqlNum();
        }
    }

    private class DataObserver extends ContentObserver {

        public DataObserver(Handler handler) {
            super(handler);
        }

        /**
         * Any change under the order URI re-checks whether this order still exists and is not
         * cancelled.
         */
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryOrderData();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.order_waiting_start_international);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        // Binds the views and adds the back button, which onClick handles under R.id.back by
        // finishing.
        findView();
        btnBack.setOnClickListener(this);
    }
}
