/*
 * Shows where the driver is compared with an order's pickup point and lets the driver confirm
 * going on, returning RESULT_OK. initData takes the order from the intent, places map markers,
 * shows the straight-line distance in metres and starts a time-first driving route search from the
 * last known location. The route result comes back through the message dispatcher as code 171 and
 * onMainMessage turns it into a km and minutes tip. While open, the screen watches the order table
 * and closes if the order is no longer active or is cancelled, and it also closes on the
 * close-all-maps broadcast. onDestroy undoes each registration.
 */
package com.zentafen.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.map.BaiduMapUtil;
import com.zentafen.libs.utils.map.RouteResultHandler;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;

import java.util.ArrayList;

public class FarAwayBaiduMapActivity extends NewBaseActivity implements View.OnClickListener, MessageDispatcher.MessageListener {


    private TextView distanceView;
    private MapView mapView;
    private Button confirmButton;
    private OrderEntry order;
    private LinearLayout distanceTipLayout;
    private LinearLayout mapCoverLayout;
    private TextView mapTipView;
    private RoutePlanSearch routeSearch;
    /**
     * Latest snapshot of active orders, replaced on every order-table change.
     */
    private ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();
    private OrderObserver orderObserver;
    /**
     * Dispatcher whose main handler receives route results and runs the order observer; this
     * screen is its listener until onDestroy.
     */
    private MessageDispatcher mapHelper = null;
    private final String TAG = FarAwayBaiduMapActivity.class.getSimpleName();

    @Override
    public void onMainMessage(Message msg) {
        switch (msg.what) {
            // Route-plan result code, the same one passed to RouteResultHandler in planRoute.
            case 171:
                int distance = msg.arg1; // 距离(km)
                // Minutes assume 0.33 km per minute and are truncated: for 5 km, 5 / 0.33 = 15.15,
                // shown as about 15 minutes.
                String text = "距上车地点" + distance + "km,约"
                        + (int) (Double.parseDouble(String.valueOf(distance).replace("约", "").replace("km",
                        "")) / 0.33) + "分钟";
                mapTipView.setText(text);
            default:
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
    }

    /**
     * Runs on the handler it was built with, so checkOrderStatus runs on the main handler.
     */
    private class OrderObserver extends ContentObserver {

        public OrderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkOrderStatus();
        }

    }

    /**
     * Reloads active orders and closes the screen when the list is null, when this order is
     * missing from it, or when it is there but cancelled. A null order never counts as found, so
     * it also closes the screen.
     */
    private void checkOrderStatus() {
        Log2.warn(TAG, "queryOrderData");
        if (orders != null) {
            orders.clear();
            orders = null;
        }
        orders = OrderManager.getInstance().listActiveOrders();
        if (orders != null) {
            boolean hasFound = false;
            for (int i = 0; i < orders.size(); i++) {
                OrderEntry entry = orders.get(i);
                if (entry != null && order != null) {
                    if (entry.getId() == order.getId()) {
                        hasFound = true;

                    }

                    // Cancelled but still listed orders close the screen here, even though they
                    // count as found above.
                    if (entry.getId() == order.getId()
                            && entry.getStatus() == OrderStatus.CANCELLED.getValue()) {
                        finish();
                    }
                }
            }
            if (!hasFound) {
                finish();
            }

        } else {
            finish();
        }
    }


    @Override
    public void initParams() {
        setContentView(R.layout.faraway_baidu_activity);
        // Must run before initData, which uses this dispatcher's main handler for the observer.
        mapHelper = MessageDispatcher.getInstance().setListener(this);
    }

    @Override
    public void initView() {
        backLayout.setOnClickListener(this);
        titleText.setText("位置确认");
    }

    @Override
    public void initData() {
        registerFinishReceiver();
        orderObserver = new OrderObserver(mapHelper.getMainHandler());
        // Watches the order table and its descendant URIs, so changes to single order rows also
        // trigger a status check.
        getContentResolver().registerContentObserver(DriverConstants.orderTableUri, true, orderObserver);
        if (IntentUtils.hasIntent(this)) {
            order = (OrderEntry) getIntent().getSerializableExtra(DriverConstants.orderEntryKey);
        }
        distanceView = (TextView) findViewById(R.id.tv_distance);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        distanceTipLayout = (LinearLayout) findViewById(R.id.linearlayout_distance_tip);
        distanceTipLayout.setVisibility(View.GONE);
        mapCoverLayout = (LinearLayout) findViewById(R.id.linearlayout_map_cover);
        mapCoverLayout.setVisibility(View.GONE);
        mapTipView = (TextView) findViewById(R.id.tv_map_tip);
        // Without an order there is nothing to show, so the screen closes before any map work.
        if (null == order) {
            finish();
        } else {
            initMap();
            int distance = (int) BaiduMapUtil.distanceToStart(order);
            // Distances of 1,000,000 m or more are hidden; for 2500 m the text shows 2500 in red,
            // and fractions of a metre are cut off by the int cast.
            if (distance < 1E06) {
                String distanceText = "距离乘客订单中的上车地点 <font color='#FF0000'>" + distance + "</font> 米";
                distanceView.setText(Html.fromHtml(distanceText));
            } else {
                distanceView.setVisibility(View.GONE);
            }
        }
    }

    private void initMap() {
        BaiduMapUtil.addMarkers(this, mapView, order, true);
        // Markers come first, then the route search runs; its result arrives later as message 171.
        planRoute();
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DriverConstants.closeAllBaiduMapAction);
        registerReceiver(finishReceiver, intentFilter);
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The map view is destroyed and nulled here, so the null check in onDestroy skips a
            // second destroy.
            if (intent.getAction().equals(DriverConstants.closeAllBaiduMapAction)) {
                BaiduMapUtil.clearMap(mapView);
                if (mapView != null) {
                    mapView.onDestroy();
                    mapView = null;
                }
                FarAwayBaiduMapActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in initData is always unregistered here.
        unregisterReceiver(finishReceiver);
        BaiduMapUtil.clearMap(mapView);
        if (null != mapView) {
            mapView.onDestroy();
            mapView = null;
        }
        if (routeSearch != null) {
            routeSearch.destroy();
        }

        if (orderObserver != null) {
            getContentResolver().unregisterContentObserver(orderObserver);
        }
        if (mapHelper != null) {
            mapHelper.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_confirm:
                // RESULT_OK tells the caller the driver confirmed; leaving by back gives no
                // result.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void planRoute() {
        ZentafenLocation myLoc = LocationAPI.getLastKnownLocation();
        if (null != myLoc) {
            // A latitude or longitude of exactly zero is treated as no fix, and then no route is
            // searched.
            if (myLoc.getLatitude() != 0 && myLoc.getLongitude() != 0) {
                // The fix is converted to Baidu's bd09ll coordinates before the start node is
                // built.
                LatLng myLatLng = myLoc.getLatLng("bd09ll");
                com.baidu.mapapi.model.LatLng start = new com.baidu.mapapi.model.LatLng(myLatLng.getLat(), myLatLng
                        .getLon());
                routeSearch = RoutePlanSearch.newInstance();
                // The result handler posts results to the main handler under code 171, which
                // onMainMessage reads.
                routeSearch.setOnGetRoutePlanResultListener(new RouteResultHandler(171,
                        mapHelper.getMainHandler()));
                PlanNode startNode = PlanNode.withLocation(new com.baidu.mapapi.model.LatLng(start.latitude, start.longitude));
                PlanNode endNode = PlanNode.withLocation(new com.baidu.mapapi.model.LatLng(order.getPosition_start_lat(), order.getPosition_start_lng()));
                // Time-first driving policy, routing from the driver's position to the order's
                // pickup point.
                DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(startNode).to(endNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
                routeSearch.drivingSearch(option);
            }
        }
    }
}
