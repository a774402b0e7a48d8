/*
 * Shows how many face-verification attempts remain after a failed attempt and offers a retry or
 * customer service. On every resume it fetches the attempt counters and caches them in
 * FaceVerifyManager, falling back to the cached entry on error. updateHint then reveals the hint
 * and buttons and records remainingCount. The understand button uses that count to choose between
 * retrying verification and just closing.
 */
package com.evretro;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evretro.faceverify.DriverCheckInfoRepository;
import com.evretro.faceverify.FaceVerifier;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;
import com.evretro.storage.CertificateStatus;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

public class FaceVerifyFailureActivity extends NewBaseActivity {
    @BindView(R.id.tv_face_verify_count_limit_hint)
    TextView tvCountLimitHint;
    @BindView(R.id.bt_face_verify_connect_customer_service)
    Button btConnectCustomerService;
    @BindView(R.id.bt_face_verify_understand)
    Button btUnderstand;
    @BindView(R.id.iv_face_verify_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_face_verify_failure)
    TextView tvFaceVerifyFailure;

    /**
     * check_limit - check_num from the last entry shown; stays 0 until an entry arrives, while the
     * buttons are still hidden.
     */
    private int remainingCount = 0;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_face_verify_failure);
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
        // Hides the hint and both buttons until updateHint has counters; with no fetched or cached
        // entry they stay hidden.
        onItemUnchecked(View.GONE);
    }

    private void onItemUnchecked(int visibility) {
        tvCountLimitHint.setVisibility(visibility);
        btConnectCustomerService.setVisibility(visibility);
        btUnderstand.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on each resume so the count reflects attempts made while this screen was in
        // the background.
        refresh();
    }

    private void refresh() {
        loadCheckInfo();
    }

    /**
     * 把按钮单击事件方法声明使用@OnClick，@OnClick里面需要绑定按钮资源ID，多个按钮则需要绑定多个ID
     */
    @OnClick({R.id.bt_face_verify_connect_customer_service
            , R.id.bt_face_verify_understand
    })
    protected void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_face_verify_connect_customer_service: {
                if (PhoneUtils.isDoubleClick())
                    return;
                MyMenuNavigator.getInstance().openCustomerService(this, null);
                break;
            }
            case R.id.bt_face_verify_understand: {
                if (PhoneUtils.isDoubleClick())
                    return;
                // Retries only while attempts remain. A certificate that is not ready returns
                // without finishing, so the screen stays open. An empty compare type skips the
                // retry but still closes this screen. With no attempts left the button just closes
                // it.
                if (remainingCount > 0) {
                    if (!CertificateStatus.isCertificateReady()) {
                        FaceVerifyManager.getInstance().showCertificateTip(this);
                        return;
                    }
                    final String compareType = FaceVerifier.getInstance().getCompareType();
                    if (!TextUtils.isEmpty(compareType)) {
                        FaceVerifyManager.getInstance().startVerify(this, compareType);
                    }
                }
                finish();
                break;
            }
        }
    }

    public void loadCheckInfo() {
        LoadingDialogHelper.showLoading(this);
        DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {
            @Override
            public void onSuccess(DriverCheckInfoEntry driverCheckInfoEntry, String message) {
                LoadingDialogHelper.dismissLoading();
                FaceVerifyManager.getInstance().setDriverCheckInfo(driverCheckInfoEntry);
                updateHint(driverCheckInfoEntry);
            }

            @Override
            public void onError(String msg) {
                LoadingDialogHelper.dismissLoading();
                // On a network error the last cached counters are shown instead; if none are
                // cached, nothing changes.
                updateHint(FaceVerifyManager.getInstance().getDriverCheckInfo());
            }
        });
    }

    private void updateHint(DriverCheckInfoEntry driverCheckInfoEntry) {
        if (driverCheckInfoEntry != null) {
            onItemUnchecked(View.VISIBLE);
            // E.g. limit 5, num 3 gives 2: the hint shows two lines with the count in a colored
            // font and the button reads as a retry. Limit 5, num 5 gives 0 and shows the exceeded
            // hint plus the customer-service button.
            remainingCount = driverCheckInfoEntry.getCheck_limit() - driverCheckInfoEntry.getCheck_num();
            if (remainingCount > 0) {
                // hint2 must hold a format placeholder for the colored count; Html.fromHtml
                // renders the br and font tags.
                tvCountLimitHint.setText(Html.fromHtml(getString(R.string.face_verify_count_limit_hint1)
                        + "<br>" + String.format(getString(R.string.face_verify_count_limit_hint2), "<font color='#FF5252'>"
                        + remainingCount + "</font>")));
                btConnectCustomerService.setVisibility(View.GONE);
                btUnderstand.setText(getString(R.string.face_verify_again_verify));
            } else { //超过限制次数
                tvCountLimitHint.setText(getString(R.string.face_verify_count_exceed_limit_hint));
                btConnectCustomerService.setVisibility(View.VISIBLE);
                btUnderstand.setText(getString(R.string.understand));
            }
        }
    }
}
