/*
 * Settings screen for the car owner that shows a version line made from a string resource and the
 * app's version name. The layout is set, the views are bound and the version text is filled in
 * initParams; initView only sets the title bar texts.
 */
package com.zaldanix.my;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.AppUtils;

public class CarOwnerSettingMainActivity extends NewBaseActivity {

    @BindView(R.id.tv_about_yidao_version)
    TextView tvAboutYidaoVersion;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CarOwnerSettingMainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_setting_main_carowner);
        ButterKnife.bind(this);

        // For a version name of "1.2.3" the line reads as the resource text, one space, then
        // "1.2.3".
        String apkVersion = AppUtils.getVersionName(this);
        String aboutYidaoVersion = getString(R.string.about_yidao_item_version_name);
        aboutYidaoVersion = aboutYidaoVersion + " " + apkVersion;
        tvAboutYidaoVersion.setText(aboutYidaoVersion);
    }

    @Override
    public void initView() {
        backText.setText("");
        // The title comes from the same resource as the "my" page's settings button.
        titleText.setText(R.string.title_setting);
        backText.setText("");
    }
}
