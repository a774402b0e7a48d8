/*
 * A list row that shows a station's name, up to its first two fuels with their prices, its address
 * and its distance, and hides its bottom divider in round mode. The child views are looked up in
 * onFinishInflate, so the row must be inflated from a layout that contains those ids before
 * bindStation is called. bindStation writes every field on each call, except when the station or
 * its fuel list is missing, in which case the earlier values remain.
 */
package com.zaldanix.gasstation.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zaldanix.gasstation.bean.OilsInfo;
import com.zentafen.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 加油站 Item
 */
public class GasStationItem extends LinearLayout {

    private TextView nameText;
    private TextView oil1NameText, oil1PriceText;
    private TextView oil2NameText, oil2PriceText;
    private TextView addressText;
    private TextView distanceText;
    private View bottomLine;

    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * One decimal place, used for kilometre distances.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.0");

    public GasStationItem(Context context) {
        super(context);
    }

    public GasStationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GasStationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindStation(GasStationInfo gasStation, boolean isRoundMode) {
        // A null station returns at once, so a reused row keeps whatever it showed before.
        if (null == gasStation) {
            return;
        }

        nameText.setText(gasStation.getName());

        bindOils(gasStation.getOils());

        addressText.setText(gasStation.getAddress());

        // A negative distance hides the label entirely.
        if (gasStation.getDistance() >= 0) {
            distanceText.setVisibility(View.VISIBLE);

            // Under 1000 the value is shown in whole metres, truncated, so 856.7 becomes "856".
            // From 1000 upward it is shown in kilometres with one decimal, so 2345 becomes 2.345,
            // shown as "2.3".
            if (gasStation.getDistance() < 1000) {
                distanceText.setText(String.format(getResources().getString(R.string.txt_gas_station_oils_distance_metres), "" + (int) gasStation.getDistance()));
            } else {
                distanceText.setText(String.format(getResources().getString(R.string.txt_gas_station_oils_distance_kilometre), "" + distanceFormat.format(gasStation.getDistance() / 1000.0)));
            }
        } else {
            distanceText.setVisibility(View.GONE);
        }

        // In round mode the bottom divider is hidden.
        bottomLine.setVisibility(isRoundMode ? GONE : VISIBLE);
    }

    private void bindOils(ArrayList<OilsInfo> oils) {
        // A null or empty list returns without touching the fuel views, so the previous values
        // stay.
        if (null == oils || oils.size() == 0) {
            return;
        }

        // Only the first two entries are shown; any further fuels are ignored.
        OilsInfo oils1 = oils.get(0);
        oil1NameText.setText(oils1.getOil_name());
        oil1PriceText.setText(String.format(getResources().getString(R.string.txt_gas_station_oils_price), "" + priceFormat.format(oils1.getYidao_price())));

        // With a single fuel, the second name and price are hidden so no stale values from a
        // reused row remain.
        if (oils.size() > 1) {
            oil2NameText.setVisibility(View.VISIBLE);
            oil2PriceText.setVisibility(View.VISIBLE);

            OilsInfo oils2 = oils.get(1);
            oil2NameText.setText(oils2.getOil_name());
            oil2PriceText.setText(String.format(getResources().getString(R.string.txt_gas_station_oils_price), "" + priceFormat.format(oils2.getYidao_price())));
        } else {
            oil2NameText.setVisibility(View.GONE);
            oil2PriceText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        // The lookups happen here rather than in the constructors because the child views exist
        // only after XML inflation has finished.
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.tv_gas_station_name);
        oil1NameText = (TextView) findViewById(R.id.tv_oils1);
        oil1PriceText = (TextView) findViewById(R.id.tv_oils1_price);
        oil2NameText = (TextView) findViewById(R.id.tv_oils2);
        oil2PriceText = (TextView) findViewById(R.id.tv_oils2_price);
        addressText = (TextView) findViewById(R.id.tv_gas_station_address);
        distanceText = (TextView) findViewById(R.id.tv_gas_station_distance);
        bottomLine = findViewById(R.id.horizontal_line_bottom);
    }
}
