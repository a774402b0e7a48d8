/*
 * Lets the user pick a city from a letter-sectioned list loaded from the server, and returns the
 * choice to the caller. initData finds the views, wires the side letter bar and the adapter, shows
 * the current city from the "city_name" extra, and then requests the list from driverScanCityUrl.
 * The static CityListCallback holds the activity weakly. When the response code is 200 it fills
 * cityEntries, sectionLetters, the side bar and the adapter. Touching a letter scrolls to its
 * section, and choosing a city returns it under "city" with result code 2.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.widget.b;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.ZentafenSideBar;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.adapter.CityAdapter;
import com.zentafen.ui.mydata.bean.CityEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页面
 */
public class CityActivity extends NewBaseActivity
        implements View.OnClickListener, ZentafenSideBar.OnTouchingLetterChangedListener,
        CityAdapter.OnCitySelectListener {
    private ListView cityListView = null;
    private TextView currentCityView  = null;
    private TextView sectionDialog = null;
    private CityAdapter cityAdapter = null;
    private ZentafenSideBar sideBar = null;
    private List<String> sectionLetters = new ArrayList<>();
    /**
     * Also serves as a liveness flag: onDestroy nulls it, and the network callback returns early
     * when it is null, so it never updates a destroyed activity.
     */
    private Handler handler = null;
    private List<CityEntry> cityEntries = null;
    private String cityName = null;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_city);
    }

    @Override
    public void initView() {
        titleText.setText("城市选择");
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        cityName = getIntent().getStringExtra("city_name");
        handler = new Handler();
        cityListView = (ListView) findViewById(R.id.plate_ListView_id);
        sectionDialog = (TextView) findViewById(R.id.plate_py_dialog_id);
        currentCityView = (TextView) findViewById(R.id.txt_city_selector_header_tips_current_name);
        sideBar = (ZentafenSideBar) findViewById(R.id.plate_zentafenSideBar_id);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setSideBarDialog(sectionDialog);
        // cityEntries is still null at this point; the adapter gets the real list later through
        // setItems.
        cityAdapter = new CityAdapter(cityEntries, this);
        cityAdapter.setOnCitySelectListener(this);
        cityListView.setAdapter(cityAdapter);
        currentCityView.setText(cityName);
        initCityList();
    }

    private void initCityList() {
        fetchCities();
    }

    private void fetchCities() {
        LoadingDialogHelper.showLoadingWithText(this, "加载中...");
        CityListCallback<org.json.JSONObject> callback = new CityListCallback<>(
                new TypeReference<org.json.JSONObject>() {},
                CityActivity.this);
        callback.setUrl(DriverConstants.driverScanCityUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    private static class CityListCallback<JSONObject> extends NR<org.json.JSONObject> {
        /**
         * A weak reference, so a pending request does not keep a finished activity reachable; each
         * callback re-reads it and gives up when it has been cleared.
         */
        WeakReference<CityActivity> activityRef;

        public CityListCallback(TypeReference<org.json.JSONObject> ref, CityActivity activity) {
            super(ref);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResultWithBody(org.json.JSONObject object, String json) {
            super.onResultWithBody(object, json);
            // The loading dialog is dismissed before the liveness check, so it closes even when
            // the activity is gone.
            LoadingDialogHelper.dismissLoading();
            CityActivity activity = activityRef.get();
            if (activity == null || activity.handler == null) {return;}

            try {
                // optInt yields 0 when "code" is missing or not numeric, which takes the failure
                // branch.
                int code = object.optInt("code");
                if (code == 200) {
                    org.json.JSONObject msg = object.optJSONObject("msg");
                    activity.cityEntries = CityEntry.parse(msg);
                    // Adds the upper-cased first character of each entry's sort letters when those
                    // sort letters are not already in the list, in the order entries arrive;
                    // entries with sort letters "A", "A", "B" give ["A", "B"].
                    for (CityEntry cityEntry : activity.cityEntries) {
                        if (!activity.sectionLetters.contains(cityEntry.getSortLetters())) {
                            String sort = String.valueOf(cityEntry.getSortLetters().toUpperCase().charAt(0));
                            activity.sectionLetters.add(sort);
                        }
                    }
                    activity.sideBar.setAlb(activity.sectionLetters);
                    activity.cityAdapter.setItems(activity.cityEntries);
                    activity.cityAdapter.notifyDataSetChanged();
                } else {
                    b.a(activity, "城市获取失败，请稍后重试！");
                }
            } catch (Exception e) {
                // Any exception while parsing or updating the views is only printed, so parts
                // applied before it stay in place.
                e.printStackTrace();
            }
        }
        @Override
        public void onErrorWithMessage(String msg) {
            super.onErrorWithMessage(msg);
            LoadingDialogHelper.dismissLoading();
            CityActivity activity = activityRef.get();
            if (activity == null || activity.handler == null) {return;}

            LoadingDialogHelper.dismissLoading();
            b.a(activity, "城市获取失败，请稍后重试！");
        }
    }

    @Override
    public void onItemUnchecked(int position) {
        // The chosen entry is read from the list view at position and added to the launching
        // intent under "city"; the caller sees result code 2 with that intent.
        CityEntry cityEntry = (CityEntry) cityListView.getItemAtPosition(position);
        Intent intent = getIntent();
        intent.putExtra("city", cityEntry);
        setResult(2, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing queued callbacks and nulling the handler makes any network result that
            // arrives later return early.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; touching "B" scrolls the list to
        // the position the adapter reports for section 'B'. Nothing happens before the adapter
        // exists.
        if (cityAdapter == null || PhoneUtils.isAnyEmpty("" + s.charAt(0))) {return;}
        int position = cityAdapter.getPositionForSection(s.charAt(0));
        cityListView.setSelection(position);
    }
}
