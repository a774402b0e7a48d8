/*
 * Sets the layout, titles the screen by navigation mode and hands the map, the order and a
 * main-thread handler to GoogleMapUtil.showGoogleMap. That call reports back by messages: a
 * polyline to draw and a distance text to show. The handler ignores messages once the activity is
 * finishing, and onDestroy removes any still pending.
 */
package com.zentafen.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zentafen.NewBaseFragmentActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.OrderEntry;
import com.zentafen.util.GoogleMapUtil;

/**
 * An overseas order on a Google map: the trip's line and its planned distance. Started with the
 * order under ZentafenConfig.ORDERDETAILS_ENTRY_KEY and ShowBDMapActivity.EXTRA_NAVI_MODE (2: on the
 * way to the drop-off, 3: the new order's trip). Without an order it closes at once.
 */
public class ShowGGMapActivity extends NewBaseFragmentActivity implements View.OnClickListener {

    private OrderEntry orderEntry;
    private GoogleMap googleMap;
    private TextView planDistanceText;

    /**
     * Bound to the main looper, so map and view changes run on the UI thread whichever thread
     * sends the messages.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // A polyline is dropped while googleMap is null.
            if (msg.what == GoogleMapUtil.MSG_ADD_POLYLINE && googleMap != null) {
                googleMap.addPolyline((PolylineOptions) msg.obj);
            } else if (msg.what == GoogleMapUtil.MSG_PLAN_DISTANCE) {
                planDistanceText.setText((String) msg.obj);
                planDistanceText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_show_gg_map);
    }

    @Override
    public void initTitle() {
        btnBack.setOnClickListener(this);
        // When the extra is absent the default 3 applies, and any value other than 2 gets the
        // order title.
        int naviMode = getIntent().getIntExtra(ShowBDMapActivity.EXTRA_NAVI_MODE, 3);
        tvTitle.setText(naviMode == 2 ? R.string.show_gg_map_title_dropoff : R.string.show_gg_map_title_order);
    }

    @Override
    public void initView() {
        planDistanceText = (TextView) findViewById(R.id.tv_plan_distance);
        orderEntry = (OrderEntry) getIntent().getSerializableExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY);
        // Returning after finish() keeps showGoogleMap from running without an order.
        if (orderEntry == null) {
            finish();
            return;
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        // googleMap may be null here and is passed on as it is.
        googleMap = mapFragment == null ? null : mapFragment.getMap();
        GoogleMapUtil.showGoogleMap(googleMap, orderEntry, uiHandler, this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than R.id.back are ignored.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages so that a late result does not touch the views of a destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
