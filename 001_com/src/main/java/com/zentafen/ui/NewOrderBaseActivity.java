/*
 * Shows one incoming order as a dialog-style screen: addresses, distances, price badges and, for
 * bargain orders, a price wheel, above a map with the driving route and the car's last known
 * position. onCreate reads the order from the intent, binds the views, posts a route-plan message
 * and lays out the bargain area. initOrder then registers the screen with OrderTaskService and
 * posts msgAssignRefresh, which starts assignLoader, fills the order info and, 800 ms later, plays
 * voice or feedback. Most steps run as messages on one handler, created on the main thread with
 * the activity, so they run in the order they were posted. OrderLoader callbacks drive the
 * countdown views and close the screen on expiry or reassignment, and onDestroy drops pending
 * messages and releases the map.
 */
package com.zentafen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.apps.TouchInputChecker;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.module.asyncloader.OrderLoader;
import com.zentafen.libs.module.asyncloader.estimate.EstimateCountBinder;
import com.zentafen.libs.module.asyncloader.estimate.EstimateState;
import com.zentafen.libs.module.asyncloader.loader.TaskLoader;
import com.zentafen.libs.module.asyncloader.loader.base.LoadTargetCallback;
import com.zentafen.libs.module.asyncloader.loader.base.LoadUri;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.route.DriveRouteHelper;
import com.zentafen.message.NewOrderManager;
import com.zentafen.message.OrderListener;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForAssignItem;
import com.zentafen.model.OrderType;
import com.zentafen.net.service.EventListener;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.net.service.RequestPacket;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.view.PricesView;
import com.zentafen.ui.window.AssignNewOrdersActivity;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, OrderLoader callback, order listener and
 * OrderTaskService event listener, so all of those callbacks land on this one instance and share
 * its fields.
 */
@SuppressLint("Registered")
public class NewOrderBaseActivity extends BaseActivity implements View.OnClickListener, OrderLoader.Callback2, OrderListener, EventListener {
    /**
     * The order on screen, read from the "order_entity" extra. The bargain wheel changes it in
     * place through setBargainAmount, and resetBargain changes its price, cursor and compensation
     * fields.
     */
    protected OrderEntry orderEntry;

    /**
     * Shared NewOrderManager. acceptOrder removes the order from it by id with false, and
     * onExpired removes it with true.
     */
    protected NewOrderManager orderController;
    protected Context context;
    protected String source;
    /**
     * Item built from orderEntry in initOrder and passed back through msgAssignRefresh.
     * showOrderInfo, onExpired, cancelTts and cancelOrderTask read the order from this item, not
     * from orderEntry.
     */
    protected OrderEntryForAssignItem assignItem;
    /**
     * Null until initOrder runs. playTts and cancelTts call equals on it, and the value
     * "type_normal" makes both of them return at once.
     */
    protected String orderTypeKey;
    /**
     * Must be non-null before msgAssign or msgAssignRefresh is handled and before onAssigned runs,
     * because those paths call startLoading or stop on it.
     */
    protected OrderLoader assignLoader;
    protected LinearLayout refuseLayout;
    protected RelativeLayout acceptLayout;
    protected LinearLayout timeLayout;
    protected LinearLayout recyclerLayout;
    protected LinearLayout topLayout;
    protected ProgressBar assignProgressBar;
    protected TextView distanceView;
    protected TextView assignLookView;
    protected TextView secondsView;
    protected TextView acceptOrderView;
    protected TextView orderTypeView;
    protected TextView startAddressView;
    protected TextView endAddressView;
    protected TextView orderTimeView;
    protected TextView orderFlightNumView;
    protected TextView countInfoView;
    protected TextView orderCarTypeView;
    protected TextView countFlag0View;
    protected TextView countFlag0ExtraView;
    protected TextView countFlag1View;
    protected TextView countFlag2View;
    protected TextView countAddView;
    protected TextView addPriceView;
    protected TextView startAddressFlagView;
    protected TextView endAddressFlagView;
    protected RelativeLayout assignCountContent;
    protected ImageView rmbIcon;
    protected LinearLayout carTypeLayout;
    protected LinearLayout priceLayout;
    protected ImageView assignFlagImage;
    protected ImageView assignFlagHolderImage;
    /**
     * Start and end markers for the route, loaded in initMap and returned by DrivingRouteOverlay's
     * icon getters.
     */
    protected BitmapDescriptor getInIcon;
    protected BitmapDescriptor getOffIcon;
    /**
     * Car position in map coordinates, refreshed each time msgRoutePlan is handled. When it is
     * null the route is still drawn, but the car marker and the tip window are skipped.
     */
    private LatLng lastLocation;

    /**
     * Filled by the 0xAB message with two one-decimal distance strings and an int time. The map is
     * replaced by an empty one before arg1 is checked, so it stays empty when arg1 is not 1.
     */
    protected HashMap<String, Object> distanceInfo;
    private View redTopView;
    private View redBottomView;
    private PricesView pricesView;
    /**
     * One "car location" tip view, built once by initLocationTip and reused as the map info window
     * for every route result.
     */
    private TextView locationTipView;
    /**
     * Pixel offset for that info window, read from dp_d20 in initOrder. It is zero until initOrder
     * has run.
     */
    private int infoWindowOffset;


    /**
     * Message codes for handler. The handler also handles 0xAB, which has no named constant here.
     */
    protected final int msgAssign = 20001;
    protected final int msgAssignRefresh = 20002;
    protected final int msgShowDetail = 20004;
    protected final int msgFinish = 20005;
    protected final int msgShowProgress = 20006;
    protected final int msgHideProgress = 20007;
    protected final int msgRoutePlan = 20008;
    protected String simpleName = AssignNewOrdersActivity.class.getSimpleName();

    protected MapView mapView = null;
    protected RoutePlanSearch routeSearch = null;
    protected int tapCount = 0;
    protected int retryCount = 0;
    private View lineView;
    /**
     * Becomes true only after a 0xAB message with arg1 equal to 1 has filled distanceInfo. Nothing
     * here sets it back to false.
     */
    protected boolean distanceReady = false;
    protected int lastState = 0;
    /**
     * Makes sure the wheel event in onItemSelected is sent only on the first selection.
     */
    private boolean firstBargain = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView. Android rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.activity_new_order_base);
        // Broadcasts orderRejectSuccessAction with closed=true as soon as the screen is created.
        // onAssigned sends the same broadcast.
        sendClosedBroadcast();
        // A touch outside the dialog-styled window does not finish it. The screen closes only
        // through finish calls in this code.
        setFinishOnTouchOutside(false);
        orderController = NewOrderManager.getSharedInstance(getApplicationContext());
        Intent intent = getIntent();
        // If the extra is missing, getParcelableExtra returns null, and initOrder then finishes
        // the screen.
        if (intent != null) {
            orderEntry = intent.getParcelableExtra("order_entity");
            source = intent.getStringExtra("source");
        }
        // Runs after orderEntry is read, because layoutBargainView at the end of initViews depends
        // on orderEntry.
        initViews();

    }

    public void initViews() {
        acceptLayout = (RelativeLayout) findViewById(R.id.ll_accept);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        recyclerLayout = (LinearLayout) findViewById(R.id.ll_rv);
        carTypeLayout = (LinearLayout) findViewById(R.id.ll_car_type);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        countAddView = (TextView) findViewById(R.id.tv_count_add);
        addPriceView = (TextView) findViewById(R.id.tv_add_price);
        countInfoView = (TextView) findViewById(R.id.tv_count_info);
        countFlag0View = (TextView) findViewById(R.id.tv_count_flag0);
        countFlag0ExtraView = (TextView) findViewById(R.id.tv_count_flag0_extra);
        countFlag1View = (TextView) findViewById(R.id.tv_count_flag1);
        countFlag2View = (TextView) findViewById(R.id.tv_count_flag2);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        orderFlightNumView = (TextView) findViewById(R.id.tv_order_flight_num);
        startAddressFlagView = (TextView) findViewById(R.id.tv_start_address_flag);
        endAddressFlagView = (TextView) findViewById(R.id.tv_end_address_flag);
        rmbIcon = (ImageView) findViewById(R.id.iv_rmb);
        assignFlagImage = (ImageView) findViewById(R.id.img_flag_assign);
        assignFlagHolderImage = (ImageView) findViewById(R.id.img_flag_assign_holder);
        assignCountContent = (RelativeLayout) findViewById(R.id.assign_count_content);
        orderTypeView = (TextView) findViewById(R.id.tv_order_type);
        startAddressView = (TextView) findViewById(R.id.tv_start_address);
        endAddressView = (TextView) findViewById(R.id.tv_end_address);
        assignProgressBar = (ProgressBar) findViewById(R.id.pb_assign);
        assignLookView = (TextView) findViewById(R.id.tv_assign_look);
        secondsView = (TextView) findViewById(R.id.tv_sec);
        acceptOrderView = (TextView) findViewById(R.id.tv_accept_order);
        refuseLayout = (LinearLayout) findViewById(R.id.ll_refuse);
        orderCarTypeView = (TextView) findViewById(R.id.tv_order_car_type);
        lineView = findViewById(R.id.view_line);
        redTopView = findViewById(R.id.view_red_top);
        redBottomView = findViewById(R.id.view_red_bottom);

        refuseLayout.setOnClickListener(this);
        // Replaces the usual click handling on the accept area. A touch counts only if it is
        // released inside the view and TouchInputChecker accepts it.
        this.acceptLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // v.getLeft() + x < v.getRight() is the same as x < width. On a 300-pixel-wide
                // button, a release at x=150 passes, but a release at x=320, after the finger slid
                // off, fails.
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && ((v.getLeft() + x) < v.getRight()) && (x > 0)
                        && (v.getTop() + y) < v.getBottom() && (y > 0)) {

                    // The last decision belongs to TouchInputChecker. The click is performed only
                    // when it accepts the release event.
                    boolean canAccept = TouchInputChecker.checkTouch(event);
                    if (canAccept) {
                        acceptLayout.performClick();
                    }
                }
                // Returning true consumes every event, so the view's own touch handling never
                // runs. For a touch, performClick above is the only way to reach onClick.
                return true;
            }
        });
        // performClick on acceptLayout delivers here, to this activity's onClick.
        acceptLayout.setOnClickListener(this);
        // initMap posts msgRoutePlan. The handler queues that message, so it runs only after
        // onCreate has returned.
        initMap();
        // The tip view must exist before any route result arrives, because the route listener
        // detaches it and measures its size.
        initLocationTip();

        // For bargain orders this also sets bargainAmount. showPriceInfo reads that field later,
        // when msgAssignRefresh is handled.
        layoutBargainView();
    }

    protected void initMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setClickable(true);
        mapView.showZoomControls(false);
        getInIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_order_map_get_in);
        getOffIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_order_map_get_off);

        // The route search happens on a later handler turn. By then orderEntry and locationTipView
        // are set.
        handler.sendEmptyMessage(msgRoutePlan);
    }

    /**
     * Needs orderTypeKey from the caller. With a null orderEntry it only stores the key and
     * finishes the screen.
     */
    protected void initOrder(String orderTypeKey) {
        this.orderTypeKey = orderTypeKey;
        if (orderEntry != null) {
            // Caches this activity under the order id. cancelOrderTask removes the entry with the
            // same id.
            OrderTaskService.getInstance(this).putCachedObject(orderEntry.getId(), this);
            DriveRouteHelper.searchRoute(orderEntry, handler);
            Message msgRefresh = new Message();
            msgRefresh.what = msgAssignRefresh;
            // The item built here becomes assignItem when msgAssignRefresh is handled.
            msgRefresh.obj = OrderEntryForAssignItem.orderEntryConvertToItem(orderEntry);
            handler.sendMessage(msgRefresh);
            // Runs in the same turn that sends the refresh message, so the offset is in place
            // before any queued handler case reads it.
            infoWindowOffset = getResources().getDimensionPixelSize(R.dimen.dp_d20);
        } else {
            finish();
        }
    }

    /**
     * Created on the main thread as a field of the activity, so every case below runs there, one
     * message at a time. onDestroy clears every pending message.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Starts loading for the item in msg.obj. It does not change assignItem or any
                // view.
                case msgAssign:
                    // 开始拉取
                    OrderEntryForAssignItem item = (OrderEntryForAssignItem) msg.obj;
                    assignLoader.startLoading(item, NewOrderBaseActivity.this);
                    break;
                case msgAssignRefresh:
                    // assignItem has to be set before showOrderInfo, because showOrderInfo
                    // finishes the screen when assignItem is null.
                    assignItem = (OrderEntryForAssignItem) msg.obj;
                    assignLoader.startLoading(assignItem, NewOrderBaseActivity.this);
                    showOrderInfo();
                    // TTS
                    Message msgDeail = handler.obtainMessage();
                    msgDeail.obj = assignItem;
                    msgDeail.what = msgShowDetail;
                    handler.sendMessageDelayed(msgDeail, 800);
                    break;
                case msgShowDetail:
                    playTts((OrderEntryForAssignItem) msg.obj);
                    break;
                case msgFinish:
                    finish();
                    break;
                case msgShowProgress:
                    assignProgressBar.setVisibility(View.VISIBLE);
                    break;
                // Turns the accept and refuse areas back on after acceptOrder turned them off, and
                // hides the progress bar.
                case msgHideProgress:
                    acceptLayout.setEnabled(true);
                    refuseLayout.setEnabled(true);
                    assignProgressBar.setVisibility(View.GONE);
                    break;
                // distanceInfo gets a new empty map, and the Bundle in msg.obj is read only when
                // arg1 is 1.
                case 0xAB:
                    distanceInfo = new HashMap<>();
                    if (msg.arg1 != 1) {
                        return;
                    }
                    Bundle b = (Bundle) msg.obj;
                    // Formats with one decimal and Locale.US, so the separator is always a dot.
                    // For example, 12.34 becomes "12.3".
                    String covertDistance = String.format(
                            Locale.US, "%.1f", b.getDouble("covertDistance"));
                    String exactDistance = String.format(
                            Locale.US, "%.1f", b.getFloat("exactDistance"));
                    int exactTime = b.getInt("exactTime");
                    distanceInfo.put("covertDistance", covertDistance);
                    distanceInfo.put("exactDistance", exactDistance);
                    distanceInfo.put("exactTime", exactTime);

                    distanceReady = true;

                    break;
                case msgRoutePlan:
                    // Each msgRoutePlan creates a new RoutePlanSearch. onDestroy destroys only the
                    // one held at that time.
                    routeSearch = RoutePlanSearch.newInstance();
                    ZentafenLocation zentafenLocation = LocationAPI.getLastKnownLocation();
                    if (zentafenLocation != null) {
                        com.talrazo.maptoollib.coordinates.LatLng latLng = new com.talrazo.maptoollib.coordinates.LatLng(
                                zentafenLocation.getLatitude(), zentafenLocation.getLongitude());
                        // The last known location goes through gcj02ToBd09, and the map LatLng is
                        // built from latLng's coordinates afterwards.
                        CoordConverter.gcj02ToBd09(latLng);
                        lastLocation = new com.baidu.mapapi.model.LatLng(latLng.getLat(), latLng.getLon());
                    } else {
                        lastLocation = null;
                    }
                    OnGetRoutePlanResultListener getRoutePlanResultListenerNaic =
                            new OnGetRoutePlanResultListener() {
                                @Override
                                public void onGetWalkingRouteResult(WalkingRouteResult
                                                                            walkingRouteResult) {
                                }

                                @Override
                                public void onGetTransitRouteResult(TransitRouteResult
                                                                            transitRouteResult) {
                                }

                                @Override
                                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                                }

                                @Override
                                public void
                                onGetDrivingRouteResult
                                        (DrivingRouteResult drivingRouteResult) {
                                    // Only the first route line is drawn. A result with no lines
                                    // leaves the map as it was.
                                    if (drivingRouteResult.getRouteLines() != null
                                            && drivingRouteResult.getRouteLines().size() > 0) {
                                        // onDestroy sets mapView to null, so a result that arrives
                                        // after the screen is destroyed stops here.
                                        if (mapView == null) {
                                            return;
                                        }
                                        DrivingRouteLine route =
                                                drivingRouteResult.getRouteLines().get(0);
                                        DrivingRouteOverlay overlay = new
                                                DrivingRouteOverlay(mapView.getMap());
                                        overlay.setRoute(route);
                                        if (lastLocation != null) {
                                            overlay.setCarPosition(lastLocation);
                                            try {
                                                mapView.getMap().hideInfoWindow();
                                                // The same tip view is shown again for each result.
                                                // It is detached from any earlier parent first,
                                                // because a view can belong to only one parent.
                                                ViewGroup parent = (ViewGroup) locationTipView.getParent();
                                                if (parent != null) {
                                                    parent.removeView(locationTipView);
                                                }
                                                mapView.getMap().showInfoWindow(new
                                                        InfoWindow(locationTipView,
                                                        new LatLng(lastLocation.latitude, lastLocation.longitude), infoWindowOffset));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        overlay.draw();
                                        int mapWidth = mapView.getWidth();
                                        int mapHeight = mapView.getHeight();
                                        // The fit area is reduced by the tip's width and by twice
                                        // its height. With a 1000x600 map and a 200x60 tip, the
                                        // route is fitted into 800x480.
                                        overlay.zoomToFit(mapWidth - locationTipView.getWidth(), mapHeight - locationTipView.getHeight() * 2);
                                    }
                                }

                                @Override
                                public
                                void onGetIndoorRouteResult(IndoorRouteResult
                                                                    indoorRouteResult) {
                                }

                                @Override
                                public void onGetBikingRouteResult(BikingRouteResult
                                                                           bikingRouteResult) {
                                }
                            };
                    routeSearch.setOnGetRoutePlanResultListener
                            (getRoutePlanResultListenerNaic);
                    if (orderEntry != null) {
                        // The search is skipped if any of the four coordinates is exactly 0, and
                        // then no route is drawn.
                        if (orderEntry.getPosition_start_lat() != 0 &&
                                orderEntry.getPosition_start_lng() != 0 &&
                                orderEntry.getPosition_end_lat() != 0 &&
                                orderEntry.getPosition_end_lng() != 0) {
                            PlanNode s = PlanNode.withLocation
                                    (new LatLng(orderEntry.getPosition_start_lat(),
                                            orderEntry.getPosition_start_lng()));
                            PlanNode e = PlanNode.withLocation
                                    (new LatLng(orderEntry.getPosition_end_lat(),
                                            orderEntry.getPosition_end_lng()));
                            DrivingRoutePlanOption drivingRoutePlanOption = new
                                    DrivingRoutePlanOption();
                            routeSearch.drivingSearch(drivingRoutePlanOption.from(s).to(e));
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 布局抢单大厅的议价视图
     */
    protected void layoutBargainView() {

        // Does nothing when orderEntry is null. A non-bargain order only has the wheel area
        // hidden.
        if (orderEntry != null) {
            if (OrderRules.isBargainOrder(orderEntry)) {
                // In bargain mode outside bargain time, the wheel is hidden before
                // initBargainPrices runs, so bargainAmount stays 0.
                if (OrderRules.isBargainMode() && !OrderRules.isBargainTime(orderEntry)) {
                    recyclerLayout.setVisibility(View.GONE);
                    return;
                }
                // Sets bargainCursor, bargainAmount, bargainItems and pricesView, which the rest
                // of this block uses.
                initBargainPrices();
                int width = PhoneUtils.getScreenWidth(this);
                // One fifth of the screen width minus two 16dp margins. On a 1080-pixel screen
                // where 16dp is 48 pixels, this is 216 - 96 = 120 pixels.
                int tipsWidth = width / 5 - getResources().getDimensionPixelSize(R.dimen.dp_16) * 2;
                // distanceView becomes a 36dp white row below the start/end block, with 16dp side
                // margins and 16dp left padding.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_36));
                p.addRule(RelativeLayout.BELOW, R.id.ll_start_end);
                p.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
                p.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
                distanceView.setLayoutParams(p);
                distanceView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_16), 0, 0, 0);
                distanceView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                distanceView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                lineView.setVisibility(View.VISIBLE);
                recyclerLayout.setVisibility(View.VISIBLE);
                // Each global layout pass recomputes the map height, so it follows the current
                // height of recyclerLayout.
                pricesView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The map gets 250dp minus the height of the wheel area and sits
                                // below distanceView. When the map has already been destroyed, it
                                // is left alone.
                                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_250) - recyclerLayout.getHeight());
                                p.addRule(RelativeLayout.BELOW, R.id.tv_distance);
                                p.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
                                p.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
                                if (mapView != null) {
                                    mapView.setLayoutParams(p);
                                }
                            }
                        });
                // The red top and bottom bars are tipsWidth plus 20dp wide and 3dp high. In the
                // example above, with 20dp at 60 pixels, that is 180 pixels.
                LinearLayout.LayoutParams redTopParams = new LinearLayout.LayoutParams(tipsWidth + getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_3));
                redTopParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                redTopView.setLayoutParams(redTopParams);
                LinearLayout.LayoutParams redBottomparams = new LinearLayout.LayoutParams(tipsWidth + getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_3));
                redBottomparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                redBottomView.setLayoutParams(redBottomparams);
                // Shows the starting +/- text and stores the starting amount on the order, so an
                // untouched wheel keeps the recommended amount.
                showBargainText(bargainAmount);

                addPriceView.setVisibility(View.VISIBLE);
                orderEntry.setBargainAmount(bargainAmount);
            } else {
                recyclerLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * bargainCursor is the order's starting offset. bargainAmount is paBargainAmountCmpt plus that
     * offset. bargainItems holds the wheel labels.
     */
    private int bargainCursor;
    private int bargainAmount;
    private List<String> bargainItems;

    /**
     * 初始化抢单大厅的相关信息
     */
    private void initBargainPrices() {
        bargainCursor = PhoneUtils.parseIntSafe(orderEntry.getBargainCursorPosition());
        // For example, a compensation of 5 and a cursor of 2 give a starting bargainAmount of 7.
        bargainAmount = orderEntry.getPaBargainAmountCmpt() + bargainCursor;
        pricesView = (PricesView) findViewById(R.id.view_prices);
        bargainItems = buildPriceRange(orderEntry.getMinBargainAmount(), orderEntry.getMaxBargainAmount());
        pricesView.setItems(bargainItems);
        // The index counts from min. With min -3 and cursor 1, the index is 3 + 1 = 4, which is
        // "+1" in [-3, -2, -1, +0, +1, ...].
        int recommConstantPosition = Math.abs(orderEntry.getMinBargainAmount());
        int recommendPosition = recommConstantPosition + bargainCursor;
        recommendPosition = Math.abs(recommendPosition);
        pricesView.setRecommendIndex(recommendPosition);
        // Five items show at a time. The other setters pick the wheel's text, line and mark styles
        // by number.
        pricesView.setMaxVisibleItems(5);
        pricesView.setTextLocation(1);
        pricesView.setLinedType(1);
        pricesView.setMarkType(1);
        pricesView.setOnWheelItemSelectedListener(bargainListener);
    }

    /**
     * Accept is turned off when a scroll starts and turned back on when an item is selected, so
     * the order cannot be accepted while the wheel is moving.
     */
    private PricesView.OnWheelItemSelectedListener bargainListener = new PricesView.OnWheelItemSelectedListener() {
        @Override
        public void onScrollStart(PricesView wheelView, int position) {
            if (acceptLayout.isEnabled()) {
                acceptLayout.setEnabled(false);
            }
        }

        @Override
        public void onItemSelected(PricesView wheelView, int position) {
            if (firstBargain) {
                firstBargain = false;
                PhoneUtils.sendUmengEvent(NewOrderBaseActivity.this, "Orders_details_bargain_slide");
            }
            if (orderEntry != null) {
                // The selected label, such as "+5" or "-2", is parsed into the chosen step.
                int bargainNum = PhoneUtils.parseIntSafe(bargainItems.get(position));
                // The displayed price removes the starting cursor and adds the chosen step. With
                // an estimate of 100, cursor 2 and step +5, it shows 103.
                countAddView.setText(String.valueOf(((int) orderEntry.getEstimate_price()) - bargainCursor + bargainNum));
                // This local variable hides the field, so the field keeps its starting value. The
                // order gets the compensation plus the step: 0 and +5 give 5.
                int bargainAmount = orderEntry.getPaBargainAmountCmpt() + bargainNum;
                orderEntry.setBargainAmount(bargainAmount);
                showBargainText(bargainAmount);
            }

            // Turned back on even when orderEntry is null, so a finished scroll never leaves
            // accept turned off.
            acceptLayout.setEnabled(true);
        }
    };


    /**
     * Removes plus signs, or minus signs if there are no plus signs. "+5" gives "5" and "-4" gives
     * "4", so the amount after ￥ has no sign.
     */
    private String stripSign(String number) {
        if (number.contains("+")) {
            return number.replace("+", "");
        }
        if (number.contains("-")) {
            return number.replace("-", "");
        }
        return number;
    }

    /**
     * Builds one label per integer from min to max inclusive, with a "+" on zero and on positive
     * values. (-3, 2) gives -3, -2, -1, +0, +1, +2. A min greater than max gives an empty list.
     */
    protected List<String> buildPriceRange(int min, int max) {
        List<String> items = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            if (i < 0) {
                items.add(String.valueOf(i));
            } else {
                items.add("+" + String.valueOf(i));
            }
        }
        return items;
    }

    /**
     * 展示抢单大厅的涨价减价信息文字
     */
    protected void showBargainText(int bargainNum) {
        // Zero clears the text. Otherwise the sign of bargainNum decides between the increase
        // label and the decrease label.
        if (bargainNum == 0) {
            addPriceView.setText("");
        } else {
            // In bargain time, the order's bargainText is split on "/". The first part labels
            // increases and the second part labels decreases. An empty part falls back to the
            // fixed label.
            if (OrderRules.isBargainMode() && OrderRules.isBargainTime(orderEntry)) {
                String text = orderEntry.getBargainText();
                if (bargainNum > 0) {
                    String increased = text.split("/")[0];
                    if (!PhoneUtils.isAnyEmpty(increased)) {
                        addPriceView.setText(String.format(Locale.US, "%s\uffe5%s", increased, stripSign(String.valueOf(bargainNum))));
                    } else {
                        addPriceView.setText(String.format(Locale.US, "已加价\uffe5%s", stripSign(String.valueOf(bargainNum))));
                    }

                } else {
                    // The -1 limit keeps a trailing empty part, so "abc/" still has an empty index
                    // 1 and falls back. For example, -4 then gives 已减价￥4.
                    String decreased = text.split("/", -1)[1];
                    if (!PhoneUtils.isAnyEmpty(decreased)) {
                        addPriceView.setText(String.format(Locale.US, "%s\uffe5%s", decreased, stripSign(String.valueOf(bargainNum))));

                    } else {
                        addPriceView.setText(String.format(Locale.US, "已减价\uffe5%s", stripSign(String.valueOf(bargainNum))));
                    }

                }
            } else {
                // Outside bargain mode or bargain time, only the fixed labels are used: +3 gives
                // 已加价￥3.
                if (bargainNum > 0) {
                    addPriceView.setText(String.format(Locale.US, "已加价\uffe5%s", stripSign(String.valueOf(bargainNum))));
                } else {
                    addPriceView.setText(String.format(Locale.US, "已减价\uffe5%s", stripSign(String.valueOf(bargainNum))));
                }

            }
        }
    }


    /**
     * 定位点的提示消息
     */
    private void initLocationTip() {
        // Builds the view only once. Later calls keep the existing tip.
        if (locationTipView == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            locationTipView = new TextView(this);
            locationTipView.setLayoutParams(lp);
            locationTipView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            locationTipView.setTextColor(ContextCompat.getColor(this, R.color.cor3f3f3f));
            locationTipView.setLines(1);
            locationTipView.setTextSize(14);
            locationTipView.setText(getString(R.string.car_location));
            locationTipView.setBackgroundResource(R.drawable.ic_order_current_tip);
            locationTipView.setGravity(Gravity.CENTER_VERTICAL);
            // Padding is in raw pixels, with 23 at the bottom, while the 14 text size is in scaled
            // pixels.
            locationTipView.setPadding(30, 0, 30, 23);
        }
    }


    /**
     * 播放Tts
     */
    protected void playTts(OrderEntryForAssignItem item) {
        // Returns at once for "type_normal". initOrder must already have set orderTypeKey.
        if (orderTypeKey.equals("type_normal")) {
            return;
        }
        // 判断TTS播放状态
        ZentafenApplication app = ZentafenApplication.getInstance();
        int ttpsState = app.getTtpsState();
        boolean isQueue = true;
        int feedTyep;
        // State 1 with navigation not active queues speech with feedback type 1. State 1 during
        // navigation falls through to default, giving type 1 feedback without speech. State 3
        // gives type 2 feedback. Any other value gives type 1 feedback.
        switch (ttpsState) {
            case 1:
                if (!AMapNaviActivities.active) {
                    feedTyep = 1;
                    break;
                }
                // 导航页面中改用提示音
            default:
                feedTyep = 1;
                isQueue = false;
                break;
            case 3:
                feedTyep = 2;
                isQueue = false;
                break;
        }
        if (isQueue) {
            // queue
            String ttsMessage = "";

            // Meter orders and bargain orders use the bargain voice text. Every other order uses
            // the regular voice content.
            if (OrderRules.isMeterOrder(item.getOrderEntry()) || OrderRules.isBargainOrder(item.getOrderEntry())) {//计价器来接的单子和抢单大厅的单子
                ttsMessage += item.getOrderEntry().getVoiceContentBargain();
            } else {
                ttsMessage += item.getOrderEntry().getVoice_content();
            }
            // Only the "msg" of the first remark object is appended. On a JSONException the trace
            // is printed and the text so far is still spoken.
            if (!TextUtils.isEmpty(item.getOrderEntry().parseRemark())) {
                try {
                    JSONArray array = new JSONArray(item.getOrderEntry().parseRemark());
                    JSONObject object = array.getJSONObject(0);
                    ttsMessage += object.getString("msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            item.setTtsMessage(ttsMessage);
            TtsManager ttsManager = TtsManager.getInstance();
            // The message is attached to the item before it is handed to speakImmediate.
            ttsManager.speakImmediate(item);
        } else {
            // feedback
            ZentafenApplication.getInstance().acquireScreenWake();
            ZentafenApplication.getInstance().playFeedback(feedTyep);
        }
    }

    /**
     * Passes assignItem to TtsManager.enqueue unless the key is "type_normal". assignItem is null
     * until msgAssignRefresh has been handled.
     */
    protected void cancelTts() {
        if (orderTypeKey.equals("type_normal")) {
            return;
        }
        TtsManager.getInstance().enqueue(assignItem);
    }

    protected void showOrderInfo() {
        // With no item, the screen finishes instead of showing an empty order.
        if (assignItem == null) {
            finish();
            return;
        }
        OrderEntry entry = assignItem.getOrderEntry();
        // The price row is filled first, then the distance, address, type and car type rows.
        showPriceInfo(entry);
        // The estimate distance is divided by 1000, and the time length by 1000 and then by 60. A
        // time length of 1800000 gives 30.
        String allDistance = String.valueOf(entry.getEstimate_distance() / 1000);
        String allHours = String.valueOf(entry.getTime_length() / 1000L / 60L);
        // The distance to pickup is shown with distance_time_length divided by 60 as minutes.
        String text1 = "距您 " + entry.getDistance_to_start_pos() + "公里 约" + entry.getDistance_time_length() / 60 + "分钟,";
        String text2 = "全程 " + allDistance + "公里 约" + allHours + "分钟";
        SpannableString driverAndCar = new SpannableString(text1 + text2);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan
                (ContextCompat.getColor(this, R.color.common_text_grey_1));
        // The span covers the space, the number and 公里. "距您 " is three characters, so for "3.5"
        // indices 2 to 8 cover " 3.5公里".
        driverAndCar.setSpan(colorSpan, 2, 5 + String.valueOf(entry.getDistance_to_start_pos()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan
                (ContextCompat.getColor(this, R.color.common_text_grey_1));
        // The same pattern applied in text2, shifted by the length of text1, covers the space, the
        // full distance and 公里.
        driverAndCar.setSpan(colorSpan2, text1.length() + 2, text1.length() + 2 + allDistance.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Both size spans are 16dip and use the same ranges as the grey color spans.
        AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(16, true);
        driverAndCar.setSpan(absoluteSize, 2, 5 + String.valueOf(entry.getDistance_to_start_pos()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpanTwo = new AbsoluteSizeSpan(16, true);
        driverAndCar.setSpan(sizeSpanTwo, text1.length() + 2, text1.length() + 2 + allDistance.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        distanceView.setText(driverAndCar);

        String startPos = entry.getPosition_start();
        startAddressView.setText(startPos);
        // Tags are cleared before they are set, so an empty business tag shows nothing.
        startAddressFlagView.setText("");
        String startTag = entry.getStart_address_bussiness();
        if (!PhoneUtils.isAnyEmpty(startTag)) {
            startAddressFlagView.setText(String.format(" [%s] ", startTag));
        }
        String endPos = entry.getPosition_end();
        // An empty end position shows 无 and hides the end tag.
        if (PhoneUtils.isAnyEmpty(endPos)) {
            endAddressView.setText("无");
        } else {
            endAddressView.setText(endPos);
        }
        endAddressFlagView.setText("");
        if (!PhoneUtils.isAnyEmpty(endPos)) {
            String endTag = entry.getEnd_address_bussiness();
            if (!PhoneUtils.isAnyEmpty(endTag)) {
                endAddressFlagView.setText(String.format(" [%s] ", endTag));
            }
        }

        StringBuilder orderTypeSb = new StringBuilder();
        // For asap orders, the time and flight rows are hidden, and the car type row moves up
        // below the assign flag holder, centered vertically.
        if (entry.getAsap() == 1) {
            orderTypeSb.append("随叫随到");
            orderTimeView.setVisibility(View.GONE);
            orderFlightNumView.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.img_flag_assign_holder);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            carTypeLayout.setLayoutParams(params);
            carTypeLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            // Non-asap orders show the order type and the relative day of time_from.
            String orderType = OrderType.getOrderType(entry, startPos, endPos, false);
            String relativeDay = DateUtil2.formatRelativeDayWithWeekday(entry.getTime_from());
            orderTypeSb.append(orderType);
            timeLayout.setVisibility(View.VISIBLE);
            orderTimeView.setVisibility(View.VISIBLE);
            orderTimeView.setText(relativeDay);
            // The flight number is shown only for FROM_AIRPORT and AIRPORT orders that have a
            // non-empty flight.
            if (entry.getType() == OrderType.FROM_AIRPORT || entry.getType() == OrderType.AIRPORT) {
                if (!PhoneUtils.isAnyEmpty(entry.getFlight())) {
                    orderFlightNumView.setVisibility(View.VISIBLE);
                    orderFlightNumView.setText(String.format("航班号：%s", entry.getFlight()));
                }

            }
        }
        orderTypeView.setText(orderTypeSb.toString());
        String carType = entry.getCar_type();
        if (!PhoneUtils.isAnyEmpty(carType)) {
            orderCarTypeView.setText(carType);
        } else {
            // An empty car type hides the view instead of showing blank text.
            orderCarTypeView.setVisibility(View.GONE);
        }
    }

    protected void showPriceInfo(OrderEntry entry) {
        // Every icon and badge starts hidden, so each call builds the row again for the given
        // entry.
        rmbIcon.setVisibility(View.GONE);
        addPriceView.setVisibility(View.GONE);
        countInfoView.setVisibility(View.GONE);
        countFlag0View.setVisibility(View.GONE);
        countFlag0ExtraView.setVisibility(View.GONE);
        countFlag1View.setVisibility(View.GONE);
        countFlag2View.setVisibility(View.GONE);
        StringBuilder ss = new StringBuilder();
        int isEstimate = entry.getIs_estimate();
        int price = (int) entry.getEstimate_price();
        // Reads the field set by initBargainPrices. It is 0 for any order that never went through
        // that method.
        double bargainAmount = this.bargainAmount;
        boolean hasBargain = OrderRules.isBargainMode();
        boolean needBargain = OrderRules.isBargainOrder(entry);
        boolean isBargainTime = OrderRules.isBargainTime(entry);
        // 价格处理
        if (1 == isEstimate || 3 == isEstimate) {
            countInfoView.setVisibility(View.GONE);
            rmbIcon.setVisibility(View.VISIBLE);
            rmbIcon.setImageResource(R.drawable.ic_rmb_about);
        } else if (2 == isEstimate) {
            countInfoView.setVisibility(View.VISIBLE);
            rmbIcon.setVisibility(View.VISIBLE);
            rmbIcon.setImageResource(R.drawable.ic_rmb);
        }
        if (needBargain) {
            // In bargain mode outside bargain time, the no-bargain text is shown at 16dip and the
            // icon and info are hidden.
            if (hasBargain && !isBargainTime) {
                countAddView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rmbIcon.setVisibility(View.GONE);
                countInfoView.setVisibility(View.GONE);
                ss.append(entry.getNoBargainText());
            } else {
                // State 0 shows 预估中 and starts the async estimate. Otherwise the whole price is
                // shown and the +/- text becomes visible.
                if (isEstimate == 0) {
                    appendEstimating(ss);
                } else {
                    addPriceView.setVisibility(View.VISIBLE);
                    ss.append(price);
                }
            }
        } else {
            // For non-bargain orders outside bargain mode, the price minus bargainAmount is shown.
            // In bargain mode, the no-bargain text is shown.
            if (!hasBargain) {
                if (isEstimate == 0) {
                    appendEstimating(ss);

                } else {
                    // The difference is a double, so it is cast back to an integer amount; 100 - 3
                    // shows as "97".
                    ss.append((int) (price - bargainAmount));
                }
            } else {
                countAddView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                rmbIcon.setVisibility(View.GONE);
                countInfoView.setVisibility(View.GONE);
                ss.append(entry.getNoBargainText());
            }
        }
        countAddView.setText(ss);
        // 首单奖
        boolean isFirstOrder = OrderRules.isFirstOrderReward(entry);
        if (isFirstOrder) {
            countFlag0View.setVisibility(View.VISIBLE);
            countFlag0View.setText(String.format("首单奖\uffe5%s", entry.getRewardAmount()));
        }
        // 一口价
        boolean isIKJ = false;
        if (OrderRules.isMeterOrder(entry)) {
            // 计价器打表接
            isIKJ = true;
            countFlag1View.setVisibility(View.VISIBLE);
            countFlag1View.setText("打表来接");
        } else if (1 == entry.getIs_yop_localfixed()) {
            // 本地一口价
            isIKJ = true;
            countFlag1View.setVisibility(View.VISIBLE);
            countFlag1View.setText("一口价");
        } else if (1 == entry.getDriver_add_price_tag()) {
            // 可加价
            isIKJ = true;
            countFlag1View.setVisibility(View.VISIBLE);
            countFlag1View.setText("可加价");
        } else if (1 == entry.getIs_driver_fixed()) {
            isIKJ = true;
            countFlag1View.setVisibility(View.VISIBLE);
            countFlag1View.setText("一口价");
        }

        // 讨价
        boolean isTJ = false;
        String liveAddPriceStr = entry.getAdd_amount();
        // Bargain orders always fill countFlag2View, except in bargain mode outside bargain time,
        // where it is hidden and isTJ is cleared.
        if (needBargain) {
            isTJ = true;
            countFlag2View.setVisibility(View.VISIBLE);
            if (hasBargain) {
                if (!isBargainTime) {
                    isTJ = false;
                    countFlag2View.setVisibility(View.GONE);
                } else {
                    String text = entry.getBargainTag();
                    countFlag2View.setText(text);
                }

            } else {
                countFlag2View.setText("可议价");

            }
        } else if (!PhoneUtils.isAnyEmpty(liveAddPriceStr)
                && !"0".equals(liveAddPriceStr)) {
            isTJ = true;
            countFlag2View.setVisibility(View.VISIBLE);
            countFlag2View.setText(liveAddPriceStr);
        }

        // 首单奖并列显示
        if (isFirstOrder && isIKJ && isTJ) {
            countFlag0View.setVisibility(View.GONE);
            countFlag0ExtraView.setVisibility(View.VISIBLE);
            countFlag0ExtraView.setText(String.format("首单奖\uffe5%s", entry.getRewardAmount()));
        }

        // When no badge is visible, priceLayout is moved to the vertical center, aligned to the
        // parent's right, with end-bottom gravity.
        if (countFlag1View.getVisibility() == View.GONE && countFlag2View.getVisibility() == View.GONE && countFlag0View.getVisibility() == View.GONE && countFlag0ExtraView.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            priceLayout.setLayoutParams(params);
            priceLayout.setGravity(Gravity.END | Gravity.BOTTOM);
        }
    }

    /**
     * Shows 预估中 in tv_count, starts the estimate load, and shows the plain ￥ icon with
     * countInfoView hidden.
     */
    private void appendEstimating(StringBuilder ss) {
        ((TextView) assignCountContent.findViewById(R.id.tv_count)).setText("预估中");
        // This reads the activity's orderEntry, not the entry passed to showPriceInfo. The
        // estimate result is bound asynchronously into assignCountContent, over 预估中.
        EstimateState estimateState = new EstimateState(buildEstimateRequest(orderEntry.getId(), orderEntry.getTotal_magnification(), orderEntry.getAdd_price_rate(), orderEntry.getIs_driver_fixed()),
                assignCountContent, orderEntry.getId(),
                orderEntry.getIs_yop_localfixed(), orderEntry.getIs_driver_fixed(), orderEntry.getDriver_add_price_tag(), orderEntry.getAdd_amount());
        // The binder gets the state that holds the request and the target view. TaskLoader runs
        // the load.
        TaskLoader.getInstance().load(new LoadTargetCallback[]{new EstimateCountBinder(estimateState)});
        countInfoView.setVisibility(View.GONE);
        rmbIcon.setVisibility(View.VISIBLE);
        rmbIcon.setImageResource(R.drawable.ic_rmb);
    }


    /**
     * With a network, both areas are turned off and progress is shown until msgHideProgress turns
     * them back on. The order is removed from the manager before the packet is queued.
     */
    protected void acceptOrder(OrderEntry m) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            acceptLayout.setEnabled(false);
            refuseLayout.setEnabled(false);
            assignProgressBar.setVisibility(View.VISIBLE);
            orderController.removeOrderById(m.getId(), false);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("order_id", m.getId());
            map.put("batch", m.getBatch());
            map.put("round", m.getRound());
            // The packet carries code 4 and order_id, batch and round. initOrder cached this
            // activity in OrderTaskService under the same id.
            RequestPacket packet = new RequestPacket(4, map);
            OrderTaskService.getInstance(this).enqueue(packet);
        } else {
            acceptLayout.setEnabled(true);
            refuseLayout.setEnabled(true);
            assignProgressBar.setVisibility(View.GONE);
            ToastUtils.showShort(this, "请检查您的网络连接状态");
        }
    }

    /**
     * The same arguments always give the same uri. onExpired depends on this to evict the
     * cached estimate, so both callers must pass the same four fields.
     */
    protected LoadUri buildEstimateRequest(long orderId, double total_magnification, double add_price_rate, int is_driver_fixed) {
        List<NameValuePair> formParams = new ArrayList<>();
        // Each value becomes a string through + "", so a double keeps Java's default form: 1.0
        // becomes "1.0".
        formParams.add(new NameValuePair("order_id", orderId + ""));
        formParams.add(new NameValuePair("total_magnification", total_magnification + ""));
        formParams.add(new NameValuePair("add_price_rate", add_price_rate + ""));
        formParams.add(new NameValuePair("is_driver_fixed", is_driver_fixed + ""));
        return LoadUri.create(DriverConstants.getEstimatePriceUrl, formParams);
    }

    /**
     * For bargain orders, the applied amount is removed from the estimate price and the cursor and
     * compensation are reset. An estimate of 103 with bargainAmount 3 becomes 100.
     */
    public void resetBargain() {
        if (OrderRules.isBargainOrder(orderEntry)) {
            orderEntry.setEstimate_price(orderEntry.getEstimate_price() - bargainAmount);
            orderEntry.setPaBargainAmountCmpt(0);
            orderEntry.setBargainCursorPosition("0");
        }
    }


    /**
     * Hides the look view and shows accept and refuse.
     */
    @Override
    public void onLookTimeout() {
        this.assignLookView.setVisibility(View.GONE);
        this.acceptLayout.setVisibility(View.VISIBLE);
        this.refuseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Has the same effect as onLookTimeout.
     */
    @Override
    public void onCountdownStart() {
        assignLookView.setVisibility(View.GONE);
        acceptLayout.setVisibility(View.VISIBLE);
        refuseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExpired() {

        // Reads the order from assignItem, so assignItem must already be set by msgAssignRefresh.
        OrderEntry orderEntry = assignItem.getOrderEntry();
        if (orderEntry == null) {
            return;
        }
        // Rebuilds the uri from the same four fields that appendEstimating used, so the cached
        // estimate for this order is evicted.
        TaskLoader.getInstance().evictCache(
                buildEstimateRequest(orderEntry.getId(), orderEntry.getTotal_magnification(), orderEntry.getAdd_price_rate(), orderEntry.getIs_driver_fixed()).uri);

        assignLookView.setVisibility(View.GONE);
        acceptLayout.setVisibility(View.VISIBLE);
        refuseLayout.setVisibility(View.VISIBLE);
        // Shows 0 on the countdown before the screen finishes.
        secondsView.setText("0");

        TtsManager.getInstance().enqueue(assignItem);
        // 取消播报拉单通知
        orderController.removeOrderById(assignItem.getOrderEntry().getId(), true);
        // Removes this screen from OrderTaskService's cache before it finishes.
        cancelOrderTask();
        finish();
    }

    @Override
    public void onCountdownTick(long millisRemaining) {
        // Shows the raw value in parentheses followed by a double quote: 15 shows as (15").
        secondsView.setText(String.format(Locale.US, "(%d\")", millisRemaining));
    }

    @Override
    public void onAssigned(OrderEntryForAssignItem item) {
        // Sends the same closed broadcast as onCreate, then stops voice and loading before this
        // screen finishes.
        Intent intentClosed = new Intent();
        intentClosed.setAction(DriverConstants.orderRejectSuccessAction);
        intentClosed.putExtra("closed", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentClosed);
        cancelTts();
        assignLoader.stop();
        finish();
        // Starts a new screen of the same concrete class as this one, taken from context, with the
        // new order and orderTypeKey. FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent(this, context.getClass());
        // The extras use AssignNewOrdersActivity's class loader to unparcel order_entity.
        intent.setExtrasClassLoader(AssignNewOrdersActivity.class.getClassLoader());
        Bundle bundle = new Bundle();
        bundle.putParcelable("order_entity",
                item.getOrderEntry());
        bundle.putString("order_type_key", orderTypeKey);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onLookTimeTick(long millisRemaining) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            // The map view follows the activity's resume. onDestroy later destroys it.
            mapView.onResume();
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onOrder(OrderEntry entry) {

    }

    @Override
    public void onAssignStart() {

    }

    /**
     * Undoes initOrder's putCachedObject for the same order id. Does nothing when assignItem or
     * its order is null.
     */
    protected void cancelOrderTask() {
        if (assignItem != null) {
            OrderEntry entry = assignItem.getOrderEntry();
            if (entry != null) {
                OrderTaskService.getInstance(getApplicationContext()).removeCachedObject(entry.getId());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The dialog exit animation applies on every finish path, including msgFinish, onAssigned
        // and onExpired.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages go first, so a delayed msgShowDetail or a queued route step cannot run
        // on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (routeSearch != null) {
            routeSearch.destroy();
            // Set to null so that a later msgRoutePlan makes a new search and nothing reuses the
            // destroyed one.
            routeSearch = null;
        }
        if (mapView != null) {
            BaiduMap baiduMap = mapView.getMap();
            if (baiduMap != null) {
                // Turns off the location layer and clears overlays before the view is destroyed.
                // The route listener checks the null mapView afterwards.
                baiduMap.setMyLocationEnabled(false);
                baiduMap.clear();
            }
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * Sends orderRejectSuccessAction with closed=true through LocalBroadcastManager, so only
     * receivers in this app get it.
     */
    private void sendClosedBroadcast() {
        Intent intentClosed = new Intent();
        intentClosed.setAction(DriverConstants.orderRejectSuccessAction);
        intentClosed.putExtra("closed", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentClosed);
    }

    @Override
    public void onRemaining(OrderEntryForAssignItem item) {

    }

    @Override
    public void onEvent(Object... objects) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Route overlay that uses getInIcon and getOffIcon as its start and end markers, so the route
     * shows the same pickup and drop-off icons that initMap loaded.
     */
    private class DrivingRouteOverlay
            extends com.zentafen.libs.utils.route.overlay.DrivingRouteOverlay {

        DrivingRouteOverlay(com.baidu.mapapi.map.BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public com.baidu.mapapi.map.BitmapDescriptor getStartIcon() {
            return getInIcon;
        }

        @Override
        public com.baidu.mapapi.map.BitmapDescriptor getEndIcon() {
            return getOffIcon;
        }
    }
}
