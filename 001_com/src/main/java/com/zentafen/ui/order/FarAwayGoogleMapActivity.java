/*
 * Confirms an order's pickup point on a Google map. It shows how far away the pickup point is, and
 * the confirm button returns RESULT_OK. A handler from ZentafenHandler is created in
 * setContentView; initView then uses its UI handler for the map helper and for a ContentObserver
 * on the order URI. The observer reloads the order list on every change and finishes the screen
 * once the order is gone or cancelled. A route polyline comes back from the map helper as a
 * message and is drawn in onUiWorkerSuccess. onDestroy unregisters the receiver and the observer
 * and quits the handler's looper.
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

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseFragmentActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.util.BDMapUtil;
import com.zentafen.util.GoogleMapUtil;

import java.util.ArrayList;

/**
 * 上车地点位置确认-地图
 *
 */
@NBSInstrumented
public class FarAwayGoogleMapActivity extends NewBaseFragmentActivity implements View.OnClickListener, ZentafenHandler.IHandlerCallback {

    private SupportMapFragment supportMapFragment;
    private GoogleMap googleMap;
    private ArrayList<OrderEntry> orderEntryList = new ArrayList<OrderEntry>();
    private DataObserver orderDataObserver;
    private OrderEntry orderEntry;
    private TextView tv_distance;
    private Button btn_confirm;
    private LinearLayout linearlayout_map_cover;
    /**
     * Must exist before initView runs, since both the observer and the map helper take its UI
     * handler.
     */
    private ZentafenHandler ycHandler = null;

    @Override
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            // The message with what 4090 carries a PolylineOptions in obj. It is added to
            // googleMap, which is non-null whenever GoogleMapUtil was started.
            case 4090:
                PolylineOptions polylineOption = (PolylineOptions) msg.obj;
                googleMap.addPolyline(polylineOption);
                break;

            default:
                break;
        }
    }

    @Override
    public void onWorkerSuccess(Message msg) {
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    ZentafenConfig.ACTION_CLOSE_ALL_BD_MAP)) {
            }

        }
    };

    /**
     * Finishes if the reloaded list is null, or if it holds no entry with this order's id. It also
     * finishes when the matching entry has the cancelled status. Orders are matched by id with ==,
     * and a null orderEntry leaves isHasThisOrder false, which also finishes.
     */
    private void queryOrderData() {
        if (orderEntryList != null) {
            orderEntryList.clear();
            orderEntryList = null;
        }
        orderEntryList = ZentafenProviderData.getInStance(this).getOrderEntryList();
        if (orderEntryList != null) {
            boolean isHasThisOrder = false;
            for (int i = 0; i < orderEntryList.size(); i++) {
                OrderEntry entry = orderEntryList.get(i);
                if (entry != null && orderEntry != null) {
                    if (entry.getId() == orderEntry.getId()) {
                        isHasThisOrder = true;
                    }
                    if (entry.getId() == orderEntry.getId()
                            && entry.getStatus() == OrderStatus.CANCELLED.getValue()) {
                        finish();
                    }
                }
            }
            if (!isHasThisOrder) {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.faraway_google_activity);
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
    }

    @Override
    public void initTitle() {
        btnBack.setOnClickListener(this);
        tvTitle.setText("位置确认");
    }

    @Override
    public void initView() {
        this.registerBroadcast();
        // The observer's onChange is posted to this handler. Registering with true also reports
        // changes to URIs below ORDER_URI.
        orderDataObserver = new DataObserver(ycHandler.getUiHandler());
        getContentResolver().registerContentObserver(ZentafenConfig.ORDER_URI,
                true, orderDataObserver);
        orderEntry = (OrderEntry) getIntent().getSerializableExtra(
                ZentafenConfig.ORDER_ENTRY_KEY);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        linearlayout_map_cover = (LinearLayout) findViewById(R.id.linearlayout_map_cover);
        linearlayout_map_cover.setOnClickListener(this);
        // With no order, the map and distance text are never set up.
        if (orderEntry == null) {
            finish();
        } else {
            this.initMap();

            // The distance is truncated to whole metres and shown in red, for example "850". At
            // 1,000,000 m or more the text is hidden instead.
            int distance = (int) BDMapUtil.getDistance(orderEntry);
            if (distance < 1000000) {
                tv_distance
                        .setText(Html
                                .fromHtml("距离乘客订单中的上车地点 <font color='#FF0000'>" + distance
                                        + "</font> 米"));
            } else {
                tv_distance.setVisibility(View.GONE);
            }

        }
    }

    private void initMap() {

        supportMapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.google_map));
        // getMap can return null; the cover view then stays visible, and tapping it shows a toast.
        googleMap = supportMapFragment.getMap();

        if (googleMap != null) {
            linearlayout_map_cover.setVisibility(View.GONE);
            GoogleMapUtil.showGoogleMap(googleMap, orderEntry,
                    ycHandler.getUiHandler(), this);
        } else {
            linearlayout_map_cover.setVisibility(View.VISIBLE);
        }

    }

    private void registerBroadcast() {
        /* 注册接收广播 */
        IntentFilter filter = new IntentFilter();
        filter.addAction(ZentafenConfig.ACTION_CLOSE_ALL_BD_MAP);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver(receiver);
        if (orderDataObserver != null) {
            getContentResolver().unregisterContentObserver(orderDataObserver);
        }
        if(ycHandler!=null){
            ycHandler.quitLooper();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Sets RESULT_OK with no intent data; only the result code tells the caller the
                // location was confirmed.
                FarAwayGoogleMapActivity.this.setResult(RESULT_OK);
                FarAwayGoogleMapActivity.this.finish();
                break;
            case R.id.linearlayout_map_cover:
                if (googleMap == null) {
                    toastMsg("无法获取google地图服务");
                }
                break;
            case R.id.back:
                FarAwayGoogleMapActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 监听订单数据变化，变化时重新查询订单
     */
    private class DataObserver extends ContentObserver {

        public DataObserver(Handler handler) {
            super(handler);
        }

        /**
         * Runs on the UI handler for any change under the order URI, including changes this app
         * makes itself.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryOrderData();
        }

    }

}
