/*
 * Shows the driver's account-management screen: the current phone number, a modify-phone entry
 * and, when a config switch is on, a logout-account entry. The init hooks set the layout, bind the
 * views, set the title and reveal the logout row. onResume reloads driver info every time the
 * screen comes back to the front, stores it in application-wide fields and then displays the phone
 * number. Clicks go through onViewClicked. Modify-phone asks the server first and opens the
 * confirm page only when an entry comes back. Logout records an analytics event and opens a web
 * page. A counter keeps one loading dialog for the driver-info loads.
 */
package com.zentafen.ui.myyidao;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.biz.api.driver.DriverPhoneApi;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.DriverPhoneEntry;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理类
 */
public class AccountManagerActivity extends NewBaseActivity implements ActivityInitializer {

    @BindView(R.id.ll_logout_account)
    LinearLayout llLogoutAccount;
    @BindView(R.id.line_logout_account)
    View lineLogoutAccount;
    @BindView(R.id.tv_my_phone)
    TextView tvMyPhone;
    /**
     * Number of showLoading calls not yet matched by hideLoading. The dialog is shown when the
     * count goes from 0 to 1 and dismissed when it returns to 0.
     */
    private int loadingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_account_manager);
        // Must run after setContentView, because the generated binding looks the views up in the
        // inflated layout. Until it runs, the @BindView fields are null.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText(getString(R.string.title_account_manager));
    }

    @Override
    public void initData() {
        // The logout row and its divider keep their layout visibility unless the switch equals
        // exactly 1.
        if (ConfigManager.getCancelSwitch() == 1) {
            llLogoutAccount.setVisibility(View.VISIBLE);
            lineLogoutAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from the modify-phone pages fetches and shows the
        // number again.
        loadDriverInfo();
    }

    @Override
    public String getScreenUrl() {
        // Returns the settings screen's class name rather than this activity's, and that value is
        // sent as current_page in the logout click event.
        return SettingMainActivity.class.getName();
    }

    @OnClick({R.id.ll_modify_phone, R.id.ll_logout_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_modify_phone:
                requestModifyPhone();
                PhoneUtils.sendUmengEvent(context, "My_changenum_X_click");
                break;
            case R.id.ll_logout_account:
                // If put throws JSONException, the error is only printed and the event is still
                // tracked with whatever properties were added.
                JSONObject params = new JSONObject();
                try {
                    params.put("button_name", "x2");
                    params.put("current_page", getScreenUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EGAnalyticsSDK.getInstance(context).track("click_x2", params);
                String logoutUrl = DriverConstants.logoutUrl;

                CarOwnersWebActivity.start(context,logoutUrl);
                break;
            default:
                break;
        }
    }

    private void requestModifyPhone() {
        // The dialog is shown directly rather than through showLoading, so loadingCount is
        // untouched; both callbacks dismiss it.
        LoadingDialogHelper.showLoadingWithText(this, "");
        DriverPhoneApi.getInstance().fetchDriverPhone("enterBut", new Callback2<DriverPhoneEntry>() {
            @Override
            public void onSuccess(DriverPhoneEntry driverPhoneEntry, String s) {
                LoadingDialogHelper.dismissLoading();
                // Dismisses before this check so the dialog closes even when the activity is
                // already gone, then stops before touching UI or navigating.
                if (context == null || destroyed) return;
                // A success call with a null entry means no change is offered, and the server
                // message s is shown instead.
                if (driverPhoneEntry == null) {
                    showToast(s);
                } else {
                    MyMenuNavigator.getInstance().openConfirmPhone(context, driverPhoneEntry.getOriginPhone(),
                            driverPhoneEntry.getExpectDate(),
                            driverPhoneEntry.getAmendMaxTimes());
                }
            }

            @Override
            public void onError(String s) {
                LoadingDialogHelper.dismissLoading();
                showToast(s);
            }
        });
    }

    private void showPhoneNum(DriverInfoEntry driverInfo) {
        if (driverInfo == null) {
            return;
        }
        tvMyPhone.setText(driverInfo.getPhoneNum());
    }

    private void loadDriverInfo() {
        showLoading();
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
            @Override
            public void onSuccess(DriverInfoEntry driverInfoEntry, String s) {
                if (driverInfoEntry != null) {
                    // The shared static driver info and invite code are updated before the
                    // activity-state check, so they refresh even if the screen is finishing.
                    ZentafenApplication.driverInfo = driverInfoEntry;
                    ZentafenApplication.getInstance().setInviteCode(ZentafenApplication.driverInfo.getInvite_code());
                    // When the screen is finishing or invalid, both the display and hideLoading
                    // are skipped.
                    if (isFinishing() || isActivityInvalid()) {
                        return;
                    }
                    showPhoneNum(ZentafenApplication.driverInfo);
                    hideLoading();
                }
            }

            @Override
            public void onError(String s) {
                // On failure, a network-error toast is shown once and the counter is decremented,
                // but only while the activity is still usable.
                if (!isFinishing() && !isActivityInvalid()) {
                    ToastUtils.showShortResOnce(context, R.string.net_error);
                    hideLoading();
                }
            }
        });
    }

    private void showLoading() {
        loadingCount++;
        if (loadingCount == 1) {
            LoadingDialogHelper.showLoadingWithText(context, "");
        }
    }

    private void hideLoading() {
        loadingCount--;
        if (loadingCount == 0) {
            LoadingDialogHelper.dismissLoading();
        }
    }
}
