/*
 * Shows a bottom popup with three linked wheels for choosing province, city and district from a
 * list of Province models. The constructor inflates the layout. fillData then flattens the models
 * into a province item list plus two maps keyed by code: province code to its city items, and city
 * code to its district items. setupWheels loads the first wheel and links each wheel to the next
 * through those maps. Confirm reports the three wheel positions through AddressSelectListener,
 * both buttons dismiss, and showing or dismissing dims or restores the host Activity window.
 */
package com.zaldanix.common.customui.datepicker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zaldanix.common.customui.popup.model.City;
import com.zaldanix.common.customui.popup.model.District;
import com.zaldanix.common.customui.popup.model.Province;
import com.zaldanix.common.customui.wheelview.adapter.WheelAdapter;
import com.zaldanix.common.customui.wheelview.common.WheelItem;
import com.zaldanix.common.customui.wheelview.widget.WheelView;
import com.zentafen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地址选择
 */
public class AddressSelectPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Used for inflation and for the wheel adapters, and, when it is an Activity, for dimming its
     * window.
     */
    private Context context;
    private View contentView = null;
    /**
     * Source models; fillData reads them on each call and does not change them.
     */
    List<Province> provinceModels;
    List<WheelItem> provinceItems;
    /**
     * Maps a province code to that province's city items, in the models' order.
     */
    HashMap<String, List<WheelItem>> cityItemsByProvince;
    /**
     * Maps a city code to its district items; a city code that repeats in any province replaces
     * the earlier entry, so both cities then show the later districts.
     */
    HashMap<String, List<WheelItem>> districtItemsByCity;

    private static final String TAG = "c";

    private AddressSelectListener listener = null;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private Button cancelButton;
    private Button confirmButton;

    public AddressSelectPopup(Context context, List<Province> provinceModels, AddressSelectListener listener) {
        // Full width, and only as tall as the layout needs.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.provinceModels = provinceModels;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pec_view_popup_address_select, null);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation_Down);

        // Order matters: setupWheels and bindListeners use the views that findViews looks up.
        findViews();
        setupWheels();
        bindListeners();
    }

    private void findViews() {
        provinceWheel = (WheelView) contentView.findViewById(R.id.wheelview_province);
        cityWheel = (WheelView) contentView.findViewById(R.id.wheelview_city);
        districtWheel = (WheelView) contentView.findViewById(R.id.wheelview_district);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    private void setupWheels() {
        // The maps must be filled before any wheel data is set, because the city and district
        // wheels are seeded from them.
        fillData();
        provinceWheel.setWheelAdapter(new WheelAdapter<WheelItem>(context)); // 文本数据源
        provinceWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        provinceWheel.setWheelData(provinceItems); // 数据集合

        WheelView.WheelStyle style = new WheelView.WheelStyle();
        // One style object is shared by all three wheels: 18 for the selected row, 14 for the
        // others.
        style.selectedTextSize = 18;
        style.textSize = 14;
        provinceWheel.setStyle(style);

        cityWheel.setWheelAdapter(new WheelAdapter<WheelItem>(context));
        cityWheel.setSkin(WheelView.Skin.Holo);
        // Seeds the city wheel with the cities of the selected province, looked up by its code;
        // this needs at least one province, or get throws.
        cityWheel.setWheelData(cityItemsByProvince.get(provinceItems.get(provinceWheel.getSelection()).code));
        cityWheel.setStyle(style);
        // Links the city wheel under the province wheel and hands it the city map keyed by
        // province code.
        provinceWheel.setChildWheel(cityWheel);
        provinceWheel.setChildWheelData(cityItemsByProvince);

        districtWheel.setWheelAdapter(new WheelAdapter<WheelItem>(context));
        districtWheel.setSkin(WheelView.Skin.Holo);
        // Follows the same chain one level down: the selected province code, its city list, the
        // selected city's code, then that city's districts. It needs the selected province to have
        // at least one city.
        districtWheel.setWheelData(districtItemsByCity.get(cityItemsByProvince.get(provinceItems.get(provinceWheel.getSelection()).code).get(cityWheel.getSelection()).code));
        districtWheel.setStyle(style);
        cityWheel.setChildWheel(districtWheel);
        cityWheel.setChildWheelData(districtItemsByCity);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.btn_confirm:
                if (listener != null) {
                    int provinceIndex = provinceWheel.getSelection();
                    int cityIndex = cityWheel.getSelection();
                    int districtIndex = districtWheel.getSelection();
                    // Index 0 holds the province position, 1 the city position and 2 the district
                    // position, matching the listener's three-level contract.
                    int[] selectedIndexs = new int[3];
                    selectedIndexs[0] = provinceWheel.getCurrentPosition();
                    selectedIndexs[1] = cityWheel.getCurrentPosition();
                    selectedIndexs[2] = districtWheel.getCurrentPosition();
                    listener.onAddressSelected(selectedIndexs);
                    Log.d(TAG, "" + provinceWheel.getCurrentPosition() + "  " + cityWheel.getCurrentPosition() + "  " + districtWheel.getCurrentPosition());
                }
                // Dismisses whether or not a listener is set, so with a null listener confirm acts
                // like cancel.
                this.dismiss();
                break;
            default:
                break;
        }
    }

    private void fillData() {
        // Creates each collection on first use and empties it on later calls, so a rebuild never
        // keeps entries from an earlier list.
        if (provinceItems == null) {
            provinceItems = new ArrayList<WheelItem>();
        } else {
            provinceItems.clear();
        }

        if (cityItemsByProvince == null) {
            cityItemsByProvince = new HashMap<String, List<WheelItem>>();
        } else {
            cityItemsByProvince.clear();
        }

        if (districtItemsByCity == null) {
            districtItemsByCity = new HashMap<String, List<WheelItem>>();
        } else {
            districtItemsByCity.clear();
        }

        for (Province provinceModel : provinceModels) {
            String pName = provinceModel.getName();
            // Each item pairs a code with a display name; the code is the key used to find that
            // item's children.
            provinceItems.add(new WheelItem(provinceModel.getCode(), pName));
            List<WheelItem> proviceCitys = new ArrayList<WheelItem>();
            for (City cityModel : provinceModel.getCities()) {
                String cName = cityModel.getName();
                proviceCitys.add(new WheelItem(cityModel.getCode(), cName));
                List<WheelItem> cityAreas = new ArrayList<WheelItem>();
                for (District areas : cityModel.getDistricts()) {
                    // District items use the zipcode as their code; AreaParser fills the zipcode
                    // from the JSON code field.
                    cityAreas.add(new WheelItem(areas.getZipcode(), areas.getName()));
                }
                districtItemsByCity.put(cityModel.getCode(), cityAreas);
            }
            cityItemsByProvince.put(provinceModel.getCode(), proviceCitys);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dims the host window to half opacity while the popup is shown.
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity for every close that goes through dismiss, including both buttons.
        setBackgroundAlpha(1.0f);
    }

    public void setBackgroundAlpha(float alpha) {
        // Does nothing when the context is not an Activity, since only an Activity supplies a
        // window here.
        if (context != null && context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * Receives the three positions as int[] {province, city, district} when confirm is pressed.
     */
    public interface AddressSelectListener {
        /**
         * 返回三级索引
         *
         * @param selectedIndexs
         */
        void onAddressSelected(int[] selectedIndexs);
    }

}
