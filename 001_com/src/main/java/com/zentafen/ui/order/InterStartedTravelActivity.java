/*
 * Drives the in-service screen of one order: running trip time and distance, the route on a Google
 * map, passenger details, chat and the passenger's voice message, and the end of the trip. Two
 * repeating ycHandler tasks feed the view: a one-second tick that reads timeLong and distanceLong
 * from the bound ZentafenService, and a five-minute map refresh. Content observers recount unread
 * chat rows and close the screen when the order is gone or cancelled. Ending the trip relaunches
 * this activity with DETAILS_DISTANCE_COME, and onNewIntent stores End cache entries and waits for
 * a bill result broadcast for the same order id.
 */
package com.zentafen.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseFragmentActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.model.RegionEntry;
import com.zentafen.navigation.BNavigatorActivity;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.service.GetMediaService;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.ShowBDMapActivity;
import com.zentafen.ui.ShowGGMapActivity;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.ui.chat.ChatNotifiaction;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.GoogleMapUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;
import com.zentafen.core.location.LocationAPI;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for an order in service, using the international layout with a Google map. It shows trip
 * time and distance every second from ZentafenService and handles chat, the voice message and
 * navigation. To end the trip it relaunches itself, waits for the bill result broadcast and then
 * opens BillConfirmActivity.
 */
public class InterStartedTravelActivity extends NewBaseFragmentActivity implements View.OnClickListener,
        ZentafenHandler.IHandlerCallback {

    private static final String TAG = InterStartedTravelActivity.class.getSimpleName();
    /**
     * Message id of the one-second tick that redraws time and distance; it is first posted in
     * onServiceConnected, re-posted by its own handler case and removed when the trip ends or the
     * activity is destroyed.
     */
    private final int messageFlag = 101;
    /**
     * Last cache entry built in onNewIntent, first the ALTERATION entry for airport orders and
     * then the End entry that replaces it.
     */
    private CacheEntry cacheEntry;
    private ZentafenProviderData providerData;
    private TextView tv_map_tip, tv_end_address, tv_start_address, tv_plan_distance, tv_order_start_time, tv_flight;
    private ImageView img_before_calculate_tip;
    private Button btnEnd, btn_guide_to_start_point, btn_guide_to_end_point, btn_search_plan, btn_search_flight, btn_map_navigation;
    private LinearLayout linearLayout_show_map, linearlayout_before_bill_confirm_tip;
    private LinearLayout linearlayout_map_coverLayout;
    private LinearLayout linearLayout_end_address;
    private Context mContext;
    private LinearLayout linearlayout_text_message, linearlayout_voice_message, linearlayout_passenger_message,
    linearlayout_passenger_favor, linearlayout_connect_passenger;
    private RelativeLayout from_audio_layout, relativeLayout_flight;
    private TextView tv_from_audio_icon, tv_passenger_message, tv_passenger_info, tv_order_id, tv_order_type,
    tv_passenger_favor, tv_travel_long_time, tv_travel_long_distance;
    private TextView btn_dial_passenger;
    private ChatObserver mChatObserver;
    /**
     * Registered in onCreate on the UI handler so that queryOrderData, and any finish() it
     * triggers, runs on that handler's thread.
     */
    private DataObserver orderDataObserver = null;
    /**
     * Rebuilt from ZentafenProviderData on every order change; only used inside queryOrderData to
     * look for this order's id.
     */
    private ArrayList<OrderEntry> orderEntryList;
    private ZentafenHandler ycHandler;
    /**
     * Set in onServiceConnected; stays null until the binding completes, which is why the tick and
     * the End button check it first.
     */
    private ZentafenService zentafenService;
    private ScrollView scrollView;
    private GoogleMap googleMap;
    private SupportMapFragment mapView;// 初始化谷歌地图
    /**
     * Starts false; see onDestroy.
     */
    private boolean destroyFlag = false;
    private OrderEntry orderEntry;
    private boolean audioEnable = false;// 音频文件是否可以正常播放
    /**
     * Posted from the download fail callback on the worker thread so the view change runs through
     * ycHandler instead.
     */
    private final int MSG_MEDIA_FILE_DOWNLOAD_ERROR = 10;
    /**
     * Map refresh message; posted at once in onCreate and then every five minutes by its own
     * handler case.
     */
    private final int MSG_UPDATE_MAP = 1;
    /**
     * Filled only once the voice file exists on disk, either found in fillContent or written by
     * GetMediaFile; playback reads it only while audioEnable is true.
     */
    private String media_file_path = "";
    /**
     * Created lazily by playMedia and reused across plays; released in onDestroy.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * MSG_UPDATE_CHAT_VIEW 更新底部与乘客联系的部分以及更新消息数
     */
    private final int MSG_UPDATE_CHAT_VIEW = 3;
    /**
     * Posted with the last service text in msg.obj; its handler case does nothing with it.
     */
    private final int MSG_UPDATE_KEFU_LAST_WORDS = 5;
    /**
     * Unread chat counts by sender, written by the worker thread in checkoutSqlNum and read by the
     * MSG_UPDATE_CHAT_VIEW case; only person_chat changes the view.
     */
    private int person_chat = 0, system_chat = 0;
    /**
     * Dialog id handled by onCreateDialog.
     */
    public static final int END = 3;
    // 语音留言播放动画
    private AnimationDrawable animi_drawable;
    /**
     * Wait, in milliseconds, before launchDefaultCalcThread reports a failed bill calculation: 10
     * * 1000 = 10000 ms.
     */
    private final int default_timeout = 10 * 1000;
    /**
     * Set true while the waiting-for-bill tip is shown and false when the success broadcast
     * arrives.
     */
    private boolean isPrograssShowing = false;
    private boolean needPay = false;// 是否是人脸支付的订单

    /**
     * Fallback timer thread; a new one is created on each end action.
     */
    private Thread calcThread;
    /**
     * Read by calcThread after its sleep; set true by the success broadcast or by onDestroy so the
     * fallback failure broadcast is not sent.
     */
    boolean bill_calc_success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes a handler for this activity as its IHandlerCallback; executeUiTask messages come
        // back through onUiWorkerSuccess.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        mContext = this;
        // The order to show must arrive as a Serializable extra under ORDER_ENTRY_KEY.
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        if (bundle != null) {
            orderEntry = (OrderEntry) bundle.getSerializable(ZentafenConfig.ORDER_ENTRY_KEY);
        }
        if (orderEntry == null) {
            finish();
        }
        providerData = ZentafenProviderData.getInStance(this);
        Intent intent = new Intent(this, ZentafenService.class);
        // BIND_AUTO_CREATE starts ZentafenService if needed; the trip data and the one-second tick
        // begin only in onServiceConnected.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // A null handler means onChange is not posted to any given thread, so checkoutSqlNum,
        // which starts its own threads, is called from whatever thread delivers the change.
        mChatObserver = new ChatObserver(null);
        // notifyForDescendants is true, so changes to any row under CHAT_URI trigger a recount.
        getContentResolver().registerContentObserver(ZentafenConfig.CHAT_URI, true, mChatObserver);
        orderDataObserver = new DataObserver(ycHandler.getUiHandler());
        getContentResolver().registerContentObserver(ZentafenConfig.ORDER_URI, true, orderDataObserver);
        // First map draw, without delay; the handler case then reschedules itself every five
        // minutes.
        ycHandler.executeUiTask(MSG_UPDATE_MAP);

        try {
            // Keeps the device awake during the trip; released in onDestroy. A failure here is
            // logged and the screen still opens.
            CommonUtil.acquireWakeLock(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before an end action, or the bill result broadcasts for this order are missed.
        registerBroadcast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared so a later onDestroy releases the binding, player, receiver and looper again.
        destroyFlag = false;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderEntry = (OrderEntry) bundle.getSerializable(ZentafenConfig.ORDER_ENTRY_KEY);
            }
            if (orderEntry == null) {
                finish();
            }
            Logger.d(TAG, "startedTravelActivity == onNewIntent()");
            // A null bundle throws here, which the outer catch logs, and nothing else in this
            // method runs.
            String source = bundle.getString(ZentafenConfig.COME_KEY);
            if (ZentafenConfig.DETAILS_DISTANCE_COME.equalsIgnoreCase(source) && orderEntry != null) {
                orderEntry.setEndDate(DateUtil.getSystemTime(this));
                HashMap<String, String> params = new HashMap<String, String>();
                // Amounts are rounded to whole numbers as text, e.g. a highway amount of 12.5
                // becomes "13".
                params.put("highway_amount", "" + Math.round(orderEntry.getHighwayAmount()));
                params.put("parking_amount", "" + Math.round(orderEntry.getParkingAmount()));
                // The end handlers store the bound service in ZentafenService.mZentafenService, so
                // this path still has a service when the field here is empty.
                if (zentafenService == null) {
                    zentafenService = ZentafenService.mZentafenService;
                }
                params.put("supercritical",
                        String.format("%.2f", (Double) zentafenService.getOrderInfo().get("distanceLong") / 1000.0));
                // Whole seconds from the stored value, e.g. 90000 becomes "90".
                params.put("input_long_time", "" + orderEntry.getInput_long_time() / 1000);
                params.put("input_distance", "" + Math.round(orderEntry.getInput_distance()));
                params.put("txi_amount", "" + Math.round(orderEntry.getTxi_income()));
                params.put("addons_amount", String.valueOf(orderEntry.getOther_payment()));
                params.put("addons_amount_src", orderEntry.getOther_payment_reason());
                // For airport orders a separate ALTERATION entry with type 2, no info and the
                // airport count as num is saved before the End entry.
                if (orderEntry.getAirport() > 0) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("type", String.valueOf(2));
                    param.put("info", null);
                    param.put("num", String.valueOf(orderEntry.getAirport()));
                    cacheEntry = ZentafenProviderData.getInStance(this).makeCacheEntry(orderEntry,
                            OrderTaskService.OpStatus.ALTERATION, param);
                    providerData.setCacheEntry(cacheEntry);
                }
                // Period orders (year, day, week, month) count one more service here; other types
                // always complete.
                if (orderEntry.getType().equals(OrderType.YEAR) || orderEntry.getType().equals(OrderType.DAY)
                        || orderEntry.getType().equals(OrderType.WEEK) || orderEntry.getType().equals(OrderType.MONTH)) {
                    // Example: service_time 2 with nubmer_time 3 becomes 3, so the second branch
                    // marks the order completed unless its end time has already passed.
                    orderEntry.setService_time(orderEntry.getService_time() + 1);
                    long currentTime = DateUtil.getSystemTime(this);
                    if (orderEntry.getTime_to() < currentTime) {// 结束时间小于当前时间
                        // 订单已完成
                        orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                    } else if (orderEntry.getService_time() == orderEntry.getNubmer_time()) {// 服务次数已经完成
                        // 订单已完成
                        orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                    } else if (DateUtil.isSameDay(orderEntry.getTime_to(), DateUtil.getSystemTime(this))) {// 同一天
                        // An order whose end time falls on the current day also completes.
                        orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                    } else {
                        // 待发车
                        orderEntry.setStatus(OrderStatus.READY.getValue());
                    }
                } else {
                    // 订单已完成
                    orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                }
                // The params map carries the amounts, distances and times that go with the End
                // operation.
                cacheEntry = ZentafenProviderData.getInStance(this).makeCacheEntry(orderEntry,
                        OrderTaskService.OpStatus.End, params);
                // All trip-ending state below is written only when makeCacheEntry returns an
                // entry.
                if (cacheEntry != null) {
                    providerData.SetOrderEntry(orderEntry);
                    YCPreferenceManager preferences = YCPreferenceManager.getInstance();
                    // Trip-related preference values are reset once the order has ended.
                    preferences.setLongDistance("nothing");
                    preferences.setLongTime("nothing");
                    preferences.setLongValid(System.currentTimeMillis());
                    preferences.setFightChange(false);
                    providerData.setCacheEntry(cacheEntry);
                    ZentafenService.isAirport = false;
                    ZentafenService.isInter_city = false;
                    ZentafenService.isUnlike = false;
                    // Stops the service's order thread, so the time and distance read from
                    // getOrderInfo no longer advance.
                    zentafenService.stopOrderThread();

                    isPrograssShowing = true;
                    linearlayout_before_bill_confirm_tip.setVisibility(View.VISIBLE);
                    // Title buttons are disabled so the driver cannot leave or open service chat
                    // while the bill is being calculated.
                    btnBack.setEnabled(false);
                    btnNext.setEnabled(false);
                    // needPay comes from the user JSON read in fillContent and selects which tip
                    // image is shown.
                    if (needPay) {
                        img_before_calculate_tip.setImageBitmap(ImageLoadMessage.getImage(R.drawable.before_bill_confirm_tip));
                    } else {
                        img_before_calculate_tip.setImageBitmap(ImageLoadMessage.getImage(R.drawable.before_bill_confirm_normal));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while releasing the wake lock are logged so the rest of the cleanup still runs.
        try {
            CommonUtil.releaseWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ycHandler != null) {
            // Stops the one-second tick so it no longer re-posts itself.
            ycHandler.removeUiMessage(messageFlag);
        }
        if (orderDataObserver != null) {
            getContentResolver().unregisterContentObserver(orderDataObserver);
        }
        if (mChatObserver != null) {
            getContentResolver().unregisterContentObserver(mChatObserver);
        }
        // The binding, the player, the receiver and the handler looper are released only when
        // destroyFlag is false, as it is until this cleanup has run once. Resetting it to true
        // keeps a second pass from unbinding or unregistering again.
        if (!destroyFlag) {
            if (zentafenService != null) {
                unbindService(connection);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (null != receiver) {
                unregisterReceiver(receiver);
            }
            destroyFlag = true;
            // Also keeps a pending calcThread from sending the failure broadcast after the screen
            // is gone.
            bill_calc_success = true;
            if (ycHandler != null) {
                ycHandler.removeUiMessage(MSG_UPDATE_MAP);
                // Quits the handler's looper after removing the map refresh, so no further UI
                // tasks are run for this activity.
                ycHandler.quitLooper();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_map_navigation:
                // Mode 2 is passed as the navigation mode together with the order.
                BDMapUtil.startNavi(this, 2, orderEntry, null);
                break;
            case R.id.end:
                // Ending requires the GPS provider; without it a dialog is shown and nothing else
                // changes.
                if (!CommonUtil.gpsProviderEnabled(this)) {// GPS 未开启
                    CommonUtil.showGpsDialog(this, getResources().getString(R.string.gps_end));
                } else if (zentafenService != null) {
                    // The tick is stopped first so the shown time and distance freeze at the
                    // values used below.
                    ycHandler.removeUiMessage(messageFlag);
                    // Starts the ten-second fallback before the relaunch; if no success broadcast
                    // arrives by then, a failure broadcast is sent.
                    launchDefaultCalcThread();
                    // The chat notification for this order is keyed by its id cast to int.
                    final int id = (int) orderEntry.getId();
                    if (ChatNotifiaction.notificationManager != null) {
                        ChatNotifiaction.notificationManager.cancel(id);
                    }
                    orderEntry.setEndDate(DateUtil.getSystemTime(this));
                    // Trip distance from the service, divided by 1000, e.g. 1500.0 becomes 1.5.
                    orderEntry.setSupercritical((Double) zentafenService.getOrderInfo().get("distanceLong") / 1000.0);
                    String timeLong = (String) zentafenService.getOrderInfo().get("timeLong");
                    orderEntry.setTemp_long_time(DateUtil.getHMMTime(timeLong));
                    // The relaunch carries the updated order and DETAILS_DISTANCE_COME, which
                    // onNewIntent checks before writing the End data.
                    Intent it = new Intent(this, InterStartedTravelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ZentafenConfig.ORDER_ENTRY_KEY, orderEntry);
                    bundle.putString(ZentafenConfig.COME_KEY, ZentafenConfig.DETAILS_DISTANCE_COME);
                    it.putExtras(bundle);
                    startActivity(it);
                    // Stored in a static field so onNewIntent still has a service when its own
                    // field is null.
                    ZentafenService.mZentafenService = zentafenService;
                }
                break;
            case R.id.linearlayout_connect_to_passenger:
            case R.id.btn_dial:
                // Both the connect layout and the dial text open chat; an extra event is logged
                // when the order is STARTED.
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_inservice_1");
                if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                    CommonUtil.MobclickAgentEvent(this, "v36_page_service_order_inservice_1");
                }
                chatWithPassenger();
                break;
            case R.id.from_audio_layout:
            case R.id.from_playing_icon:
                // Playback only works once the voice file exists; otherwise the click is ignored.
                if (audioEnable) {
                    if (null == mediaPlayer) {
                        playMedia(media_file_path);
                    } else {
                        // A second click while playing stops playback, so the voice layout toggles
                        // between play and stop.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
                            animi_drawable.stop();
                            // 为了避免有的手机没有停止还会继续播放
                            animi_drawable = (AnimationDrawable) getResources().getDrawable(
                                    R.drawable.anim_chat_voice_gif_from);
                            tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
                        } else if (!mediaPlayer.isPlaying()) {
                            // A stopped or finished player is set up again from the same path in
                            // playMedia.
                            playMedia(media_file_path);
                        }
                    }
                }
                break;
            case R.id.btn_show_map:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_inservice_3");
                showMap();
                break;
            // Opens a web page through ACTION_VIEW; with a flight number the address is built from
            // the flight and the date of time_from.
            case R.id.btn_flight_detail:
                Intent flightIntent = new Intent();
                flightIntent.setAction("android.intent.action.VIEW");
                String url = "http://wap.feeyo.com/";
                if (!CommonUtil.isEmpty(orderEntry.getFlight())) {
                    url = "http://m.veryzhun.com/beta/order.asp?FlightNo=%s&FlightDate=%s";
                    url = String.format(url, orderEntry.getFlight(), DateUtil.secondToStringD(orderEntry.getTime_from()));
                }
                Uri uri = Uri.parse(url);
                flightIntent.setData(uri);
                startActivity(flightIntent);
                break;
            case R.id.btn_guide_to_end_point:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_inservice_4");
                // Overseas regions use ShowGGMapActivity; other regions first send the close-map
                // broadcast and use ShowBDMapActivity, both with navigation mode 2.
                if (RegionEntry.isOverSeas()) {
                    Intent intent = new Intent(mContext, ShowGGMapActivity.class);
                    intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
                    this.startActivity(intent);
                } else {
                    BDMapUtil.sendCloseMapBroadcast(this);
                    Intent guideEndIntent = new Intent(this, ShowBDMapActivity.class);
                    guideEndIntent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                    guideEndIntent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
                    this.startActivity(guideEndIntent);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Opens online service for this order, with its id as text.
                CommonUtil.ToNtalkerPage(this, "", orderEntry.getId() + "");
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case END:
                dialog = new AlertDialog.Builder(this)
                        .setTitle("服务已完成").setMessage("把乘客送到指定地点？")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ycHandler.removeUiMessage(messageFlag);
                                launchDefaultCalcThread();
                                final int id = (int) orderEntry.getId();
                                if (ChatNotifiaction.notificationManager != null) {
                                    ChatNotifiaction.notificationManager.cancel(id);
                                }
                                orderEntry.setEndDate(DateUtil.getSystemTime(mContext));
                                // Unlike the End button this path does not check zentafenService
                                // for null before reading getOrderInfo.
                                orderEntry.setSupercritical((Double) zentafenService.getOrderInfo().get("distanceLong") / 1000.0);
                                String timeLong = (String) zentafenService.getOrderInfo().get("timeLong");
                                orderEntry.setTemp_long_time(DateUtil.getHMMTime(timeLong));
                                Intent it = new Intent(mContext, InterStartedTravelActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ZentafenConfig.ORDER_ENTRY_KEY, orderEntry);
                                bundle.putString(ZentafenConfig.COME_KEY, ZentafenConfig.DETAILS_DISTANCE_COME);
                                it.putExtras(bundle);
                                startActivity(it);
                                ZentafenService.mZentafenService = zentafenService;
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkoutSqlNum();
        // Clears the static navigation flag once this screen is visible again.
        BNavigatorActivity.isInNaviMode = false;
        fillContent();
    }

    /**
     * Starts two worker threads: one counts unread messages by sender, the other looks for the
     * last service text message; each posts its result through ycHandler.
     */
    private void checkoutSqlNum() {
        // Counts are zeroed at once, before the worker threads run.
        person_chat = 0;
        system_chat = 0;
        Thread thread = new Thread() {
            Cursor cursor;

            @Override
            public void run() {
                try {
                    int personCount = 0;
                    int systemCount = 0;
                    // Selects this order's rows whose chat_read_state is 0, so only unread
                    // messages are counted.
                    cursor = mContext.getContentResolver().query(ZentafenConfig.CHAT_URI, null, "" + "order_id = "
                            + orderEntry.getId() + " AND " + "chat_read_state = 0",
                            null, null);
                    if (cursor.getCount() > 0) {
                        ChatEntity entity;
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Each row is parsed with the value 480 passed to
                            // ChatEntity.parseCursor.
                            entity = ChatEntity.parseCursor(cursor, 480);
                            // 1：乘客消息，3：客服消息
                            if (entity.getChat_object() == 1) {
                                personCount++;
                            } else if (entity.getChat_object() == 3) {
                                systemCount++;
                            }
                            cursor.moveToNext();
                        }
                    }
                    // Written only after the full scan; an exception leaves both counts at zero.
                    person_chat = personCount;
                    system_chat = systemCount;
                    // The UI case only uses person_chat: above zero it hides the dial text and
                    // marks the contact layout.
                    ycHandler.executeUiTask(MSG_UPDATE_CHAT_VIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        };
        thread.start();
        Thread thread1 = new Thread() {
            Cursor cursor;

            @Override
            public void run() {
                try {
                    // All chat rows of the order are read, read or unread.
                    cursor = mContext.getContentResolver().query(ZentafenConfig.CHAT_URI, null,
                            "" + "order_id = " + orderEntry.getId(), null, null);
                    String lastWords = null;
                    if (cursor != null && cursor.getCount() > 0) {
                        ChatEntity entity;
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            entity = ChatEntity.parseCursor(cursor, 480);
                            // Only text messages with chat_object 3 count; each later row
                            // overwrites the earlier one, so the last matching row in cursor order
                            // wins.
                            if (entity.getChat_object() == 3
                                    && entity.getChatType() == ChatEntity.TYPE_STR) {
                                lastWords = entity.getContent_str();
                            }
                            cursor.moveToNext();
                        }
                    }
                    // Nothing is posted when no such message exists or its text is empty.
                    if (lastWords != null && !lastWords.equals("")) {
                        Message msg = new Message();
                        msg.what = MSG_UPDATE_KEFU_LAST_WORDS;
                        msg.obj = lastWords;
                        ycHandler.executeUiTask(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
        };
        thread1.start();
    }

    /**
     * Fills the order views from orderEntry and prepares the voice message; does nothing when
     * there is no order.
     */
    private void fillContent() {
        if (this.orderEntry != null) {
            try {
                // Reads face pay support from the user JSON; a missing key throws, is logged, and
                // leaves needPay as it was.
                JSONObject userObject = new JSONObject(orderEntry.parseUser());
                if (userObject != null) {
                    int isSupportPay = userObject.getInt("is_support_face_pay");
                    int isPay = userObject.getInt("is_face_pay");
                    // needPay becomes true only when both values are positive and is never reset
                    // to false here.
                    if (isSupportPay > 0 && isPay > 0) {
                        needPay = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hides the planned distance; a later MSG_PLAN_DISTANCE makes it visible again.
            getDistance();
            tv_order_id.setText(String.valueOf(orderEntry.getId()));
            if (orderEntry.getAsap() == 1) {
                tv_order_type.setText(getString(R.string.asap));
            } else if (orderEntry.getType().getValue() == OrderType.ONE_DAY.getValue()) {
                // The length in milliseconds is shown in whole hours, e.g. 28800000 / 3600 / 1000
                // = 8.
                tv_order_type.setText(orderEntry.getType().toString() + (orderEntry.getTime_length() / 3600 / 1000) + "小时");
            } else {
                tv_order_type.setText(orderEntry.getType().toString());
            }

            // An empty end address hides the end and route views and disables the guide-to-end
            // button.
            if (orderEntry.getPosition_end().equals("")) {
                linearLayout_end_address.setVisibility(View.GONE);
                linearLayout_show_map.setVisibility(View.GONE);
                btn_guide_to_end_point.setEnabled(false);
                btn_guide_to_end_point.setTextColor(getResources().getColor(R.color.order_detail_font_gray));
            } else {
                linearLayout_end_address.setVisibility(View.VISIBLE);
                tv_end_address.setText(this.orderEntry.getPosition_end());
            }
            tv_start_address.setText(this.orderEntry.getPosition_start());
            tv_passenger_info.setText(orderEntry.getPassenger_name() + "(" + orderEntry.getPassenger_contact() + ")");
            tv_order_start_time.setText(DateUtil.SecondToWeekDate_two(orderEntry.getTime_from()));
            // With no flight number the whole flight row is hidden.
            if (CommonUtil.isEmpty(orderEntry.getFlight())) {
                relativeLayout_flight.setVisibility(View.GONE);
            } else {
                tv_flight.setText(orderEntry.getFlight());
                btn_search_flight.setOnClickListener(this);
            }
            if (!CommonUtil.isEmpty(orderEntry.getGuset_book())) {
                linearlayout_passenger_message.setVisibility(View.VISIBLE);
                linearlayout_text_message.setVisibility(View.VISIBLE);
                tv_passenger_message.setText(orderEntry.getGuset_book());
            }
            // The voice file path depends on whether the SD card is available; GetMediaFile builds
            // the same path for the download and the play path.
            if (!CommonUtil.isEmpty(orderEntry.getMedia_id())) {
                linearlayout_passenger_message.setVisibility(View.VISIBLE);
                linearlayout_voice_message.setVisibility(View.VISIBLE);
                File file = null;
                String path = null;
                if (FileManager.sdCardIsAvailable()) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName()
                            + "/chat_Voice_from/" + orderEntry.getId() + "/"
                            + orderEntry.getMedia_id() + ".amr";// 语音文件保存路径
                } else {
                    path = getFilesDir().getAbsolutePath() + "/" + orderEntry.getId()
                            + "/" + orderEntry.getMedia_id() + ".amr";
                }
                file = new File(path);
                // An existing file is playable at once; otherwise playback stays off until the
                // download succeeds.
                if (file.exists()) {
                    media_file_path = path;
                    audioEnable = true;
                } else {
                    audioEnable = false;
                    GetMediaFile mediaTask = new GetMediaFile(orderEntry);
                    // Downloads on a new thread started on each fillContent call while the file is
                    // missing.
                    new Thread(mediaTask).start();
                }
            }
            if (!CommonUtil.isEmpty(orderEntry.getPassenger_favor())) {
                tv_passenger_favor.setText(orderEntry.getPassenger_favor());
                linearlayout_passenger_favor.setVisibility(View.VISIBLE);
            } else {
                linearlayout_passenger_favor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finishes the activity when the stored list no longer contains this order, or when this
     * order's entry is CANCELLED. A null list is ignored.
     */
    private void queryOrderData() {
        boolean isLeaved = true;
        if (orderEntryList != null) {
            // The previous list is cleared and dropped before a fresh one is fetched.
            orderEntryList.clear();
            orderEntryList = null;
        }
        orderEntryList = ZentafenProviderData.getInStance(this).getOrderEntryList();
        if (orderEntryList != null) {
            boolean hasThisOrder = false;
            for (int i = 0; i < orderEntryList.size(); i++) {
                OrderEntry entry = orderEntryList.get(i);
                // Null entries are skipped, and with no order at all no id can match.
                if (entry == null || orderEntry == null) continue;
                if (entry.getId() == orderEntry.getId()) {
                    hasThisOrder = true;
                }
                if (entry.getId() == orderEntry.getId()) {// 有相对应的编号
                    if (entry.getStatus() == OrderStatus.CANCELLED.getValue()) {// 订单被取消
                        isLeaved = false;
                    }
                }
            }
            // A list that lacks this order's id ends the screen as well.
            if (!hasThisOrder) {
                isLeaved = false;
            }
            if (!isLeaved) {
                finish();
            }
        }
    }

    private void dialNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void showMap() {
        if (orderEntry != null) {
            // The close-map broadcast is sent before either map screen is opened.
            BDMapUtil.sendCloseMapBroadcast(this);
            CommonUtil.MobclickAgentEvent(mContext, "v30_page_neworder_3");
            // The overseas map opens with navigation mode 3; ShowBDMapActivity gets a come key
            // instead and no mode.
            if (RegionEntry.isOverSeas()) {
                Intent intent = new Intent(mContext, ShowGGMapActivity.class);
                intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 3);
                this.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ShowBDMapActivity.class);
                intent.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.NEW_ORDER_DETAILS_MAP_COME);
                intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (Serializable) orderEntry);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void setContentView() {
        // Uses the international layout, which holds the google_map fragment looked up in
        // initView.
        setContentView(R.layout.activity_started_travel_international);
    }

    @Override
    public void initTitle() {
        // The back button finishes the screen; the next button opens online service.
        btnBack.setOnClickListener(this);
        btnNext.setText(getString(R.string.online_service_client));
        btnNext.setOnClickListener(this);
        btnNext.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.state_in_service));
    }

    @Override
    public void initView() {
        btnEnd = (Button) findViewById(R.id.end);
        btnEnd.setOnClickListener(this);
        tv_travel_long_time = (TextView) findViewById(R.id.travel_time);
        // Time and distance are drawn bold; the tick fills them each second.
        tv_travel_long_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_travel_long_distance = (TextView) findViewById(R.id.travel_long);
        tv_travel_long_distance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        linearLayout_end_address = (LinearLayout) findViewById(R.id.linearlayout_end_address);
        tv_passenger_info = (TextView) findViewById(R.id.tv_passenger_info);
        btn_dial_passenger = (TextView) findViewById(R.id.btn_dial);
        btn_dial_passenger.setOnClickListener(this);
        tv_order_start_time = (TextView) findViewById(R.id.tv_order_start_time);
        relativeLayout_flight = (RelativeLayout) findViewById(R.id.layout_flight_no);
        tv_flight = (TextView) findViewById(R.id.tv_flight);
        btn_search_flight = (Button) findViewById(R.id.btn_flight_detail);
        btn_search_flight.setOnClickListener(this);
        btn_search_plan = (Button) findViewById(R.id.btn_show_map);
        btn_search_plan.setOnClickListener(this);
        btn_guide_to_start_point = (Button) findViewById(R.id.btn_guide_to_start_point);
        btn_guide_to_end_point = (Button) findViewById(R.id.btn_guide_to_end_point);
        // Guide to start is always disabled here, since the trip has started.
        btn_guide_to_start_point.setEnabled(false);
        btn_guide_to_end_point.setOnClickListener(this);
        linearLayout_show_map = (LinearLayout) findViewById(R.id.linearlayout_search_way);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);
        tv_plan_distance = (TextView) findViewById(R.id.tv_plan_distance);
        linearlayout_passenger_message = (LinearLayout) findViewById(R.id.linearlayout_passenger_message);
        linearlayout_text_message = (LinearLayout) findViewById(R.id.linearlayout_text_message);
        linearlayout_voice_message = (LinearLayout) findViewById(R.id.linearlayout_voice_message);
        from_audio_layout = (RelativeLayout) findViewById(R.id.from_audio_layout);
        tv_from_audio_icon = (TextView) findViewById(R.id.from_playing_icon);
        // The voice icon's background is an animation, started by playMedia and swapped when
        // playback stops.
        animi_drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_chat_voice_gif_from);
        tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
        from_audio_layout.setOnClickListener(this);
        tv_from_audio_icon.setOnClickListener(this);
        tv_passenger_message = (TextView) findViewById(R.id.tv_passenger_message);
        // Requests the last known location from LocationAPI; the result is not kept here.
        LocationAPI.getLastKnownLocation();
        mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map));
        // Takes the map from the fragment synchronously; initMap hands it to GoogleMapUtil.
        googleMap = mapView.getMap();
        scrollView = (ScrollView) findViewById(R.id.travel_going);
        tv_map_tip = (TextView) findViewById(R.id.tv_map_tip);
        btn_map_navigation = (Button) findViewById(R.id.btn_map_navigation);
        // The map navigation button is hidden, so its onClick case is not reachable from this
        // layout.
        btn_map_navigation.setVisibility(View.GONE);
        tv_passenger_favor = (TextView) findViewById(R.id.tv_passenger_favor);
        linearlayout_passenger_favor = (LinearLayout) findViewById(R.id.linearlayout_passenger_favor);
        linearlayout_connect_passenger = (LinearLayout) findViewById(R.id.linearlayout_connect_to_passenger);
        linearlayout_connect_passenger.setOnClickListener(this);
        linearlayout_before_bill_confirm_tip = (LinearLayout) findViewById(R.id.linearlayout_before_bill_confirm_tip);
        // The waiting tip takes clicks; onClick has no case for its id, so they are consumed
        // without effect.
        linearlayout_before_bill_confirm_tip.setOnClickListener(this);
        img_before_calculate_tip = (ImageView) findViewById(R.id.img_tip);
    }

    private void getDistance() {
        // 正在导航或者导航已经结束的情况下，隐藏规划路线
        tv_plan_distance.setVisibility(View.GONE);
    }

    /**
     * Plays the file at path and starts the icon animation; any failure in setDataSource or
     * prepare is logged and nothing plays.
     */
    private void playMedia(String path) {
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            }
            // reset puts a reused player back in its idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion a still-running animation is stopped and replaced by a fresh
                    // one so the icon shows its first frame.
                    if (null != animi_drawable && animi_drawable.isRunning()) {
                        animi_drawable.stop();
                        animi_drawable = (AnimationDrawable) getResources().getDrawable(
                                R.drawable.anim_chat_voice_gif_from);
                        tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
                    }
                }
            });
            // prepare is synchronous, so the file is read on the UI thread before playback starts.
            mediaPlayer.prepare();
            mediaPlayer.start();
            animi_drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getIntLatLng(double data) {
        // Scales degrees by one million and truncates, e.g. 1.5 gives 1500000.
        return (int) (data * 1000 * 1000 * 1.0);
    }

    /**
     * Sets the map's touch handling and asks GoogleMapUtil to draw the order on the map; results
     * come back as handler messages.
     */
    private void initMap() {
        if (orderEntry != null && mapView != null) {
            mapView.getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    // While a finger is on the map the scroll view is told not to intercept, so
                    // map gestures are not turned into page scrolling; ACTION_UP hands control
                    // back.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the event to the map itself.
                    return false;
                }
            });
            GoogleMapUtil.showGoogleMap(googleMap, orderEntry, ycHandler.getUiHandler(), this);
        }
    }

    private void updateMapAndDistance() {
        initMap();
    }

    @Override
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            case MSG_MEDIA_FILE_DOWNLOAD_ERROR:
                linearlayout_voice_message.setVisibility(View.GONE);
                linearlayout_text_message.setVisibility(View.VISIBLE);
                tv_passenger_message.setText(getString(R.string.media_file_download_error));
                break;
            case MSG_UPDATE_CHAT_VIEW:
                if (person_chat > 0) {
                    btn_dial_passenger.setVisibility(View.GONE);
                    linearlayout_connect_passenger.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.xml_bg_btn_contact_passenger_point));
                } else {
                    btn_dial_passenger.setVisibility(View.VISIBLE);
                    linearlayout_connect_passenger
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_bg_btn_map));
                }
                break;
            case MSG_UPDATE_KEFU_LAST_WORDS:
                break;
            case MSG_UPDATE_MAP:
                updateMapAndDistance();
                // Re-arms the map refresh, 5 * 60 * 1000 = 300000 ms later.
                ycHandler.executeUiTask(MSG_UPDATE_MAP, 5 * 60 * 1000);
                break;
            case messageFlag:
                if (zentafenService != null) {
                    String timeLong = (String) zentafenService.getOrderInfo().get("timeLong");
                    // Both values come from the service's order info map; distanceLong is divided
                    // by 1000 for display.
                    double distanceLong = (Double) zentafenService.getOrderInfo().get("distanceLong");
                    float distance = (float) (distanceLong / 1000);
                    String dis_str = "";
                    if (distanceLong == 0) {
                        dis_str = "0";
                    } else {
                        // Two decimals, e.g. distanceLong 1500 gives 1.5 and the text "1.50";
                        // exactly zero shows "0".
                        dis_str = new DecimalFormat("0.00").format(distance);
                    }
                    // The value is taken as whole seconds and split, e.g. 3725 gives 1 hour, 2
                    // minutes and 5 seconds, shown as 01:02:05; hours of 100 or more print all
                    // their digits.
                    long count = DateUtil.getHMMTime(timeLong) / 1000;
                    long mHour = (count / 60) / 60;
                    long mMinute = (count / 60) % 60;
                    long mSecond = count % 60;
                    String htmlStr = "" + ((mHour < 10) ? "0" + mHour : mHour + "") + ":"
                            + ((mMinute < 10) ? "0" + mMinute : mMinute + "") + ":"
                            + ((mSecond < 10) ? "0" + mSecond : mSecond + "");
                    tv_travel_long_time.setText(htmlStr);
                    // Every third second the distance is set through Html with a white font tag,
                    // the other seconds as plain text.
                    if (count % 3 == 0) {
                        tv_travel_long_distance.setText(Html.fromHtml("<font color='#FFFFFF'>" + dis_str + "</font>"));
                    } else {
                        tv_travel_long_distance.setText(dis_str);
                    }
                } else {
                    Logger.e(TAG, "zentafen service is null");
                }
                // Re-arms the one-second tick.
                ycHandler.executeUiTask(messageFlag, 1000);
                break;
            case GoogleMapUtil.MSG_PLAN_DISTANCE:
                // The planned distance text arrives in msg.obj.
                tv_plan_distance.setText((String) msg.obj);
                tv_plan_distance.setVisibility(View.VISIBLE);
                break;
            case GoogleMapUtil.MSG_ADD_POLYLINE:
                // Adds the route line that GoogleMapUtil built in msg.obj to the map.
                PolylineOptions polylineOption = (PolylineOptions) msg.obj;
                googleMap.addPolyline(polylineOption);
                break;
            case 173:
                // msg.obj is parsed after removing "约" and "km", divided by 0.33 and truncated,
                // e.g. "约0.66km" gives 0.66 and then 2; a text that does not parse throws here.
                tv_map_tip.setText("距下车地点" + (String) msg.obj + ",约"
                        + ((int) ((Double.parseDouble(((String) msg.obj).replace("约", "").replace("km", ""))) / 0.33))
                        + "分钟");
                break;
            default:
                break;
        }
    }

    @Override
    public void onWorkerSuccess(Message msg) {
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                zentafenService = ((ZentafenService.ZentafenBinder) service).getService();
                // A null order throws here; the catch logs it and the tick is not started.
                if (!zentafenService.isRunningThread(orderEntry.getId())) {
                    zentafenService.startOrderThread();
                }
                ycHandler.executeUiTask(messageFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("Tag", "================onServiceConnected()================");
        }
    };

    public void chatWithPassenger() {
        // Without a network only a toast is shown.
        if (NetUtil.isNetConnected(this)) {
            if (orderEntry != null) {
                // The passenger chat id is fetched once from the server and then kept on the
                // order, so later clicks open chat directly.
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
     * Opens the chat screen for this order through ACTION_CHAT; is_crm is passed through.
     */
    private void initChatActivity(int is_crm) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orderEntry);
        bundle.putInt("is_crm", is_crm);
        startActivity(ZentafenConfig.ACTION_CHAT, bundle);
    }

    /**
     * Requests the chat session for order_id; the progress shown by chatWithPassenger is closed in
     * every outcome.
     */
    private void getChatId(final int is_crm, final long order_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("service_order_id", order_id);
        params.put("is_crm", 0);
        CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {
            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                // A missing code stays 0 and is handled like any non-200 response.
                int code = 0;
                try {
                    Logger.d(TAG, obj.toString());
                    if (!obj.isNull("code")) {
                        code = obj.getInt("code");
                    }
                    // On 200 the msg value is saved as the passenger chat id in the database and
                    // on the order, then chat opens.
                    if (code == 200) {// 返回成功

                        ZentafenProgress.closeProgress();

                        String s = "";
                        if (!obj.isNull("msg")) {
                            s = obj.getString("msg");
                        }
                        ZentafenProviderData.getInStance(InterStartedTravelActivity.this).upDateOrderEntryForChat(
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
     * 订单数据观察者
     */
    private class DataObserver extends ContentObserver {
        /**
         * Built with the UI handler, so onChange is posted to that handler's thread.
         */
        public DataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change under ORDER_URI rechecks whether this order still exists and is not
            // cancelled.
            queryOrderData();
        }
    }

    /**
     * Recounts unread chat messages whenever rows under CHAT_URI change.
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
     * Downloads the order's voice file on a worker thread; success makes playback available,
     * failure swaps the voice row for an error text.
     */
    private class GetMediaFile implements Runnable {
        /**
         * Order captured at creation; its id and media id build the download path.
         */
        private OrderEntry orderEntry;

        public GetMediaFile(OrderEntry entry) {
            this.orderEntry = entry;
        }

        @Override
        public void run() {
            getOrderMedia(orderEntry);
        }

        private void getOrderMedia(final OrderEntry order) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The server request identifies the file by media_id alone.
            params.put("media_id", order.getMedia_id());
            GetMediaService getMedia = new GetMediaService(new GetMediaService.GetNewOrderMediaCallback() {

                @Override
                public void onGetNewOrderMediaSuccess() {
                    Logger.d(TAG, "音频文件下载成功！");
                    if (FileManager.sdCardIsAvailable()) {
                        // The play path is rebuilt the same way as the download target below.
                        media_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                                + getPackageName() + "/chat_Voice_from/" + order.getId() + "/"
                                + order.getMedia_id() + ".amr";// 语音文件保存路径
                    } else {
                        media_file_path = getFilesDir().getAbsolutePath() + "/" + order.getId() + "/"
                                + order.getMedia_id() + ".amr";
                    }
                    audioEnable = true;
                }

                @Override
                public void onGetNewOrderMediaFail(String errorMsg) {
                    Logger.d(TAG, "音频文件下载失败！" + errorMsg.toString());
                    // The view change is posted through ycHandler since this callback is not on
                    // the UI handler.
                    ycHandler.executeUiTask(MSG_MEDIA_FILE_DOWNLOAD_ERROR);
                    audioEnable = false;
                }
            });
            // The download target uses the same path rule as fillContent, so a finished file is
            // found there on the next visit.
            if (FileManager.sdCardIsAvailable()) {
                getMedia.setRequestParams(
                        ZentafenConfig.URL_GET_MEDIA,
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName()
                                + "/chat_Voice_from/" + order.getId() + "/" + order.getMedia_id()
                                + ".amr", params);
            } else {
                getMedia.setRequestParams(ZentafenConfig.URL_GET_MEDIA, getFilesDir().getAbsolutePath() + "/"
                        + order.getId() + "/" + order.getMedia_id() + ".amr", params);
            }
            getMedia.execute("");
        }
    }

    private void registerBroadcast() {
        // Listens for the success and failure results of the bill calculation.
        IntentFilter it = new IntentFilter();
        it.addAction(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS);
        it.addAction(ZentafenConfig.BROADCAST_BILL_CALCULATE_FAILED);
        registerReceiver(receiver, it);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose order_id extra matches this order are acted on; a missing
            // extra reads as 0.
            if (intent.getAction().equals(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS)) {
                long order_id = intent.getLongExtra("order_id", 0);
                if (order_id == orderEntry.getId()) {
                    linearlayout_before_bill_confirm_tip.setVisibility(View.GONE);
                    // Marks success before leaving, so a pending calcThread does not send a
                    // failure afterwards.
                    bill_calc_success = true;
                    isPrograssShowing = false;
                    // Opens the bill confirmation for this order with DETAILS_TRAVEL_COME, then
                    // closes this screen.
                    Intent it = new Intent(InterStartedTravelActivity.this, BillConfirmActivity.class);
                    it.putExtra("order_id", orderEntry.getId());
                    it.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.DETAILS_TRAVEL_COME);
                    startActivity(it);
                    finish();
                }
            } else if (intent.getAction().equals(ZentafenConfig.BROADCAST_BILL_CALCULATE_FAILED)) {
                long order_id = intent.getLongExtra("order_id", 0);
                if (order_id == orderEntry.getId()) {
                    // On failure, whether from elsewhere or from calcThread, the fee is computed
                    // locally from the order with CommonUtil.getFeeByFormula.
                    CommonUtil.getFeeByFormula(orderEntry, context);
                }
            }
        }
    };

    /**
     * Starts a thread that sleeps default_timeout and then sends the failure broadcast for this
     * order unless bill_calc_success was set in the meantime.
     */
    private void launchDefaultCalcThread() {
        calcThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is logged and the check still runs at once.
                    Thread.sleep(default_timeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!bill_calc_success) {
                    Logger.e(TAG, "calc thread run");
                    Intent bill_calculate_intent = new Intent(ZentafenConfig.BROADCAST_BILL_CALCULATE_FAILED);
                    bill_calculate_intent.putExtra("order_id", orderEntry.getId());
                    sendBroadcast(bill_calculate_intent);
                }
            }
        });
        if (calcThread != null) {
            calcThread.start();
        }
    }
}
