/*
 * Shows the driver's custom label and activity range, and links to screens for editing them, the
 * ID card image page and the passenger collection list. The two values are reloaded from
 * DriverManager on every resume, so edits made in the opened screens appear on return. The edit
 * screens and the image page instead read ZentafenApplication.driverInfo.
 */
package com.zentafen.ui.myyidao;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.ui.collect.PassengerCollectionActivity;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.SimpleWebActivity;

public class OtherInfoActivity extends NewBaseActivity {

    private static final String TAG = "OtherInfoActivity";

    @BindView(R.id.tv_driver_info_custom_tag)
    TextView tvDriverCustomTag;
    @BindView(R.id.tv_driver_info_activity_range)
    TextView tvDriverActivityRange;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, rather than once in initParams, picks up changes made in the
        // label or range screens.
        loadDriverInfo();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_other_info);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText(R.string.driver_info_other_info);
    }

    public void loadDriverInfo() {
        DriverInfoEntry entry = DriverManager.getInstance().loadDriverInfo();
        // With no stored driver info, both texts keep their layout defaults.
        if (entry == null) {
            return;
        }

        setTextIfNotEmpty(tvDriverCustomTag, entry.getLabel());
        setTextIfNotEmpty(tvDriverActivityRange, entry.getHaunt());
    }

    @OnClick({R.id.rl_driver_info_custom_tag, R.id.rl_driver_info_activity_range, R.id.ll_driver_info_id_card_image, R.id.ll_driver_info_star_by_passenger})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_driver_info_custom_tag:
                openPersonalityLabel();
                break;

            case R.id.rl_driver_info_activity_range:
                openActivityRange();
                break;

            case R.id.ll_driver_info_id_card_image:
                openIdCardImage();
                break;

            case R.id.ll_driver_info_star_by_passenger:
                ImageIntentUtils.startActivityClass(this, PassengerCollectionActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * When PhoneUtils.isAnyEmpty reports the value as empty, the current text stays, so a reload
     * never blanks a field already shown.
     */
    private void setTextIfNotEmpty(TextView textView, String value) {
        if (PhoneUtils.isAnyEmpty(new Object[]{value})) {
            return;
        }

        textView.setText(value);
    }

    private void openPersonalityLabel() {
        Intent intent = new Intent();
        intent.setClass(this, DriverPersonalityLabelActiviy.class);
        // Without driverInfo, the label screen opens with no extra.
        if (ZentafenApplication.driverInfo != null) {
            intent.putExtra("lable", ZentafenApplication.driverInfo.getLabel());
        }
        startActivity(intent);
    }

    private void openActivityRange() {
        Intent intent = new Intent();
        intent.setClass(this, MovementAreaActivity.class);
        // Without driverInfo, the range screen opens with no extra.
        if (ZentafenApplication.driverInfo != null) {
            intent.putExtra("haunt", ZentafenApplication.driverInfo.getHaunt());
        }
        startActivity(intent);
    }

    private void openIdCardImage() {
        DriverInfoEntry driverEntry = ZentafenApplication.driverInfo;
        // The image page URL is the base URL followed by the invite code. Without driver info or
        // an invite code, a network-error toast is shown once instead.
        if (driverEntry != null && driverEntry.getInvite_code() != null) {
            String url = DriverConstants.greencarDriverImgUrl + driverEntry.getInvite_code();
            SimpleWebActivity.launchWithTitle(context, url, getString(R.string.driver_info_id_card_image));
        } else {
            ToastUtils.showShortOnce(this, getString(R.string.network_error_toast));
        }
    }

}
