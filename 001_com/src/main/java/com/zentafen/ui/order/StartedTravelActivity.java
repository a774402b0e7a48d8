/*
 * Runs the in-service screen of a started trip, from the running clock to the handoff into bill
 * confirmation. Once the service is bound, a handler tick repeats every second and redraws elapsed
 * time and distance from the service's order info, while route searches fill in the planned length
 * and, every five minutes, the remaining distance. Confirming the end dialog stops the tick,
 * starts a ten-second fallback timer and re-delivers this same activity with the distance marker.
 * onNewIntent then writes the final order state and cache entries and locks the screen behind a
 * tip overlay. A bill-calculation broadcast for this order either opens BillConfirmActivity or
 * starts the local formula fee.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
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
import com.zentafen.util.DistanceCalc;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.StringUtil;
import com.zentafen.util.UIUtils;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-service screen for a started order. It shows elapsed time and distance from ZentafenService
 * every second, the planned and remaining route, and the passenger's messages. Ending the trip
 * re-delivers this activity with the DETAILS_DISTANCE_COME marker, queues the End entry and waits
 * for a bill calculation broadcast before moving to BillConfirmActivity.
 */
public class StartedTravelActivity extends NewBaseActivity implements
        View.OnClickListener {
    // 服务进行中
    private static final String TAG = StartedTravelActivity.class
            .getSimpleName();
    /**
     * Dialog id passed to showDialog from the end button and matched in onCreateDialog.
     */
    public final static int END = 3;
    /**
     * What value of the once-per-second tick in ycHandler; each run posts the next one a second
     * later, so removing it stops the time and distance refresh.
     */
    private final int messageFlag = 101;
    private TextView tv_travel_long_time;// 旅行时间
    private TextView tv_travel_long_distance;// 旅行距离
    private Button btnEnd;
    private OrderEntry orderEntry;// 订单实例
    private ArrayList<OrderEntry> orderEntryList;
    private ZentafenService zentafenService;// 服务
    private TextView tv_order_id;// 订单号
    private TextView tv_order_type;// 订单类型
    private TextView tv_end_address;// 终点地址
    private TextView tv_plan_distance;// 规划路线距离
    private Button btn_map_navigation;// 地图导航
    private DataObserver orderDataObserver = null;
    /**
     * Starts false, is cleared again in onNewIntent and set by onDestroy. onDestroy releases the
     * binding, player, receiver and route search only while it is false.
     */
    private boolean destroyFlag = false;
    private CacheEntry cacheEntry;
    /**
     * Only when true do clicks on the voice area play or stop the message; fillContent sets it
     * when the file already exists on disk and the download callback sets it when the fetch
     * succeeds.
     */
    private boolean audioEnable = false;
    private RelativeLayout from_audio_layout;
    private TextView tv_from_audio_icon;
    private AnimationDrawable animi_drawable;
    /**
     * Posted by the download failure callback so the voice row can be swapped for an error text on
     * the main thread.
     */
    private final int MSG_MEDIA_FILE_DOWNLOAD_ERROR = 10;
    /**
     * First posted one second after onCreate, then reposted by its own handler case every 300000
     * ms.
     */
    private final int MSG_UPDATE_MAP = 1;
    private TextView tv_passenger_message;
    private TextView tv_passenger_info;
    private TextView tv_order_start_time;
    private TextView tv_flight;
    private Button btn_search_flight;
    private ScrollView scrollView;
    private TextView tv_map_tip;
    /**
     * Stays empty until an existing or freshly downloaded voice file is found; playMedia reads it
     * as its data source.
     */
    private String media_file_path = "";
    private LinearLayout linearlayout_text_message;
    private MediaPlayer mediaPlayer = null;
    private LinearLayout linearlayout_voice_message;
    private RelativeLayout relativeLayout_flight;
    /**
     * Posted by the unread-count thread once person_chat and system_chat are written.
     */
    private final int MSG_UPDATE_CHAT_VIEW = 3;
    /**
     * Written by the background counting thread and read by the handler; a value above zero picks
     * the badged contact icon.
     */
    private int person_chat = 0;
    private int system_chat = 0;
    private TextView tv_passenger_favor;
    private LinearLayout linearlayout_passenger_favor;
    /**
     * Search for the planned length from start to end point; getDistance destroys the old instance
     * before making a new one.
     */
    private RoutePlanSearch routePlanSearch;
    /**
     * Search from the current fix to the end point, replaced on each map tick.
     */
    private RoutePlanSearch remainRoutePlanSearch;
    // 联系乘客
    private ImageView img_connect_passenger;
    private ImageView img_connect_call;
    private ZentafenProviderData providerData;
    private Context mContext;
    private LinearLayout linearlayout_distance_tip;
    /**
     * Set in fillContent when the user JSON has both face-pay flags above zero; it picks which tip
     * image covers the screen after the trip ends.
     */
    private boolean needPay = false;
    private LinearLayout linearlayout_passenger_message;
    private TextView tv_ispay;
    private TextView tv_vertical_line;
    /**
     * When handled, this message broadcasts a failed bill calculation for the current order, which
     * drives the local formula path in the receiver.
     */
    private final int CALCULATE_OFFLINE = 11;
    private LinearLayout linearlayout_map_cover;//行程点击跳地图模块
    private LinearLayout linearlayout_before_bill_confirm_tip;
    /**
     * While true, onKeyDown swallows the back key so the driver stays on the tip overlay until the
     * bill result arrives.
     */
    private boolean isPrograssShowing = false;
    private ImageView img_before_calculate_tip;
    /**
     * Delay of the fallback timer: 10 * 1000 = 10000 ms.
     */
    private final int default_timeout = 10 * 1000;
    /**
     * Set by the success broadcast or by onDestroy; the fallback thread checks it after its sleep
     * and only broadcasts failure while it is still false.
     */
    private boolean bill_calc_success = false;
    /**
     * Holds the most recent fallback thread; it is never interrupted, so it always runs its full
     * sleep.
     */
    private Thread calcThread = null;
    private LinearLayout linearlayout_search_way;
    private Button btn_show_map;
    private ChatObserver mChatObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is expected to call setContentView, initTitle and initView here, so the
        // views used below already exist.
        super.onCreate(savedInstanceState);
        mContext = this;
        // The entry is deserialized from the extras, so this screen works on its own copy of the
        // order and later writes it back through the provider.
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        if (bundle != null) {
            orderEntry = (OrderEntry) bundle
                    .getSerializable(ZentafenConfig.ORDER_ENTRY_KEY);
        }
        // finish only schedules the close; the rest of onCreate still runs.
        if (orderEntry == null) {
            finish();
        }
        providerData = ZentafenProviderData.getInStance(this);
        // The chat observer has no handler, so its onChange runs on a binder thread;
        // checkoutSqlNum hands the counting to its own thread anyway.
        mChatObserver = new ChatObserver(null);
        getContentResolver().registerContentObserver(ZentafenConfig.CHAT_URI,
                true, mChatObserver);
        // 获取相关服务参数
        Intent intent = new Intent(this, ZentafenService.class);
        // Binding is asynchronous; the per-second tick starts only in onServiceConnected, so time
        // and distance stay blank until then.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Logger.i(TAG, "YoncheService binded");

        // 监听订单表被修改
        orderDataObserver = new DataObserver(ycHandler);
        getContentResolver().registerContentObserver(ZentafenConfig.ORDER_URI,
                true, orderDataObserver);
        // 保持屏幕开启
        try {
            CommonUtil.acquireWakeLock(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receiver is registered for the whole life of the screen, so a bill result for this
        // order is caught even before onNewIntent shows the overlay.
        registerBroadcast();
        //1秒后开始刷新道路地图
        ycHandler.sendEmptyMessageDelayed(MSG_UPDATE_MAP, 1000);
        //是否从订单详情跳转进来
        boolean isFromOrderDetail = false;
        if (bundle != null) {
            isFromOrderDetail = bundle.getBoolean(
                    ZentafenConfig.JUMP_FROM_ORDERDETAIL_KEY, false);
        }
        // Opening from the order detail screen may start turn-by-turn navigation at once, but only
        // when the app-wide auto navigation setting is on.
        if (isFromOrderDetail) {
            if (ZentafenApplication.getApplication().isAutoNav()) {
                BDMapUtil.startNavitor(this, 2, orderEntry, null, false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeping destroyFlag cleared lets onDestroy unbind the service and unregister the
        // receiver, player and route search.
        destroyFlag = false;
        try {
            // The new intent's entry replaces the field only when extras exist; without them the
            // previous orderEntry is kept.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderEntry = (OrderEntry) bundle
                        .getSerializable(ZentafenConfig.ORDER_ENTRY_KEY);
            }

            if (orderEntry == null) {
                finish();
            }
            Logger.d(TAG, "startedTravelActivity == onNewIntent()");

            String come = null;
            if (bundle != null) {
                come = bundle.getString(ZentafenConfig.COME_KEY);
            }

            // Only the end dialog sends this marker; any other re-delivery only refreshes
            // orderEntry and does nothing else.
            if (ZentafenConfig.DETAILS_DISTANCE_COME.equalsIgnoreCase(come)) {
                if (orderEntry != null) {
                    orderEntry.setEndDate(DateUtil.getSystemTime(this));
                    HashMap<String, String> cacheMap = new HashMap<String, String>();
                    cacheMap.put("highway_amount",
                            String.valueOf(orderEntry.getHighwayAmount()));
                    cacheMap.put("parking_amount",
                            String.valueOf(orderEntry.getParkingAmount()));
                    // After the restart the binding field can be null, so the service instance
                    // stashed statically by the end dialog is used instead.
                    if (zentafenService == null) {
                        zentafenService = ZentafenService.mZentafenService;
                    }
                    // distanceLong is in meters; 12340 m becomes the cached "supercritical" value
                    // "12.34" without the rounding used in the dialog.
                    double distanceLong = (Double) zentafenService
                            .getOrderInfo().get("distanceLong");
                    cacheMap.put("supercritical",
                            String.valueOf(distanceLong / 1000));
                    Logger.d("decimal_point", "supercritical   distance-b:"
                            + distanceLong / 1000);
                    // Stored as the integer quotient of the entry's input time and 1000, for
                    // example 90000 gives "90".
                    cacheMap.put("input_long_time",
                            orderEntry.getInput_long_time() / 1000 + "");
                    cacheMap.put("input_distance",
                            String.valueOf(orderEntry.getInput_distance()));
                    cacheMap.put("txi_amount",
                            String.valueOf(orderEntry.getTxi_income()));
                    // 附加费
                    cacheMap.put("addons_amount", String.valueOf(orderEntry.getOther_payment()));
                    cacheMap.put("addons_amount_src", orderEntry.getOther_payment_reason());
                    // 机场费
                    if (orderEntry.getAirport() > 0) {
                        HashMap<String, String> airportParam = new HashMap<String, String>();
                        airportParam.put("type", String.valueOf(2));
                        airportParam.put("info", null);
                        airportParam.put("num",
                                String.valueOf(orderEntry.getAirport()));
                        cacheEntry = ZentafenProviderData.getInStance(this)
                                .makeCacheEntry(orderEntry,
                                        OrderTaskService.OpStatus.ALTERATION, airportParam);
                        providerData.setCacheEntry(cacheEntry);
                    }
                    // 当前是否为包月包时订单
                    if (orderEntry.getType().equals(OrderType.YEAR)
                            || orderEntry.getType().equals(OrderType.DAY)
                            || orderEntry.getType().equals(OrderType.WEEK)
                            || orderEntry.getType().equals(OrderType.MONTH)) {
                        // For a package order each end counts one more service, and the status
                        // then depends on the window and the count.
                        orderEntry.setService_time(orderEntry.getService_time() + 1);
                        // 1、结束时间小于当前系统时间，订单变为已完成
                        long currentTime = DateUtil.getSystemTime(this);
                        // Checked in order: a window end already past, the count reaching the
                        // total (with 10 allowed and 9 done, this trip makes 10), or the window's
                        // last calendar day each completes the order; otherwise it goes back to
                        // READY for the next service.
                        if (orderEntry.getTime_to() < currentTime) {
                            orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                        }else if (orderEntry.getService_time() == orderEntry.getNubmer_time()) {
                            // 2、已完成次数等于总次数，订单变为已完成
                            orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                        } else if(DateUtil.isSameDay(orderEntry.getTime_to(),  DateUtil.getSystemTime(this))){
                        	// 3、包月、年 最后一天，订单变为已完成
                        	orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                        }else {
                            // 4 重置为待服务
                            orderEntry.setStatus(OrderStatus.READY.getValue());
                        }
                    } else {
                        orderEntry.setStatus(OrderStatus.COMPLETED.getValue());
                    }
                    // The End entry carries the fee inputs collected in cacheMap; the follow-up
                    // work runs only when makeCacheEntry returns an entry.
                    cacheEntry = ZentafenProviderData.getInStance(this)
                            .makeCacheEntry(orderEntry, OrderTaskService.OpStatus.End, cacheMap);
                    if (cacheEntry != null) {
                        // The order is written back before the End entry is queued, so observers
                        // of the order table see the new status first.
                        providerData.SetOrderEntry(orderEntry);
                        YCPreferenceManager preferences = YCPreferenceManager
                                .getInstance();
                        // The stored trip distance and time are reset to a fixed marker and
                        // stamped with the current time, so a later trip starts from empty values.
                        preferences.setLongDistance("nothing");
                        preferences.setLongTime("nothing");
                        long myLong = System.currentTimeMillis();
                        preferences.setLongValid(myLong);

                        preferences.setFightChange(false);
                        providerData.setCacheEntry(cacheEntry);
                        // Static flags on the service are cleared here so they don't carry over
                        // into the next order.
                        ZentafenService.isAirport = false;
                        ZentafenService.isInter_city = false;
                        ZentafenService.isUnlike = false;
                        // Stopping the order thread freezes the service's distance and time now
                        // that the final values are stored.
                        zentafenService.stopOrderThread();
                        // From here the screen waits for the bill broadcast: back and the title
                        // buttons are blocked and the tip overlay is shown.
                        isPrograssShowing = true;
                        linearlayout_before_bill_confirm_tip.setVisibility(View.VISIBLE);
                        btnBack.setEnabled(false);
                        btnNext.setEnabled(false);
                        // A face-pay order gets a different tip image from a normal one.
                        if (needPay) {
                            img_before_calculate_tip.setImageBitmap(ImageLoadMessage.getImage(R.drawable.before_bill_confirm_tip));
                        } else {
                            img_before_calculate_tip.setImageBitmap(ImageLoadMessage.getImage(R.drawable.before_bill_confirm_normal));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed while the bill tip is shown, so the back key can't leave before the bill result
        // arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK && isPrograssShowing) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One receiver handles both outcomes; onReceive tells them apart by action.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS);
        filter.addAction(ZentafenConfig.BROADCAST_BILL_CALCULATE_FAILED);
        registerReceiver(receiver, filter);
    }

    protected void onDestroy() {
        super.onDestroy();
        // 关闭保持屏幕开启状态
        try {
            CommonUtil.releaseWakeLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The per-second tick and the offline-calculation message are always removed, whatever the
        // state of destroyFlag.
        if (ycHandler != null) {
            ycHandler.removeMessages(messageFlag);
            ycHandler.removeMessages(CALCULATE_OFFLINE);
        }
        // 解除监听
        if (orderDataObserver != null) {
            getContentResolver().unregisterContentObserver(orderDataObserver);
        }
        if (mChatObserver != null) {
            getContentResolver().unregisterContentObserver(mChatObserver);
        }
        if (!destroyFlag) {
            // zentafenService is only set once the connection fires, so unbindService is skipped
            // if the service never connected.
            if (zentafenService != null) {
                unbindService(connection);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            destroyFlag = true;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            if (remainRoutePlanSearch != null) {
                remainRoutePlanSearch.destroy();
            }
            if (ycHandler != null) {
                ycHandler.removeMessages(MSG_UPDATE_MAP);
            }
            // Marking the bill as done keeps a still-sleeping fallback thread from broadcasting
            // after the screen is gone.
            bill_calc_success = true;
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void onClick(View view) {
        // Reports the click to the instrumentation library before the view id is dispatched.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btn_map_navigation:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_inservice_4");
                // Mode 2 with true starts navigation on request, while onCreate passes false for
                // the automatic start.
                BDMapUtil.startNavitor(this, 2, orderEntry, null, true);
                break;
            // 联系乘客
            case R.id.img_connect_passenger:
                // 统计点击联系乘客
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_inservice_1");
                // A second analytics event is logged only while the order is still in the STARTED
                // state.
                if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                    CommonUtil.MobclickAgentEvent(this,
                            "v36_page_service_order_inservice_1");
                }
                chatWithPassenger();
                break;
            // 打电话
            case R.id.img_connect_call:
                // Opens the dialer prefilled with the passenger contact; nothing is dialed until
                // the user confirms.
                Intent intentCall = new Intent("android.intent.action.DIAL", Uri
                        .parse("tel:" + orderEntry.getPassenger_contact()));
                startActivity(intentCall);
                break;
            case R.id.end:
                // Ending requires GPS; without it a dialog with the GPS hint is shown instead of
                // the end confirmation.
                if (!CommonUtil.gpsProviderEnabled(this)) {
                    CommonUtil
                            .showGpsDialog(
                                    this,
                                    getResources()
                                            .getString(R.string.gps_end));
                } else {
                    showDialog(END);
                }
                break;
            // 播放语音
            case R.id.from_audio_layout:
            case R.id.from_playing_icon:
                // Without a ready file nothing happens. A first tap creates the player, a tap
                // while playing stops it and reloads the animation drawable so the icon returns to
                // its first frame, and a tap on a stopped player replays the file.
                if (audioEnable) {
                    if (mediaPlayer == null) {
                        playMedia(media_file_path);
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
                            animi_drawable.stop();
                            animi_drawable = (AnimationDrawable) getResources()
                                    .getDrawable(R.drawable.anim_chat_voice_gif_from);
                            tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
                        } else if (!mediaPlayer.isPlaying()) {
                            playMedia(media_file_path);
                        }
                    }
                }
                break;
            case R.id.btn_show_map:
                CommonUtil.MobclickAgentEvent(this, "v3_5_page_service_order_inservice_3");
                showMap();
                break;
            case R.id.linearlayout_map_cover:
                // The map cover opens the map screen in navigation mode 2 with this order
                // attached.
                Intent mapIntent = new Intent(this, ShowBDMapActivity.class);
                mapIntent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY,
                        (Serializable) orderEntry);
                mapIntent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 2);
                startActivity(mapIntent);
                break;
            // 航班详情
            case R.id.btn_flight_detail:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The fallback page is used when the order has no flight number; otherwise the
                // flight number and the start time as a date are filled into the query page
                // format.
                String url = "http://wap.feeyo.com/";
                if (!CommonUtil.isEmpty(orderEntry.getFlight())) {
                    url = "http://m.veryzhun.com/beta/order.asp?FlightNo=%s&FlightDate=%s";
                    url = String.format(url, orderEntry.getFlight(),
                            DateUtil.secondToStringD(orderEntry.getTime_from()));
                }
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.back:
                // Back is disabled during the bill wait, so it can only close the screen before
                // the trip ends.
                finish();
                break;
            case R.id.next:
                // Opens the online service page with the order id as text and an empty first
                // argument.
                CommonUtil.ToNtalkerPage(this, "",
                        orderEntry.getId() + "");
                break;
            default:
                break;
        }
    }

    protected Dialog onCreateDialog(int id) {
        // Only the END id yields a dialog; any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case END:
                dialog = new AlertDialog.Builder(this)
                        .setTitle("服务已完成")
                        .setMessage("把乘客送到指定地点？")
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // 停止刷新位置
                                        ycHandler.removeMessages(messageFlag);
                                        //行程结束10秒后尝试离线助手计算费用
										launchDefaultCalcThread();
                                        // Any chat notification for this order is dismissed, using
                                        // the order id as the notification id.
                                        if (ChatNotifiaction.notificationManager != null) {
                                            ChatNotifiaction.notificationManager.cancel((int) orderEntry.getId());
                                        }
                                        // 结束行程
                                        orderEntry.setEndDate(DateUtil.getSystemTime(StartedTravelActivity.this));
                                        Logger.d("end time", "current time：" + DateUtil.getSystemTime(StartedTravelActivity.this));
                                        double distanceLong = (Double) zentafenService.getOrderInfo().get("distanceLong");
                                        // Kilometers rounded to two places: 12345 m gives 12.345 *
                                        // 100 = 1234.5, Math.round gives 1235, stored as 12.35.
                                        orderEntry.setSupercritical(Math.round(distanceLong / 1000 * 100) / (double) 100);
                                        Logger.d("decimal_point", TAG + "distance-b:" + distanceLong
                                                / 1000);
                                        String tempTime = (String) zentafenService.getOrderInfo().get("timeLong");
                                        // The service's elapsed time string is converted by
                                        // DateUtil.getHMMTime and kept on the entry as the trip
                                        // duration.
                                        orderEntry.setTemp_long_time(DateUtil.getHMMTime(tempTime));
                                        // Starting this same activity again delivers the finished
                                        // entry through onNewIntent, where the end is committed.
                                        Intent it = new Intent(StartedTravelActivity.this, StartedTravelActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(
                                                ZentafenConfig.ORDER_ENTRY_KEY,
                                                orderEntry);
                                        bundle.putString(ZentafenConfig.COME_KEY,
                                                ZentafenConfig.DETAILS_DISTANCE_COME);
                                        it.putExtras(bundle);
                                        startActivity(it);
                                        // 暂存实例
                                        ZentafenService.mZentafenService = zentafenService;
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).create();
                break;
            default:
                break;
        }
        return dialog;
    }

    protected void onResume() {
        super.onResume();
        // Unread counts and screen content are rebuilt each time the screen returns, for example
        // after the chat screen closes.
        checkoutSqlNum();
        // Coming back here means navigation is no longer in front, so the shared flag is cleared.
        BNavigatorActivity.isInNaviMode = false;
        this.fillContent();
    }

    // 检查未读消息数
    private void checkoutSqlNum() {
        // The counts are zeroed at once; the badge only changes after the thread posts
        // MSG_UPDATE_CHAT_VIEW.
        person_chat = 0;
        system_chat = 0;
        new Thread() {
            Cursor cursor;

            public void run() {
                try {
                    int personCount = 0;
                    int systemCount = 0;
                    // Selects unread rows (chat_read_state 0) for this order id only.
                    cursor = mContext.getContentResolver().query(
                            ZentafenConfig.CHAT_URI,
                            null,
                            "order_id = " + orderEntry.getId() + " "
                                    + "AND chat_read_state = 0", null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            ChatEntity chatEntity = ChatEntity.parseCursor(
                                    cursor, 480);
                            // Type 1 rows count as passenger messages and type 3 as system
                            // messages; other types are ignored.
                            if (chatEntity.getChat_object() == 1) {
                                personCount++;
                            } else if (chatEntity.getChat_object() == 3) {
                                systemCount++;
                            }
                            cursor.moveToNext();
                        }
                    }
                    // Both fields are written together, just before the handler message that reads
                    // them is posted.
                    person_chat = personCount;
                    system_chat = systemCount;
                    ycHandler.sendEmptyMessage(MSG_UPDATE_CHAT_VIEW);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }.start();
    }

    // 填充数据
    private void fillContent() {
        if (orderEntry != null) {
            try {
                // The user JSON is parsed for the two face-pay flags; a missing key throws and
                // leaves needPay unchanged.
                JSONObject userObject = NBSJSONObjectInstrumentation.init(orderEntry.parseUser());
                if (userObject != null) {
                    int isSupportPay = userObject
                            .getInt("is_support_face_pay");
                    int isPay = userObject
                            .getInt("is_face_pay");
                    if (isSupportPay > 0 && isPay > 0) {
                        // 需要当面付款
                        needPay = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The planned-route search runs again on every call, so each resume replaces the
            // previous search.
            getDistance();
            tv_order_id.setText(String.valueOf(orderEntry.getId()));
            String orderTypeStr;
            // An ASAP order shows the ASAP label; every other type shows its own name in both
            // remaining branches.
            if (orderEntry.getAsap() == 1) {
                orderTypeStr = getString(R.string.asap);
            } else if (orderEntry.getType().getValue() == OrderType.ONE_DAY
                    .getValue()) {
                orderTypeStr = orderEntry.getType().toString();
            } else {
                orderTypeStr = orderEntry.getType().toString();
            }
            // The long-package suffix is added only when the order is marked hard and the driver
            // is self-employed.
            if (orderEntry.getIs_hard_order() == 1 && ZentafenApplication.getApplication().getIsSelfEmployed() == 1) {
                tv_order_type.setText(orderTypeStr + "(长包车)");
            } else {
                tv_order_type.setText(orderTypeStr);
            }

            // With no end address there is no route to search, so the search row is hidden and a
            // placeholder shown.
            if (orderEntry.getPosition_end().equals("")) {
                tv_end_address.setText("无");
                linearlayout_search_way.setVisibility(View.GONE);
            } else {
                tv_end_address.setText(StringUtil.subString(orderEntry
                        .getPosition_end()));
            }
            tv_start_address.setText(StringUtil.subString(orderEntry
                    .getPosition_start()));
            // An empty passenger name is shown as anonymous.
            tv_passenger_info.setText(TextUtils.isEmpty(orderEntry
                    .getPassenger_name()) ? "匿名" : orderEntry.getPassenger_name());
            tv_order_start_time.setText(DateUtil.SecondToWeekDate_two(orderEntry.getTime_from()));
            // The flight row is hidden when the order has no flight number; otherwise it shows it
            // and wires the detail button.
            if (CommonUtil.isEmpty(orderEntry.getFlight())) {
                relativeLayout_flight.setVisibility(View.GONE);
            } else {
                tv_flight.setText(orderEntry.getFlight());
                btn_search_flight.setOnClickListener(this);
            }
            // Text and voice messages each make the shared message block visible, so it appears if
            // either exists.
            if (!CommonUtil.isEmpty(orderEntry.getGuset_book())) {
                linearlayout_passenger_message.setVisibility(View.VISIBLE);
                linearlayout_text_message.setVisibility(View.VISIBLE);
                tv_passenger_message.setText(orderEntry.getGuset_book());
            }
            if (!CommonUtil.isEmpty(orderEntry.getMedia_id())) {
                linearlayout_passenger_message.setVisibility(View.VISIBLE);
                linearlayout_voice_message.setVisibility(View.VISIBLE);
                String path;
                // The voice file is looked for under the package folder on external storage when a
                // card is present, otherwise under the app files folder; GetMediaFile downloads
                // into the same path.
                if (FileManager.sdCardIsAvailable()) {
                    path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/"
                            + getPackageName()
                            + "/chat_Voice_from/"
                            + orderEntry.getId()
                            + "/" + orderEntry.getMedia_id() + ".amr";
                } else {
                    path = getFilesDir().getAbsolutePath() + "/"
                            + orderEntry.getId() + "/"
                            + orderEntry.getMedia_id() + ".amr";
                }
                File file = new File(path);
                if (file.exists()) {
                    media_file_path = path;
                    audioEnable = true;
                } else {
                    audioEnable = false;
                    // A missing file is fetched on a new thread, and audioEnable stays false until
                    // the download callback sets it.
                    GetMediaFile mediaFileTask = new GetMediaFile(orderEntry);
                    new Thread(mediaFileTask).start();
                }
            }

            if (!CommonUtil.isEmpty(orderEntry.getPassenger_favor())) {
                tv_passenger_favor.setText(orderEntry.getPassenger_favor());
                linearlayout_passenger_favor.setVisibility(View.VISIBLE);
                //乘客备注点击响应事件
                UIUtils.passengerMessageHandler(linearlayout_passenger_favor, orderEntry.getUser());
            } else {
                linearlayout_passenger_favor.setVisibility(View.GONE);
            }
            try {
                if (!TextUtils.isEmpty(orderEntry.getUser())) {
                    JSONObject userJsonObject = NBSJSONObjectInstrumentation.init(orderEntry.getUser());
                    if (userJsonObject != null) {
                        int isSurportPay = userJsonObject.getInt("is_support_face_pay");
                        int isFacePayString = userJsonObject.getInt("is_face_pay");
                        Logger.d(TAG, "是否支持当面付:" + isSurportPay);
                        Logger.d(TAG, "是否是当面付:" + isFacePayString);
                        // Every branch leaves the face-pay label hidden; only its text changes
                        // with the two flags.
                        if (isSurportPay == 1) {
                            if (isFacePayString == 1) {
                                tv_ispay.setVisibility(View.GONE);
                                tv_ispay.setText("当面付款");
                            } else {
                                tv_ispay.setVisibility(View.GONE);
                                tv_ispay.setText("非当面付款");
                            }
                        } else {
                            tv_ispay.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without user JSON, or when parsing fails below, the separator next to the
                    // label is hidden too.
                    tv_vertical_line.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                tv_vertical_line.setVisibility(View.GONE);
            }
        }
    }

    // 查询订单数据表
    private void queryOrderData() {
        // The old list is dropped and the whole order table is reloaded on each change
        // notification.
        if (orderEntryList != null) {
            orderEntryList.clear();
            orderEntryList = null;
        }
        orderEntryList = ZentafenProviderData.getInStance(this)
                .getOrderEntryList();
        if (orderEntryList != null) {
            for (int i = 0; i < orderEntryList.size(); i++) {
                OrderEntry entry = orderEntryList.get(i);
                if (entry != null && orderEntry != null) {
                    if (entry.getId() == orderEntry.getId()) {

                    }
                    // 若该订单已取消
                    if (entry.getId() == orderEntry.getId()
                            && entry.getStatus() == OrderStatus.CANCELLED
                            .getValue()) {
                        finish();
                    }
                }
            }
        }
    }

    // 手动拨号
    private void dialNumber(String number) {
        // Opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * 显示地图
     */
    private void showMap() {
        if (orderEntry != null) {
            // A broadcast closes any map screen opened earlier before a new one starts.
            BDMapUtil.sendCloseMapBroadcast(this);//关闭之前开启的地图；
            CommonUtil.MobclickAgentEvent(context, "v30_page_neworder_3");
            // Outside the home region the alternative map screen opens in mode 3; otherwise the
            // Baidu map screen opens with the new-order map marker.
            if (RegionEntry.isOverSeas()) {
                Intent intent = new Intent(context, ShowGGMapActivity.class);
                intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY,
                        (Serializable) orderEntry);
                intent.putExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 3);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ShowBDMapActivity.class);
                intent.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.NEW_ORDER_DETAILS_MAP_COME);
                intent.putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY,
                        (Serializable) orderEntry);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setContentView() {
        // The layout is set here so initView can look up the views below.
        setContentView(R.layout.activity_started_travel);

    }

    @Override
    public void initTitle() {
        btnBack.setOnClickListener(this);
        // The right title button opens online customer service; onNewIntent disables it during the
        // bill wait.
        btnNext.setText(getString(R.string.online_service_client));
        btnNext.setOnClickListener(this);
        btnNext.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.state_in_service));
    }

    @Override
    public void initView() {
        btnEnd = (Button) findViewById(R.id.end);
        btnEnd.setOnClickListener(this);
        // 加粗字体
        tv_travel_long_time = (TextView) findViewById(R.id.travel_time);
        tv_travel_long_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 加粗字体
        tv_travel_long_distance = (TextView) findViewById(R.id.travel_long);
        tv_travel_long_distance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_end_address = (TextView) findViewById(R.id.tv_end_address);
        tv_passenger_info = (TextView) findViewById(R.id.tv_passenger_info);
        tv_order_start_time = (TextView) findViewById(R.id.tv_order_start_time);
        relativeLayout_flight = (RelativeLayout) findViewById(R.id.layout_flight_no);
        tv_flight = (TextView) findViewById(R.id.tv_flight);
        btn_search_flight = (Button) findViewById(R.id.btn_flight_detail);
        btn_search_flight.setOnClickListener(this);
        tv_start_address = (TextView) findViewById(R.id.tv_start_address);

        tv_plan_distance = (TextView) findViewById(R.id.tv_plan_distance);

        linearlayout_passenger_message = (LinearLayout) findViewById(R.id.linearlayout_passenger_message);
        linearlayout_text_message = (LinearLayout) findViewById(R.id.linearlayout_text_message);
        linearlayout_voice_message = (LinearLayout) findViewById(R.id.linearlayout_voice_message);
        from_audio_layout = (RelativeLayout) findViewById(R.id.from_audio_layout);
        tv_from_audio_icon = (TextView) findViewById(R.id.from_playing_icon);
        // The voice icon animation comes from resources; playback and stopping replace this
        // drawable to reset its frames.
        animi_drawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.anim_chat_voice_gif_from);
        tv_from_audio_icon.setBackgroundDrawable(animi_drawable);
        from_audio_layout.setOnClickListener(this);
        tv_from_audio_icon.setOnClickListener(this);
        tv_passenger_message = (TextView) findViewById(R.id.tv_passenger_message);

        // The result is discarded, so this call only touches the location API before the first map
        // tick.
        LocationAPI.getLastKnownLocation();
        scrollView = (ScrollView) findViewById(R.id.travel_going);
        tv_map_tip = (TextView) findViewById(R.id.tv_map_tip);
        btn_map_navigation = (Button) findViewById(R.id.btn_map_navigation);
        btn_map_navigation.setOnClickListener(this);
        tv_passenger_favor = (TextView) findViewById(R.id.tv_passenger_favor);
        linearlayout_passenger_favor = (LinearLayout) findViewById(R.id.linearlayout_passenger_favor);

        img_connect_passenger = (ImageView) findViewById(R.id.img_connect_passenger);
        img_connect_passenger.setOnClickListener(this);
        img_connect_call = (ImageView) findViewById(R.id.img_connect_call);
        img_connect_call.setOnClickListener(this);
        linearlayout_distance_tip = (LinearLayout) findViewById(R.id.linearlayout_distance_tip);
        tv_ispay = (TextView) findViewById(R.id.tv_isfacePay);
        tv_vertical_line = (TextView) findViewById(R.id.tv_vertical_line);
        linearlayout_map_cover = (LinearLayout) findViewById(R.id.linearlayout_map_cover);
        linearlayout_map_cover.setOnClickListener(this);
        linearlayout_before_bill_confirm_tip = (LinearLayout) findViewById(R.id.linearlayout_before_bill_confirm_tip);
        // The overlay takes clicks itself, which keeps taps from reaching the views under it;
        // onClick has no case for it.
        linearlayout_before_bill_confirm_tip.setOnClickListener(this);
        img_before_calculate_tip = (ImageView) findViewById(R.id.img_tip);
        linearlayout_search_way = (LinearLayout) findViewById(R.id.linearlayout_search_way);
        btn_show_map = (Button) findViewById(R.id.btn_show_map);
        btn_show_map.setOnClickListener(this);
    }


    private void getDistance() {
        // The planned distance stays hidden until the route listener posts
        // MSG_UPDATE_WAY_DISTANCE.
        tv_plan_distance.setVisibility(View.GONE);
        if (orderEntry != null
                && orderEntry.getPosition_end_lng() != 0
                && orderEntry.getPosition_end_lng() != 0) {

            // 初始化搜索模块，注册事件监听
            if (routePlanSearch != null) {
                // Only one planned-route search is alive at a time; the old one is destroyed
                // first.
                routePlanSearch.destroy();
            }

            PlanNode startNode = PlanNode.withLocation(new LatLng(orderEntry
                    .getPosition_start_lat(), orderEntry
                    .getPosition_start_lng()));
            PlanNode endNode = PlanNode.withLocation(new LatLng(orderEntry
                    .getPosition_end_lat(), orderEntry
                    .getPosition_end_lng()));
            routePlanSearch = RoutePlanSearch.newInstance();
            routePlanSearch
                    .setOnGetRoutePlanResultListener(new DistanceCalc(
                            DistanceCalc.MSG_UPDATE_WAY_DISTANCE, ycHandler));
            // A driving route from start to end using the time-first policy; its length becomes
            // the planned-distance text.
            DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption()
                    .from(startNode).to(endNode).policy(
                            DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
            routePlanSearch.drivingSearch(drivingOption);
        }
    }

    @SuppressWarnings("deprecation")
    private void playMedia(String path) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset lets the same player be reused for a replay after stop or completion.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // When playback finishes, a running animation is stopped and reloaded so the icon
            // returns to its first frame.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (animi_drawable != null && animi_drawable.isRunning()) {
                        animi_drawable.stop();
                        animi_drawable = (AnimationDrawable) getResources()
                                .getDrawable(
                                        R.drawable.anim_chat_voice_gif_from);
                        tv_from_audio_icon
                                .setBackgroundDrawable(animi_drawable);
                    }
                }
            });
            // prepare runs synchronously on the main thread before start; any failure is printed
            // and nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
            animi_drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs off the main thread and starts a download of the order's voice message; results come
     * back through callbacks.
     */
    private class GetMediaFile implements Runnable {
        /**
         * This shadows the activity field, so the download keeps the order it was created for.
         */
        private OrderEntry orderEntry;

        public GetMediaFile(OrderEntry entry) {
            this.orderEntry = entry;
        }

        @Override
        public void run() {
            getOrderMedia(orderEntry);
        }

        /**
         * 获取用户声音
         */
        private void getOrderMedia(final OrderEntry order) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The media id alone identifies the file on the server.
            params.put("media_id", order.getMedia_id());
            GetMediaService getMedia = new GetMediaService(
                    new GetMediaService.GetNewOrderMediaCallback() {
                        @Override
                        public void onGetNewOrderMediaSuccess() {
                            // 成功获取录音文件
                            Logger.d(TAG, "音频文件下载成功！");
                            // The stored path is rebuilt with the same rule used in fillContent
                            // and the request below, so all three point to one file.
                            if (FileManager.sdCardIsAvailable()) {
                                media_file_path = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/"
                                        + getPackageName()
                                        + "/chat_Voice_from/"
                                        + order.getId()
                                        + "/"
                                        + order.getMedia_id()
                                        + ".amr";
                            } else {
                                media_file_path = getFilesDir()
                                        .getAbsolutePath()
                                        + "/"
                                        + order.getId()
                                        + "/" + order.getMedia_id() + ".amr";
                            }
                            // The callback does not post to the handler, so audioEnable and the
                            // path only take effect on the next tap.
                            audioEnable = true;
                        }

                        @Override
                        public void onGetNewOrderMediaFail(String e) {
                            // 失败
                            Logger.d(TAG, "音频文件下载失败！" + e.toString());
                            // The error message swaps the voice row for a text explaining the
                            // failure.
                            ycHandler
                                    .sendEmptyMessage(MSG_MEDIA_FILE_DOWNLOAD_ERROR);
                            audioEnable = false;
                        }
                    });
            // The target file path is chosen with the same external-or-internal rule as
            // fillContent.
            if (FileManager.sdCardIsAvailable()) {
                getMedia.setRequestParams(
                        ZentafenConfig.URL_GET_MEDIA,
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/"
                                + getPackageName()
                                + "/chat_Voice_from/"
                                + order.getId()
                                + "/" + order.getMedia_id() + ".amr", params);
            } else {
                getMedia.setRequestParams(ZentafenConfig.URL_GET_MEDIA,
                        getFilesDir().getAbsolutePath() + "/" + order.getId()
                                + "/" + order.getMedia_id() + ".amr", params);
            }
            String[] emptyArgs = {""};
            // Execution goes through the instrumentation wrapper when the service is an AsyncTask
            // and through its own execute otherwise.
            if (!(getMedia instanceof AsyncTask)) {
                getMedia.execute(emptyArgs);
            } else {
                NBSAsyncTaskInstrumentation.execute((AsyncTask) getMedia, emptyArgs);
            }
        }
    }

    private Handler ycHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_MAP:
                    updateMapAndDistance();
                    // Each map tick schedules the next one five minutes later, so the remaining
                    // distance refreshes on that cycle.
                    ycHandler.sendEmptyMessageDelayed(MSG_UPDATE_MAP, 300000);//每5分钟刷新一次
                    break;
                case messageFlag:
                    // The next tick is posted before reading the service, so the loop continues
                    // even while values are missing.
                    ycHandler.sendEmptyMessageDelayed(messageFlag, 1 * 1000);
                    if (zentafenService != null) {
                        String long_time = (String) zentafenService
                                .getOrderInfo().get("timeLong");
                        double long_distance = (Double) zentafenService
                                .getOrderInfo().get("distanceLong");
                        Logger.d("distance", "distance-c:" + long_distance);
                        // Time and distance are only drawn when the service reports a time string.
                        if (long_time != null) {
                            long_distance = long_distance / 1000;
                            String dis_str;
                            // Zero shows as "0"; any other value keeps two decimals, so 12340 m
                            // shows as "12.34".
                            if (long_distance == 0) {
                                dis_str = "0" + "";
                            } else {
                                DecimalFormat decimalFormat = new DecimalFormat(
                                        "0.00");
                                dis_str = decimalFormat
                                        .format(long_distance);// format 返回的是字符串
                            }

                            // Seconds are split into a padded clock: 3725 s is 1 h, 2 min, 5 s and
                            // shows "01:02:05"; hours of 10 or more are not padded.
                            long seconds = DateUtil.getHMMTime(long_time) / 1000;
                            long mHour = seconds / 60 / 60;
                            long mMinute = (seconds / 60) % 60;
                            long mSecond = seconds % 60;

                            StringBuilder timeString = new StringBuilder();
                            timeString
                                    .append((mHour < 10 ? "0" + mHour : mHour
                                            + ""))
                                    .append(":")
                                    .append(
                                            mMinute < 10 ? "0" + mMinute
                                                    : mMinute + "")
                                    .append(":")
                                    .append(
                                            mSecond < 10 ? "0" + mSecond
                                                    : mSecond + "");
                            String htmlString = timeString.toString();
                            tv_travel_long_time.setText(htmlString);

                            // 每3秒以白色字体显示一次距离
                            if (seconds % 3 == 0) {
                                tv_travel_long_distance.setText(Html.fromHtml("<font color='#FFFFFF'>" + dis_str + "</font>"));
                            } else {
                                tv_travel_long_distance.setText(dis_str);
                            }
                        }
                    }
                    break;
                case DistanceCalc.MSG_UPDATE_WAY_DISTANCE: {
                    // The listener sends the planned length as a string, shown as an approximate
                    // full-route kilometer count.
                    String msgs = (String) msg.obj;
                    tv_plan_distance.setText("全程约 " + msgs + " 公里");
                    tv_plan_distance.setVisibility(View.VISIBLE);
                }
                break;
                case DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT:
                    // The minute estimate removes 约 and km from the string, parses the rest and
                    // divides by 0.33; a value of 5 gives 15.15, cast to 15 minutes.
                    tv_map_tip
                            .setText("距下车地点"
                                    + ((String) msg.obj)
                                    + "km,约"
                                    + (int) (Double.parseDouble(((String) msg.obj)
                                    .replace("约", "").replace("km", "")) / 0.33)
                                    + "分钟");
                    break;
                case MSG_MEDIA_FILE_DOWNLOAD_ERROR:
                    linearlayout_voice_message.setVisibility(View.GONE);
                    linearlayout_text_message.setVisibility(View.VISIBLE);
                    tv_passenger_message
                            .setText(getString(R.string.media_file_download_error));
                    break;
                case MSG_UPDATE_CHAT_VIEW:
                    // Only passenger messages change the icon; system_chat is counted but not
                    // shown.
                    if (person_chat > 0) {
                        img_connect_passenger
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.xml_bg_btn_contact_passenger_point));
                    } else {
                        img_connect_passenger
                                .setBackgroundDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.xml_bg_btn_contact_passenger_normal));
                    }
                    break;
                case CALCULATE_OFFLINE:
                    // Tagging the broadcast with the order id makes the receiver accept it only
                    // for this order.
                    Intent bill_calculate_intent = new Intent(ZentafenConfig.BROADCAST_BILL_CALCULATE_FAILED);
                    bill_calculate_intent.putExtra("order_id", orderEntry.getId());
                    sendBroadcast(bill_calculate_intent);
                    break;
                default:
                    break;
            }
        }
    };

    private TextView tv_start_address;

    private void updateMapAndDistance() {
        initMap();
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        LatLng currentPoint;
        // No fix, or a fix at zero latitude or longitude, skips this tick without a search.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            // World coordinates are converted to the Baidu system so they match the order's end
            // point; other systems are used as they are.
            if (location.getCoordinateSystem().equals("world")) {
                com.javadocmd.simplelatlng.LatLng gpsPos = new com.javadocmd.simplelatlng.LatLng(location.getLatitude(), location.getLongitude());
                com.javadocmd.simplelatlng.LatLng bdPos = LatLngChinaTool.World2Baidu(gpsPos);
                currentPoint = new LatLng(bdPos.getLatitude(), bdPos.getLongitude());
            } else {
                currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
            }
        } else {
            return;
        }
        int id = DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT;
        //终点经纬度不为0时计算到下车地点的距离
        if (orderEntry != null
                && orderEntry.getPosition_end_lng() != 0
                && orderEntry.getPosition_end_lng() != 0
                && id == DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT) {
            // As with the planned search, only one remaining-route search is kept.
            if (remainRoutePlanSearch != null) {
                remainRoutePlanSearch.destroy();
            }
            remainRoutePlanSearch = RoutePlanSearch.newInstance();
            // Its result arrives as MSG_UPDATE_CURRENT_TO_ENDPOINT and fills the distance and
            // minutes tip.
            remainRoutePlanSearch
                    .setOnGetRoutePlanResultListener(new DistanceCalc(DistanceCalc.MSG_UPDATE_CURRENT_TO_ENDPOINT, ycHandler));

            PlanNode startNode = PlanNode.withLocation(new LatLng(
                    currentPoint.latitude, currentPoint.longitude));
            PlanNode endNode = PlanNode.withLocation(new LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng()));
            DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption()
                    .from(startNode).to(endNode).policy(
                            DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
            remainRoutePlanSearch.drivingSearch(drivingOption);
        }
    }

    private void initMap() {
    }

    private int getIntLatLng(double data) {
        // Scales degrees to integer microdegrees: 39.9 becomes 39900000.
        return (int) (data * 1E6 * 1.0);
    }

    // ---------------------------服务链接-----------------------------
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // Any failure here is printed, and the per-second tick never starts.
                zentafenService = ((ZentafenService.ZentafenBinder) binder)
                        .getService();
                // The order thread is started only when the service isn't already running one for
                // this order id, so rebinding doesn't start a second one.
                if (!zentafenService.isRunningThread(orderEntry.getId())) {
                    zentafenService.startOrderThread();
                }
                // This starts the per-second loop that keeps reposting itself.
                ycHandler.sendEmptyMessage(messageFlag);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.i("Tag", "================onServiceConnected()================");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private class DataObserver extends ContentObserver {

        public DataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on the main thread because this observer was given ycHandler.
            queryOrderData();
        }
    }

    private class ChatObserver extends ContentObserver {

        public ChatObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under the chat URI triggers a fresh unread count.
            checkoutSqlNum();
        }
    }

    /***
     * 跳转至联系乘客模块
     */
    public void chatWithPassenger() {
        // Without a network only a toast is shown; with one, a missing session id is fetched
        // first, otherwise the chat opens at once.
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
     * 跳转聊天界面
     */
    private void initChatActivity(int is_crm) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orderEntry);
        bundle.putInt("is_crm", is_crm);
        // The chat screen receives the order and the is_crm flag; getChatId passes its own
        // argument here.
        startActivity(ZentafenConfig.ACTION_CHAT, bundle);
    }

    /***
     * 获取聊天会话ID
     */
    private void getChatId(final int is_crm, final long order_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("service_order_id", order_id);
        // The request always sends 0 for is_crm, whatever the caller passed.
        params.put("is_crm", 0);
        CommonService.ICommonGetCallback ciGetCallBack = new CommonService.ICommonGetCallback() {

            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                // A missing code stays 0, which counts as failure and only closes the progress
                // dialog.
                int code = 0;
                try {
                    Logger.d(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());
                    if (!obj.isNull("code")) {
                        code = obj.getInt("code");
                    }
                    if (code == 200) {
                        ZentafenProgress.closeProgress();
                        String sesionId;
                        // A null msg is saved as an empty session id; the id is written to the
                        // order table and to the in-memory entry so later taps skip the request.
                        if (obj.isNull("msg")) {
                            sesionId = "";
                        } else {
                            sesionId = obj.getString("msg");
                        }
                        ZentafenProviderData.getInStance(StartedTravelActivity.this).upDateOrderEntryForChat("chat_id_passengers", sesionId, order_id);
                        orderEntry.setChat_id_passengers(sesionId);
                        //获取会话ID成功，显示聊天界面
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
                // On a request failure only the progress dialog is closed.
                ZentafenProgress.closeProgress();
            }
        };
        CommonService service = new CommonService(this, ciGetCallBack,
                "GET");
        service.setRequestParams(ZentafenConfig.URL_GET_SESSION, params);
        service.execute("");
    }

    private void launchDefaultCalcThread() {
        calcThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is printed and the check below still runs.
                    Thread.sleep(default_timeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If no success has arrived within ten seconds, a failure broadcast for this order
                // makes the receiver compute the fee locally.
                if (!bill_calc_success) {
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

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS)) {
                long order_id = intent.getLongExtra("order_id", 0);
                // Results for other orders are ignored; a match clears the wait state and hands
                // the order id to the bill confirmation screen.
                if (order_id == orderEntry.getId()) {
                    bill_calc_success = true;
                    linearlayout_before_bill_confirm_tip.setVisibility(View.GONE);
                    isPrograssShowing = false;
                    Intent it = new Intent(StartedTravelActivity.this, BillConfirmActivity.class);
                    it.putExtra("order_id", orderEntry.getId());
                    it.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.DETAILS_TRAVEL_COME);
                    startActivity(it);
                    // finish ends the in-service screen, and onDestroy then releases the binding,
                    // player, receiver and searches.
                    finish();
                }
            } else if (intent.getAction().equals(ZentafenConfig.BROADCAST_BILL_CALCULATE_FAILED)) {
                long order_id = intent.getLongExtra("order_id", 0);
                // On failure, or when the fallback thread times out, the fee is computed by
                // formula and the bill screen's static flag is set to 1; the screen itself stays
                // in the waiting state.
                if (order_id == orderEntry.getId()) {
                    CommonUtil.getFeeByFormula(orderEntry, context);
                    BillConfirmActivity.caculateFlag = 1;
                }
            }
        }
    };
}
