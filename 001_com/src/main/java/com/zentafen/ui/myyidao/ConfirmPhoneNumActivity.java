/*
 * Shows the driver's current phone number and the rules for changing it. On confirm it asks the
 * server whether a change is allowed before opening the modify page. showNotice reads "phoneNum",
 * "exp_date" and "amend_max" from the launching intent, falling back to 30 days and 1 change, and
 * fills them into the notice. confirmModify repeats the phone lookup with the "currentBut" tag. On
 * a non-null entry it forwards the same day and count limits to ModifyPhoneNumActivity; the phone
 * number itself is not forwarded.
 */
package com.zentafen.ui.myyidao;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverPhoneApi;
import com.zentafen.model.DriverPhoneEntry;

public class ConfirmPhoneNumActivity extends NewBaseActivity implements View.OnClickListener{

    private TextView phoneNumText;
    private Button confirmButton;
    private String phoneNum;
    /**
     * Defaults used when there is no intent or the extras are absent.
     */
    private int expireDays = 30;
    private int maxAmendTimes = 1;
    private TextView noticeText;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_confirm_phone_num);
    }

    @Override
    public void initView() {
        backText.setText("返回");
        titleText.setText("确认手机号");
    }

    @Override
    public void initData() {
        phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
        noticeText = (TextView) findViewById(R.id.tv_modify_notice);
        confirmButton = (Button) findViewById(R.id.bt_confirm_modify);
        confirmButton.setOnClickListener(this);
        showNotice();

    }

    private void showNotice() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves phoneNum null, and the phone text then shows empty.
            phoneNum = intent.getStringExtra("phoneNum");
            expireDays = intent.getIntExtra("exp_date", 30);
            maxAmendTimes = intent.getIntExtra("amend_max", 1);
        }

        // The %d values fill in order, days first then count. With 30 and 1 the first rule reads
        // "手机号30天内只可修改1次".
        String notice = String.format("1.手机号%d天内只可修改%d次；\n2.目前只对大陆城市的司机开放，港澳台及海外城市的司机请联系在线客服进行修改；" +
                "\n3.修改成功后请使用新修改的手机号码重新登录；" +
                "\n4.修改成功后，原先的手机号码无效，将会使用您的新手机号码作为您的登录账号；" +
                "\n5.手机号不能收取短信验证码,请到线下验车点修改; " +
                "\n6.客服不再提供修改手机号服务。", expireDays, maxAmendTimes);
        phoneNumText.setText(phoneNum);
        noticeText.setText(notice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm_modify:
                confirmModify();
                break;
        }
    }

    private void confirmModify() {
        DriverPhoneApi.getInstance().fetchDriverPhone("currentBut", new Callback2<DriverPhoneEntry>() {
            @Override
            public void onSuccess(DriverPhoneEntry driverPhoneEntry, String s) {
                // A success call with a null entry shows the server message and stays on this
                // page.
                if (driverPhoneEntry == null) {
                    showToast(s);
                } else {
                    Intent intent = new Intent(ConfirmPhoneNumActivity.this, ModifyPhoneNumActivity.class);
                    intent.putExtra("exp_date", expireDays);
                    intent.putExtra("amend_max", maxAmendTimes);
                    // This page is not finished, so back from the modify page returns here.
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String s) {
                showToast(s);
            }
        });
    }
}
