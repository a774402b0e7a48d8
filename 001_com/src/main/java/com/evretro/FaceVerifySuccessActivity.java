/*
 * Closes the face-verification flow after a successful attempt. The back arrow, the system back
 * key and the complete button all call exitVerify. When FaceVerifyManager reports the flow came
 * from authentication, exitVerify closes at once. Otherwise it uses the cached or freshly fetched
 * attempt counters to decide whether the driver-auth screen closes too.
 */
package com.evretro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evretro.faceverify.DriverCheckInfoRepository;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;

public class FaceVerifySuccessActivity extends NewBaseActivity {
    @BindView(R.id.bt_face_verify_complete)
    Button btFaceVerifyComplete;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_face_verify_success);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText(getString(R.string.face_verify_title));
        // Makes the title-bar back arrow take the same exit path as the button and the back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitVerify();
            }
        });
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
    }

    /**
     * 把按钮单击事件方法声明使用@OnClick，@OnClick里面需要绑定按钮资源ID，多个按钮则需要绑定多个ID
     */
    @OnClick({R.id.bt_face_verify_complete
    })
    protected void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_face_verify_complete: {
                if (PhoneUtils.isDoubleClick())
                    return;
                exitVerify();
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just pops this screen; exitVerify decides what
        // closes.
        exitVerify();
    }

    private void exitVerify() {
        if (FaceVerifyManager.getInstance().isFromAuthentication()) {
            ZentafenApplication.getInstance()
                    .finishFaceVerifyActivity();
            finish();
        } else {
            loadCheckInfoAndFinish();
        }
    }

    private void loadCheckInfoAndFinish() {
        DriverCheckInfoEntry driverCheckInfoEntry = FaceVerifyManager.getInstance().getDriverCheckInfo();
        // Fetches only when no counters are cached; on error the screen stays open and the user
        // can try to exit again.
        if (driverCheckInfoEntry == null) {
            DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {
                @Override
                public void onSuccess(DriverCheckInfoEntry driverCheckInfoEntry, String message) {
                    FaceVerifyManager.getInstance().setDriverCheckInfo(driverCheckInfoEntry);
                    applyVerifyResult(driverCheckInfoEntry);
                }

                @Override
                public void onError(String msg) {
                    LoadingDialogHelper.dismissLoading();
                }
            });
        } else {
            applyVerifyResult(driverCheckInfoEntry);
        }
    }

    private void applyVerifyResult(DriverCheckInfoEntry driverCheckInfoEntry) {
        ZentafenApplication.getInstance().finishFaceVerifyActivity();
        // The face verify activity always closes. With the forced check on, driver auth closes
        // only if both the three-certificate and avatar checks passed, or this is the first check
        // and the three-certificate check is in progress. E.g. three-certificate passed, avatar
        // not passed and not the first check keeps it open. With the check off, driver auth always
        // closes.
        if (driverCheckInfoEntry.isForceCertificateCheck()) { //全局人脸识别验证开关打开
            if ((driverCheckInfoEntry.isPassThreeCertificateVerify() && driverCheckInfoEntry.isPassAvatarVerify())
                    || (driverCheckInfoEntry.isFirstCertificateCheck()
                    &&
                    driverCheckInfoEntry.isProgressThreeCertificateVerify())) {
                ZentafenApplication.getInstance().finishDriverAuthActivity();
            }
        } else {
            ZentafenApplication.getInstance().finishDriverAuthActivity();
        }
        finish();
    }
}
