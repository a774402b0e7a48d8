/*
 * Settings for which orders the driver hears. initParams binds the views, builds three order-type
 * tabs, restores two limit checkboxes from local preferences, and fetches the current by-the-way
 * destination. A tab choice is posted to the server as option type 50, and on success three
 * application flags are set so that exactly one is true. The limit flags stay local. The
 * destination is picked in SugSearchActivity and set or cleared through OrderAddressApi. Each
 * change that succeeds sets RESULT_OK, so a caller using startForResult learns that something
 * changed.
 */
package com.zentafen.ui.myyidao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.address.OrderAddressApi;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.SugSearchEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.routeplanning.ByTheWayHistory;
import com.zentafen.ui.routeplanning.SugSearchActivity;
import com.zentafen.ui.view.YCTabLayout;
import com.zentafen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 听单设置: which orders the driver listens to (on demand, reserved or all), the dispatch and
 * area limits, and the by-the-way destination. Views are bound by SettingOrderOperationActivity_ViewBinding.
 */
public class SettingOrderOperationActivity extends NewBaseActivity {

    /**
     * Request code for the destination search; onActivityResult reacts to this code only.
     */
    private static final int REQUEST_BY_THE_WAY = 0x21;
    /**
     * Preferences file and keys where PreferenceUtils keeps the two limit checkboxes.
     */
    private static final String PREFS = "com.zentafen";
    private static final String KEY_DISPATCHED_LIMITED = "order_dispatched_limited";
    private static final String KEY_AREA_LIMITED = "order_area_limited";

    /**
     * Null until ButterKnife.bind runs in initParams, which is why the init helpers there are
     * called after it.
     */
    YCTabLayout ycTabLayoutOrderType;
    YCTabLayout ycTabLayoutOrderTts;
    RecyclerView recyclerViewCarType;
    RoundRectCheckbox cbOrderDispatchedLimited;
    RoundRectCheckbox cbOrderAreaLimited;
    LinearLayout llSettingDestination;
    LinearLayout llSettingLimitedOrderArea;
    TextView tvIsByTheWaySet;
    TextView tvTtsDes;
    LinearLayout llIsByTheWay;
    ImageView imgCloseIsByTheWay;
    LinearLayout mLlCheckBox;
    View mViewLimited;

    /** Times the by-the-way destination may still be set today, from the destination request. */
    private int byTheWayCount = 0;

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, SettingOrderOperationActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Same intent as start; only this variant lets the caller receive the RESULT_OK set here.
     */
    public static void startForResult(Activity activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, SettingOrderOperationActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_setting_order_operation);
        ButterKnife.bind(this);
        initOrderTypeTabs();
        initLimits();
        loadDestination();
    }

    @Override
    public void initView() {
        titleText.setText(R.string.listen_test_setting);
    }

    /** Tab index to status as in CarModelDialog: on demand 2, reserved 1, all 0. */
    private void initOrderTypeTabs() {
        // Each tab's checker posts its status and returns true, so the tab switches at once
        // without waiting for the server's answer.
        ycTabLayoutOrderType.addTab("随叫随到", new YCTabLayout.ClickChecker() {
            @Override
            public boolean canSelect(View tabView) {
                requestOrderType(2);
                return true;
            }
        }).addTab("预约", new YCTabLayout.ClickChecker() {
            @Override
            public boolean canSelect(View tabView) {
                requestOrderType(1);
                return true;
            }
        }).addTab("全部", new YCTabLayout.ClickChecker() {
            @Override
            public boolean canSelect(View tabView) {
                requestOrderType(0);
                return true;
            }
        });
        // Reads back the mapping requestOrderType writes: compass means status 0, shown as tab 2;
        // sound is status 2, tab 0; vibrate is status 1, tab 1. Compass is checked first, and with
        // no flag set the tab is 全部 (index 2).
        if (ZentafenApplication.getInstance().isCompassEnabled()) {
            ycTabLayoutOrderType.setCurItem(2);
        } else if (ZentafenApplication.getInstance().isSoundEnabled()) {
            ycTabLayoutOrderType.setCurItem(0);
        } else if (ZentafenApplication.getInstance().isVibrateEnabled()) {
            ycTabLayoutOrderType.setCurItem(1);
        } else {
            ycTabLayoutOrderType.setCurItem(2);
        }
    }

    /** Sends the order type (option type 50) and keeps it in the same flags as CarModelDialog. */
    private void requestOrderType(final int status) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject json, String body) {
                super.onResultWithBody(json, body);
                JSONObject msg = json.optJSONObject("msg");
                // Success needs both the outer code and msg.ret_code to be 200; then exactly one
                // flag is true, e.g. status 1 sets vibrate only.
                if (json.optInt("code", -1) == 200 && msg != null && msg.optInt("ret_code") == 200) {
                    ZentafenApplication app = ZentafenApplication.getInstance();
                    app.setCompassEnabled(status == 0);
                    app.setVibrateEnabled(status == 1);
                    app.setSoundEnabled(status == 2);
                    setResult(RESULT_OK);
                } else if (msg != null) {
                    // On a refusal the server's ret_msg is shown; with no msg object nothing is
                    // shown.
                    ToastUtils.showShort(context, msg.optString("ret_msg"));
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                ToastUtils.showShortResOnce(context, R.string.network_tip);
            }
        }.setUrl(DriverConstants.driverOptionUrl)
                .addParam("type", 50)
                .addParam("status", status)
                .setMethod(NR.Method.POST)
                .start();
    }

    /** The area limit only applies while dispatched orders are limited. */
    private void initLimits() {
        // Both checkboxes start unchecked when nothing has been saved yet.
        cbOrderDispatchedLimited.setChecked(PreferenceUtils.getBooleanFromPrefs(PREFS, KEY_DISPATCHED_LIMITED, false));
        cbOrderAreaLimited.setChecked(PreferenceUtils.getBooleanFromPrefs(PREFS, KEY_AREA_LIMITED, false));
        // The area row's visibility follows the dispatched checkbox restored just above.
        showAreaLimit(cbOrderDispatchedLimited.isChecked());
    }

    private void showAreaLimit(boolean show) {
        llSettingLimitedOrderArea.setVisibility(show ? View.VISIBLE : View.GONE);
        // mViewLimited is shown and hidden together with the area row.
        mViewLimited.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the by-the-way destination already set, and how often it may still be set. */
    private void loadDestination() {
        OrderAddressApi.getInstance().fetchAddress(new Callback2<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String msg) {
                // The answer can arrive after the screen has closed, so it is dropped then.
                if (isFinishing() || isActivityDestroyed() || result == null) {
                    return;
                }
                // A reply without "count" keeps the previous value; {"count":3,"dest_name":"X"}
                // sets 3 and shows X with its close icon.
                byTheWayCount = result.optInt("count", byTheWayCount);
                showDestination(result.optString("dest_name"));
            }

            @Override
            public void onError(String msg) {
                showDestination(null);
            }
        });
    }

    private void showDestination(String destName) {
        // A null or empty name means no destination: the prompt text shows and the close icon
        // hides.
        if (TextUtils.isEmpty(destName)) {
            tvIsByTheWaySet.setText("去设置");
            imgCloseIsByTheWay.setVisibility(View.GONE);
        } else {
            tvIsByTheWaySet.setText(destName);
            imgCloseIsByTheWay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles clicks on the screen's views by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_setting_limited_order_dispatched:
                // Reads the checkbox's current state, stores it, and shows or hides the area limit
                // to match.
                boolean limited = cbOrderDispatchedLimited.isChecked();
                PreferenceUtils.putBooleanInPrefs(PREFS, KEY_DISPATCHED_LIMITED, limited);
                showAreaLimit(limited);
                // A caller that used startForResult sees RESULT_OK; calling setResult again on
                // later changes keeps the same code.
                setResult(RESULT_OK);
                break;
            case R.id.cb_setting_limited_order_area:
                PreferenceUtils.putBooleanInPrefs(PREFS, KEY_AREA_LIMITED, cbOrderAreaLimited.isChecked());
                setResult(RESULT_OK);
                break;
            case R.id.tv_is_by_the_way_set:
                // Passes the saved history and the remaining count to the search screen; the pick
                // comes back in onActivityResult under REQUEST_BY_THE_WAY.
                SugSearchActivity.start(this, REQUEST_BY_THE_WAY, new SugSearchActivity.Options()
                        .title("设置顺路目的地")
                        .byTheWayHistory(ByTheWayHistory.loadHistoryJson())
                        .byTheWayCount(byTheWayCount));
                break;
            case R.id.img_close_is_by_the_way:
                // The label is reset only after the server has cleared the address; otherwise its
                // message is shown and the label stays.
                OrderAddressApi.getInstance().clearAddress(new Callback2<Integer>() {
                    @Override
                    public void onSuccess(Integer result, String msg) {
                        showDestination(null);
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showShort(context, msg);
                    }
                });
                break;
            case R.id.img_is_by_the_way_rule:
                // The rule notice has only an OK button, which just dismisses it.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.free_ride_order_rule_string)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BY_THE_WAY && resultCode == RESULT_OK && data != null) {
            // The picked place arrives under the "rk" extra; without it nothing is sent.
            final SugSearchEntry entry = (SugSearchEntry) data.getSerializableExtra("rk");
            if (entry == null) {
                return;
            }
            // History and label change only after the server accepts the address, so the history
            // holds only destinations that were actually set.
            OrderAddressApi.getInstance().setAddress(entry, new Callback2<Integer>() {
                @Override
                public void onSuccess(Integer result, String msg) {
                    ByTheWayHistory.saveEntry(entry);
                    showDestination(entry.getName());
                    setResult(RESULT_OK);
                }

                @Override
                public void onError(String msg) {
                    ToastUtils.showShort(context, msg);
                }
            });
        }
    }
}
