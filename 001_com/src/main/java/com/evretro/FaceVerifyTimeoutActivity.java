/*
 * Lets the user retry face verification after a timeout. The retry button must pass the
 * double-click guard and the certificate check. It then starts verification with the compare type
 * held by FaceVerifier and closes this screen.
 */
package com.evretro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evretro.faceverify.FaceVerifier;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.storage.CertificateStatus;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;

public class FaceVerifyTimeoutActivity extends NewBaseActivity {
    @Override
    public void initParams() {
        setContentView(R.layout.activity_face_verify_timeout);
        // No fields are bound here, but the call still attaches the retry click handler.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText(getString(R.string.face_verify_title));
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
    }

    /**
     * 把按钮单击事件方法声明使用@OnClick，@OnClick里面需要绑定按钮资源ID，多个按钮则需要绑定多个ID
     */
    @OnClick({R.id.bt_face_verify_again
    })
    protected void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_face_verify_again: {
                if (PhoneUtils.isDoubleClick())
                    return;
                if (!CertificateStatus.isCertificateReady()) {
                    FaceVerifyManager.getInstance().showCertificateTip(this);
                    // Returning here keeps the screen open behind the certificate tip; an empty
                    // compare type below skips the retry but the screen still finishes.
                    return;
                }
                final String compareType = FaceVerifier.getInstance().getCompareType();
                if (!TextUtils.isEmpty(compareType)) {
                    FaceVerifyManager.getInstance().startVerify(this, compareType);
                }
                finish();
                break;
            }

        }
    }
}
