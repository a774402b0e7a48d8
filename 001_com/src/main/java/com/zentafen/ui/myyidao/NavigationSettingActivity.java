/*
 * Lets the driver choose a navigation follow mode, a day/night mode and which navigator to use,
 * then stores the choices and reports the navigator choice to the server. The two selection
 * layouts are filled in initParams after view binding. Each item writes its position into
 * PreferenceStore, and the layouts are then set to the stored values. Tapping the navigator row
 * opens a single-choice dialog whose options depend on which external map apps are installed.
 * Confirming a choice records an analytics event, saves the name on the application object,
 * updates the label and posts the matching type code.
 */
package com.zentafen.ui.myyidao;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.SingleChoiceDialog;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.libs.utils.map.BaiduMapUtil;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.view.YCSingleSelectionLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationSettingActivity extends NewBaseActivity implements ActivityInitializer {

    @BindView(R.id.tv_setting_navi)
    TextView tvSettingNavi;
    @BindView(R.id.ssl_follow_mode)
    YCSingleSelectionLayout sslFollowMode;
    @BindView(R.id.ssl_day_night_mode)
    YCSingleSelectionLayout sslDayNightMode;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_navigation_setting);
        // Binding must come before loadSelectionLayouts, because that method adds items to the
        // bound layouts and would otherwise find null fields.
        ButterKnife.bind(this);
        loadSelectionLayouts();
    }

    @Override
    public void initView() {
        titleText.setText(R.string.setting_navi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved navigator name is read again on every resume, so a choice made in the dialog
        // or elsewhere shows here; an empty name leaves the layout's default text.
        String naviName = ZentafenApplication.getInstance().getVoiceLanguage();
        if (!naviName.isEmpty()) {
            tvSettingNavi.setText(naviName);
        }

    }

    /**
     * Items are added in order, so each item's position matches the value it stores: follow mode 0
     * is north-up and 1 is car-head-up; day/night 0 is day, 1 is night and 2 is auto. setCurItem
     * below selects by stored value and depends on that same order.
     */
    private void loadSelectionLayouts() {
        sslFollowMode.addItem(getString(R.string.dialog_navigation_setting_north_up), nNorthUp -> {
            PreferenceStore.getInstance().setNavFollowMode(0);
            return true;
        }).addItem(getString(R.string.dialog_navigation_setting_car_head_up), nCarHeadUp -> {
            PreferenceStore.getInstance().setNavFollowMode(1);
            return true;
        });

        sslDayNightMode.addItem(getString(R.string.dialog_navigation_setting_day), nDay -> {
            PreferenceStore.getInstance().setNavDayNightMode(0);
            return true;
        }).addItem(getString(R.string.dialog_navigation_setting_night), nNight -> {
            PreferenceStore.getInstance().setNavDayNightMode(1);
            return true;
        }).addItem(getString(R.string.dialog_navigation_setting_auto), nAuto -> {
            PreferenceStore.getInstance().setNavDayNightMode(2);
            return true;
        });

        // Selection is restored only after all items exist; for example, a stored day/night value
        // of 2 selects the third item, auto.
        sslFollowMode.setCurItem(PreferenceStore.getInstance().getNavFollowMode());
        sslDayNightMode.setCurItem(PreferenceStore.getInstance().getNavDayNightMode());
    }

    @OnClick({R.id.rl_setting_navi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_setting_navi:
                showNaviChooser();
            default:
                break;
        }

    }

    /**
     * The built-in navigator is always the first option. Each external map option is added only
     * when its app package is installed, so the dialog offers one to three entries.
     */
    private void showNaviChooser() {
        final SingleChoiceDialog dialog = new SingleChoiceDialog(this);

        List<String> list = new ArrayList<>();
        list.add(getString(R.string.setting_navi_inside));
        if (BaiduMapUtil.isPackageInstalled(this, "com.baidu.BaiduMap")) {
            list.add(getString(R.string.setting_navi_outside_baidu));
        }
        if (BaiduMapUtil.isPackageInstalled(this, "com.autonavi.minimap")) {
            list.add(getString(R.string.setting_navi_outside_gaode));
        }

        // The preselected entry defaults to the built-in navigator. It switches to the saved name
        // only when the overlay flag is set and a name is stored.
        String current = getString(R.string.setting_navi_inside);
        if (ZentafenApplication.getInstance().isTrafficOverlay() && !TextUtils.isEmpty(ZentafenApplication.getInstance().getVoiceLanguage())) {
            current = ZentafenApplication.getInstance().getVoiceLanguage();
        }
        // SingleChoiceDialog takes an array, so the list is copied into one of the same size.
        String[] optionList = new String[list.size()];
        list.toArray(optionList);
        dialog.setOptions(optionList, current, new SingleChoiceDialog.SingleChoiceDialogListener() {
            @Override
            public void onConfirm(Dialog dialog, String current, int position, boolean actively) {
                dialog.dismiss();
                // A JSON failure is only printed; the event is still tracked with whatever fields
                // were put before it.
                JSONObject proper = new JSONObject();
                JSONObject eventProper = new JSONObject();
                try {
                    proper.put("button_name", "determine");
                    proper.put("current_page", getScreenUrl());
                    eventProper.put("navi", current);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EGAnalyticsSDK.getInstance(context).track("click_determine", proper, eventProper);
                // Saving the name and setting the overlay flag makes the next opening of the
                // dialog preselect this choice.
                ZentafenApplication.getInstance().setVoiceLanguage(current);
                ZentafenApplication.getInstance().setTrafficOverlay(true);
                tvSettingNavi.setText(current);
                // The chosen name becomes a type code before posting; for example, picking the
                // built-in option sends status 4.
                onItemUnchecked(getNaviType(current));
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        }, false).show();
    }

    // Maps the chosen navigator name to the type code sent to the server
    private int getNaviType(String name) {
        // Matching compares against the current localized option strings, so a null name, or a
        // name that equals none of them, yields 0.
        if (name == null) {
            return 0;
        } else if (name.equals(getString(R.string.setting_navi_outside_gaode))) {
            return 2;
        } else if (name.equals(getString(R.string.setting_navi_outside_baidu))) {
            return 1;
        } else if (name.equals(getString(R.string.setting_navi_inside))) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Posts type 1 with the navigator code as status to the driver-option endpoint. The response's
     * code and msg are read, but nothing on screen changes, and errors go only to the base
     * handler.
     */
    private void onItemUnchecked(final int option) {

        NR<JSONObject> netRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject json, String body) {
                super.onResultWithBody(json, body);
                int code = json.optInt("code", -1);
                JSONObject message = json.optJSONObject("msg");
                if (code == 200 && message != null) {
                    int ret = message.optInt("ret_code");
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
            }
        };
        netRequest.setUrl(DriverConstants.driverOptionUrl).addParam("type", 1).addParam("status", option).setMethod(NR.Method.POST).start();
    }

    /**
     * The tracked click event reports this screen under the main settings activity's class name as
     * current_page.
     */
    @Override
    public String getScreenUrl() {
        return SettingMainActivity.class.getName();
    }
}
