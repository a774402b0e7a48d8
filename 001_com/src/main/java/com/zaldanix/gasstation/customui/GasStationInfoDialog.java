/*
 * Shows one gas station's name, address and a row per fuel with two formatted prices, and offers
 * closing, ordering or navigating. The constructor sets the layout, then looks up the views, then
 * attaches listeners; this order is needed because the lookups need the content view and the
 * listeners need the looked-up views. setStationInfo has to run before the buttons are used,
 * because both button actions read the stored station. Every button click ends by dismissing the
 * dialog.
 */
package com.zaldanix.gasstation.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.gasstation.activity.GasStationActivity;
import com.zaldanix.gasstation.activity.GasStationOrderActivity;
import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zaldanix.gasstation.bean.OilsInfo;
import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GasStationInfoDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {

    private Context context;
    private GasStationInfo station;

    private TextView nameText;
    private TextView addressText;
    private LinearLayout oilsContainer;
    private Button navigationButton;
    private Button doGasButton;
    private LinearLayout closeLayout;

    /**
     * This format always shows two decimals and at least one integer digit, so a price of 6.5
     * shows as "6.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public GasStationInfoDialog(Context context) {
        super(context, R.style.YCAlertDialogStyle);
        setContentView(R.layout.dialog_gas_station_info);
        setCanceledOnTouchOutside(false);

        this.context = context;

        findViews();

        bindListeners();
    }

    public void setStationInfo(GasStationInfo station) {
        // With no station, the dialog shows an error toast and closes instead of rendering
        // anything.
        if (null == station) {
            ToastUtils.showShortRes(getContext(), R.string.error_data_invalidate);
            dismiss();
            return;
        }

        // The station is stored here for the order and navigation actions, which run later on a
        // click.
        this.station = station;

        nameText.setText(station.getName());
        addressText.setText(station.getAddress());

        addOilRows(station.getOils());
    }

    private void addOilRows(ArrayList<OilsInfo> oils) {
        // A null or empty list returns before the container is cleared, so any rows already shown
        // stay.
        if (null == oils || oils.size() == 0) {
            return;
        }

        // Clearing first stops repeated calls from stacking rows on top of each other.
        oilsContainer.removeAllViews();

        for (int i = 0; i < oils.size(); i++) {
            OilsInfo oilsInfo = oils.get(i);

            if (null == oilsInfo) {
                continue;
            }

            // The row is inflated without a parent, so the rows after the first get explicit
            // layout params below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_oils, null);
            TextView nameText = (TextView) view.findViewById(R.id.tv_oils_name);
            nameText.setText(oilsInfo.getOil_name());

            TextView priceText = (TextView) view.findViewById(R.id.tv_oils_weiche_price);
            // The format string from resources gets the formatted price as its only argument.
            priceText.setText(String.format(getContext().getResources().getString(R.string.txt_oils_weiche_price), "" + priceFormat.format(oilsInfo.getYidao_price())));

            TextView stationPriceText = (TextView) view.findViewById(R.id.tv_oils_station_price);
            // OR-ing in the strike-through flag keeps the TextView's existing paint flags.
            stationPriceText.setPaintFlags(stationPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            stationPriceText.setText(String.format(getContext().getResources().getString(R.string.txt_oils_station_price), "" + priceFormat.format(oilsInfo.getStation_price())));

            // The spacing test uses the list position, so if the first item is null, the first row
            // actually shown still gets the 8 dp top margin.
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtils.dpToPx(getContext(), 8.0F), 0, 0);
                view.setLayoutParams(params);
            }
            oilsContainer.addView(view);
        }
    }

    private void findViews() {

        nameText = (TextView) findViewById(R.id.tv_gas_station_name);
        addressText = (TextView) findViewById(R.id.tv_gas_station_address);
        oilsContainer = (LinearLayout) findViewById(R.id.lay_oils_container);
        navigationButton = (Button) findViewById(R.id.btn_gas_station_navigation);
        doGasButton = (Button) findViewById(R.id.btn_do_gas);
        closeLayout = (LinearLayout) findViewById(R.id.lay_close_dialog);
    }


    private void bindListeners() {
        setOnDismissListener(this);
        setOnShowListener(this);

        navigationButton.setOnClickListener(this);
        doGasButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_close_dialog:
                dismiss();
                break;
            case R.id.btn_do_gas:
                openOrderPage();

                dismiss();
                break;
            case R.id.btn_gas_station_navigation:
                // navigateToStation casts the constructor's context to GasStationActivity, so this
                // button works only when the dialog was created from that activity; any other
                // context throws ClassCastException.
                navigateToStation();
                dismiss();
                break;
        }
    }

    /**
     * 打开订单页面
     */
    private void openOrderPage() {
        Intent intent = new Intent(getContext(), GasStationOrderActivity.class);
        // NEW_TASK lets the activity start from a context that need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This passes the station stored by setStationInfo, which is null if that method was never
        // called.
        intent.putExtra("GasStationInfo", station);
        getContext().startActivity(intent);
    }

    /**
     * 导航到加油站
     */
    private void navigateToStation() {
        ((GasStationActivity) context).navigateToStation(station);
    }

}
