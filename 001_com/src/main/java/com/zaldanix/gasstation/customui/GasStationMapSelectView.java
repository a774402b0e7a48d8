/*
 * A map overlay made of a my-location button and an info panel with a station's name and address
 * and do-gas and navigation buttons. init inflates the layout into this view and wires the clicks.
 * showStation reveals the panel and stores the station, and hideInfo hides it again. The location
 * click is forwarded to an optional ToolClickListener. Do-gas starts the order activity with the
 * stored station, and navigation casts the activity passed to setContext to GasStationActivity, so
 * setContext must be called first.
 */
package com.zaldanix.gasstation.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.gasstation.activity.GasStationActivity;
import com.zaldanix.gasstation.activity.GasStationOrderActivity;
import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zentafen.R;

public class GasStationMapSelectView extends LinearLayout implements View.OnClickListener {

    private LinearLayout infoLayout;
    private TextView nameText;
    private TextView addressText;
    private Button navigationButton;
    private Button doGasButton;
    private Button locationButton;
    /**
     * Set only through setContext and null until then; navigateToStation depends on it.
     */
    private Activity activity;
    /**
     * The last station passed to showStation with a non-null value; the do-gas and navigation
     * buttons send this one.
     */
    private GasStationInfo station;
    private ToolClickListener toolClickListener;

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public GasStationMapSelectView(Context context) {
        super(context);
        init(context);
    }

    public GasStationMapSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GasStationMapSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent and then given explicit full-width, wrap-height params before it
        // is added as the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_gas_station_map_select, null);
        findViews(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(view);
        bindClicks();
    }

    private void findViews(View rootView) {
        locationButton = (Button) rootView.findViewById(R.id.btn_get_mylocation);

        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_gas_station_info_item);
        nameText = (TextView) rootView.findViewById(R.id.tv_gas_station_name);
        addressText = (TextView) rootView.findViewById(R.id.tv_gas_station_address);
        doGasButton = (Button) rootView.findViewById(R.id.btn_do_gas);
        navigationButton = (Button) rootView.findViewById(R.id.btn_gas_station_navigation);
    }

    private void bindClicks() {
        locationButton.setOnClickListener(this);

        doGasButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_mylocation:
                if (null != toolClickListener) {
                    toolClickListener.onLocationClick();
                }
                break;
            case R.id.btn_do_gas:/*立即加油*/
                // Unlike the dialog, this leaves the panel visible after starting the order page.
                openOrderPage();
                break;
            case R.id.btn_gas_station_navigation:/*导航*/
                navigateToStation();
                break;
        }
    }

    /**
     * 打开订单页面
     */
    private void openOrderPage() {
        Intent intent = new Intent(getContext(), GasStationOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("GasStationInfo", station);
        getContext().startActivity(intent);
    }

    /**
     * 导航到加油站
     */
    private void navigateToStation() {
        ((GasStationActivity) activity).navigateToStation(station);
    }

    /**
     * 显示加油站信息
     */
    public void showStation(GasStationInfo station) {
        // The panel is shown even for a null station; fillStation then returns early, so the
        // previous text and station remain.
        infoLayout.setVisibility(View.VISIBLE);
        fillStation(station);
    }

    /**
     * 隐藏信息
     */
    public void hideInfo() {
        infoLayout.setVisibility(View.GONE);
    }


    private void fillStation(GasStationInfo station) {
        if (null == station) {
            return;
        }

        this.station = station;

        if (null != nameText) {
            nameText.setText(station.getName());
        }
        if (null != addressText) {
            addressText.setText(station.getAddress());
        }


    }

    /**
     * Lets the host react to the my-location button; the other buttons are handled inside this
     * view.
     */
    public interface ToolClickListener {
        void onLocationClick();
    }

    public void setToolClickListener(ToolClickListener toolClickListener) {
        this.toolClickListener = toolClickListener;
    }

}
