/*
 * Runs turn-by-turn navigation for a single order on top of the base navigation screen. When the
 * screen is set up, it reads the order and a navigation mode from the incoming data. It binds
 * either a passenger info panel (mode 1) or a swipe banner, then plans a route from the last known
 * location, polling for up to six seconds if none is known yet. While it is open, bus events
 * refresh the passenger chat badge. Picking a new address relaunches navigation, and swiping the
 * banner to its first page hands the order over to the running-service screen. onNewIntent repeats
 * the order read and the route planning for a reused instance.
 */
package com.zentafen.ui.navi;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.EmptyModel;
import com.zentafen.basemodule.bus.model.LongRange;
import com.zentafen.biz.contact.OrderContact;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.libs.manager.OverlayManager;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.map.navi.launcher.NaviLauncher;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.navigation.AddressSearchPopup;
import com.zentafen.navigation.SearchAddress;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.transformer.ConvenientBanner;
import com.zentafen.ui.transformer.StackPageTransformer;
import com.zentafen.ui.transformer.TextItemBinder;
import com.zentafen.ui.transformer.factory.ViewHolderFactory;
import com.zentafen.ui.window.WindowTipManager;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class AMapNaviActivities extends BaseNaviActivity implements ConvenientBanner.PageStateChangeListener {

    /**
     * Also written as the "from" marker on the NaviEntry built when the destination is changed.
     */
    private final static String TAG = "AMapNaviActivities";

    public static boolean active = false;

    private ImageView headImage;
    private ImageView connectPassengerButton;
    private ImageView callButton;
    private TextView passengerNameView;
    private TextView chatNumberView;

    /**
     * Taken from the navigation data in buildRemainText; when it is null the activity finishes and
     * the timer and bus subscription are never set up.
     */
    private OrderEntry orderEntry;

    private ConvenientBanner banner;

    private OrderContact.Listener orderListener;

    private AddressSearchPopup modifyPopup;
    /**
     * Bus subscription for chat events; released in onDestroy.
     */
    private Subscription orderSubscription;

    private View infoStub;

    private final int maxRetries = 4;
    private int counter = 0;
    private Handler handler = null;
    private Runnable pendingTask = null;

    /**
     * Polling timer used while no location is known yet; it is cancelled before a new one starts
     * and again in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that buildRemainText reads navimode from the new extras
        // rather than the old ones.
        setIntent(intent);
        buildRemainText();
        // Replans the route for the reused instance; startRecoverTimer cancels any polling still
        // running from before.
        startRecoverTimer();
    }

    @Override
    public void initParams() {
        super.initParams();
        // Runs before setContentView; if it calls finish(), the rest of this method still runs,
        // and initExtras later stops early on the null order.
        buildRemainText();
        setContentView(R.layout.activity_amap_navi);
        handler = new Handler();
    }

    private boolean routeStarted = false;

    private void buildRemainText() {
        orderEntry = ((NaviEntry) navCommonData).getOrderEntry();
        if (orderEntry == null) {
            finish();
            return;
        }
        Intent startIntent = getIntent();
        if (startIntent != null && startIntent.getExtras() != null) {
            // Falls back to 2 when the extras lack "navimode"; with no extras at all, the mode
            // inherited from the base class stays unchanged. Only the value 1 selects the
            // passenger panel layout.
            defaultNaviMode = startIntent.getExtras().getInt("navimode", 2);
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleText.setText(getString(R.string.navi_title_new));
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);

        infoStub = findViewById(R.id.stub_info_navi);
        headImage = (ImageView) findViewById(R.id.img_ishead);
        connectPassengerButton = (ImageView) findViewById(R.id.iv_connect_passenger);
        callButton = (ImageView) findViewById(R.id.img_connect_call);
        passengerNameView = (TextView) findViewById(R.id.tv_passenger_name);
        chatNumberView = (TextView) findViewById(R.id.tv_new_chat_number);

        connectPassengerButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        initBanner();

        addImage.setOnClickListener(this);
        modifyImage.setOnClickListener(this);
        orderListener = new OrderContact.Listener() {
            @Override
            public void onReady() {

            }
        };
        // Stops before the layout switch, route planning and subscription, which is why onDestroy
        // null-checks what those steps create.
        if (orderEntry == null) {
            return;
        }
        prepareRecoverTimer();
        startRecoverTimer();

        subscribeOrderEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes on every return to the foreground, so unread counts stored while another
        // screen was shown appear here.
        refreshChatBadge();
    }

    /**
     * Plans immediately when a location is cached. Otherwise it shows a loading dialog and checks
     * again on each one-second tick of a six-second timer. For example, if a fix arrives after
     * about two seconds, the next tick plans the route and cancels the timer. If none arrives,
     * onFinish only dismisses the dialog and no route is planned.
     */
    private void startRecoverTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ZentafenLocation naviStartLocation = LocationAPI.getLastKnownLocation();
        if (naviStartLocation == null) {
            LoadingDialogHelper.showLoadingWithText(this, "正在规划路线");
            countDownTimer = new CountDownTimer(6 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    ZentafenLocation location = LocationAPI.getLastKnownLocation();
                    if (location != null) {
                        LoadingDialogHelper.dismissLoading();
                        planRoute(location);
                        // Cancelling from inside onTick stops later ticks and onFinish, so the
                        // route is planned at most once per timer.
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialogHelper.dismissLoading();
                }
            };
            countDownTimer.start();
        } else {
            planRoute(naviStartLocation);
        }
    }

    private void planRoute(ZentafenLocation location) {
        if (orderEntry == null) {
            ToastUtils.showShort(this, "无法获取导航目的地位置信息！");
            finish();
            return;
        }

        // Only NOTSTARTED, READY and STARTED orders get a route; any other status leaves this
        // method without planning and without finishing. Both branches request gcj02 coordinates
        // for the start and end, tag them as gcj02, and start navigation keyed by the order id.
        if (orderEntry.getStatus() == OrderStatus.NOTSTARTED.getValue()) {
            LatLng naviStart = location.getLatLng("gcj02");
            LatLng naviEnd = naviEntry.getEndLatLng("gcj02");
            if (naviStart != null && naviEnd != null) {
                naviStart.setCoordType("gcj02");
                naviEnd.setCoordType("gcj02");
                ZentafenNaviManager.getInstance().setOrderEntry(naviEntry).startNavi(orderEntry.getId(), naviStart, naviEnd);
                WindowTipManager.getInstance().showOrderStatusTip(this, orderEntry);
            } else {
                ToastUtils.showShort(this, "无法获取当前位置！");
                finish();
                return;
            }
        } else if (orderEntry.getStatus() == OrderStatus.READY.getValue() || orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
            LatLng naviStart = location.getLatLng("gcj02");
            LatLng naviEnd = naviEntry.getEndLatLng("gcj02");
            if (naviStart != null && naviEnd != null) {
                naviStart.setCoordType("gcj02");
                naviEnd.setCoordType("gcj02");
                ZentafenNaviManager.getInstance().setOrderEntry(naviEntry).startNavi(orderEntry.getId(), naviStart, naviEnd);
                WindowTipManager.getInstance();
                WindowTipManager.getInstance().showOrderStatusTip(this, orderEntry);
            } else {
                ToastUtils.showShort(this, "无法获取当前位置！");
                finish();
                return;
            }
        }
    }

    /**
     * Fills the passenger name only when it is non-empty, keeping the layout's text otherwise.
     * Mode 1 shows the passenger panel and hides the banner, modify button and card. Any other
     * mode does the reverse.
     */
    private void prepareRecoverTimer() {
        String name = orderEntry.getPassenger_name();
        if (!TextUtils.isEmpty(name)) {
            passengerNameView.setText(name);
        }

        if (defaultNaviMode == 1) {
            setPassengerHead();
            infoStub.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            modifyImage.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
        } else {
            infoStub.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            modifyImage.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order's user field is parsed as JSON. optString yields an empty string for a missing
     * "gender", which falls through to the default head. A parse failure is only logged and leaves
     * the image as it was.
     */
    private void setPassengerHead() {
        try {
            if (orderEntry != null && !TextUtils.isEmpty(orderEntry.getUser())) {
                JSONObject jsonObject = new JSONObject(orderEntry.getUser());
                String sex = jsonObject.optString("gender");
                if (sex.equals("M")) {//男
                    headImage.setImageResource(R.drawable.ic_head_passenger_male);
                } else if (sex.equals("F")) {//女
                    headImage.setImageResource(R.drawable.ic_head_passenger_femal);
                } else {
                    headImage.setImageResource(R.drawable.ic_head_passenger_default);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the per-order unread count from PreferenceStore; zero or a negative count hides the
     * badge.
     */
    private void refreshChatBadge() {
        if (orderEntry == null) {
            return;
        }
        int chatUnread = PreferenceStore.getInstance().getCountForOrder(DriverConstants.newChatNumKey, orderEntry.getId());
        if (chatUnread > 0) {
            chatNumberView.setText("" + chatUnread);
            chatNumberView.setVisibility(View.VISIBLE);
        } else {
            chatNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Page 0 is "service completed" and page 1 is "arrived at destination". Starting on page 1
     * means the driver must swipe back to page 0, which onPageSelected treats as ending the
     * service.
     */
    private void initBanner() {
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        List<String> list = new ArrayList<>();
        list.add("服务完成");
        list.add("到达目的地");
        StackPageTransformer trans = new StackPageTransformer();
        banner.setPageTransformer(trans);
        banner.setScrollDuration(1000);
        banner.setPageStateChangeListener(this);
        banner.setPages(new ViewHolderFactory() {
            @Override
            public Object create() {
                return createBinder();
            }

            public TextItemBinder createBinder() {
                return new TextItemBinder();
            }
        }, list).bindIndicator(banner);
        banner.getViewPager().setCurrentItem(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Tears down everything started elsewhere. Each item is null-checked because initExtras may
     * have returned before creating it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogHelper.dismissLoading();
        OverlayManager.getInstance().dismiss(43779);
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
        }
        if (null != modifyPopup && modifyPopup.isShowing()) {
            modifyPopup.dismiss();
            modifyPopup = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_modify:
                // PopupWindow.setAttachedInDecor exists from API 22, so only that branch calls it;
                // the listener body is the same in both branches.
                if (Build.VERSION.SDK_INT >= 22) {
                    modifyPopup = new AddressSearchPopup(this, new AddressSearchPopup.OnAddressSelectListener() {
                        @Override
                        public void onAddressSelected(SearchAddress address) {
                            // The chosen address overwrites the order's destination in place
                            // before navigation is rebuilt.
                            orderEntry.setPosition_end_lat(address.getLatitude());
                            orderEntry.setPosition_end_lng(address.getLongitude());
                            orderEntry.setPosition_end(address.getName());
                            NaviEntry entry = new NaviEntry();
                            entry.setOrderEntry(orderEntry);
                            // The new entry is tagged bd09ll, while planRoute works in gcj02.
                            entry.setCoordType("bd09ll");
                            // Once the trip has started, the target is the new destination; before
                            // that, the target stays the order's start position, where the
                            // passenger is collected.
                            if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                                entry.setEndLatLng(new LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng()));
                            } else {
                                entry.setEndLatLng(new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng()));
                            }
                            entry.setFrom(TAG);
                            LoadingDialogHelper.showLoadingWithText(AMapNaviActivities.this, "正在重新规划路线");
                            // Relaunches navigation with the current mode. The loading dialog
                            // shown just before is dismissed by whichever screen handles the
                            // relaunch, or by onDestroy here.
                            NaviLauncher.launch(AMapNaviActivities.this, defaultNaviMode, entry);
                        }
                    });
                    modifyPopup.setAttachedInDecor(true);
                } else {
                    modifyPopup = new AddressSearchPopup(this, new AddressSearchPopup.OnAddressSelectListener() {
                        @Override
                        public void onAddressSelected(SearchAddress address) {
                            orderEntry.setPosition_end_lat(address.getLatitude());
                            orderEntry.setPosition_end_lng(address.getLongitude());
                            orderEntry.setPosition_end(address.getName());
                            NaviEntry entry = new NaviEntry();
                            entry.setOrderEntry(orderEntry);
                            entry.setCoordType("bd09ll");
                            if (orderEntry.getStatus() == OrderStatus.STARTED.getValue()) {
                                entry.setEndLatLng(new LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng()));
                            } else {
                                entry.setEndLatLng(new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng()));
                            }
                            entry.setFrom(TAG);
                            LoadingDialogHelper.showLoadingWithText(AMapNaviActivities.this, "正在重新规划路线");
                            NaviLauncher.launch(AMapNaviActivities.this, defaultNaviMode, entry);
                        }
                    });
                }
                modifyPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                modifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                modifyPopup.show();
                break;
            case R.id.iv_connect_passenger:
                OrderContact.getInstance().startChat(this, orderEntry);
                break;
            case R.id.img_connect_call:
                final AMapNaviActivities activity = this;
                // The call is placed only after the phone permission request succeeds, by way of
                // openChat, which despite its name asks OrderContact to contact the passenger.
                PermissionHelper.requestCallPhonePermission(this, () -> activity.openChat());
                break;
            default:
                break;
        }
    }

    private void openChat() {
        OrderContact.getInstance().contactPassenger(this, orderEntry, null);
    }

    @Override
    public void onMapTypeChanged(int type) {

    }

    @Override
    public void onNaviViewShowMode(int model) {

    }

    /**
     * Only page 0 acts. It posts an EmptyModel on the bus, opens the running-service screen for
     * this order in a new task, and closes navigation. Without an order it just closes.
     */
    @Override
    public void onPageSelected(int index) {
        if (index == 0) {
            RxBus.getInstance().post(new EmptyModel());
            if (orderEntry != null) {
                Intent intent = new Intent(this, OrderRunningServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("order_id", orderEntry.getId());
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * 订阅事件以刷新聊天未读数
     */
    private void subscribeOrderEvents() {
        // LongRange events are delivered on the main thread so that onChatEvent can touch views.
        // Completion and errors are ignored.
        orderSubscription = RxBus.getInstance()
                .toObservable(LongRange.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onLongRange((LongRange) o);
                    }

                    public void onLongRange(LongRange event) {
                        onChatEvent(event);
                    }
                });
    }

    /**
     * Acts only in mode 1, where the passenger panel and badge are visible, and only for events
     * whose start equals this order's id. The count shown is re-read from PreferenceStore rather
     * than taken from the event. A zero count leaves the badge as it was, so hiding happens only
     * in refreshChatBadge.
     */
    public void onChatEvent(LongRange event) {
        // 只处理当前订单的消息
        if (defaultNaviMode == 1) {
            if (event.start == orderEntry.getId()) {
                int chatUnread = PreferenceStore.getInstance().getCountForOrder(DriverConstants.newChatNumKey, orderEntry.getId());
                if (chatUnread > 0) {
                    chatNumberView.setText("" + chatUnread);
                    chatNumberView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
