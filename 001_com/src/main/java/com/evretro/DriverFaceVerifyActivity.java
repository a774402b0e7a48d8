/*
 * Lets a driver accept the face-verification protocol and then start face verification. The
 * launcher passes an Options object in the intent, and initExtras sets up the protocol link and
 * the agreement checkbox. A button click passes the double-click guard, the agreement check and
 * the certificate check, then fetches how many checks the driver has used. When checks remain, it
 * either starts verification at once or first loads the driver's name and ID card number,
 * depending on Options.fromSource.
 */
package com.evretro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evretro.faceverify.DriverCheckInfoRepository;
import com.evretro.faceverify.FaceVerifyManager;
import com.evretro.model.DriverCheckInfoEntry;
import com.evretro.storage.CertificateStatus;
import com.zentafen.BaseActivity;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.webview.SimpleWebActivity;

import java.io.Serializable;

public class DriverFaceVerifyActivity extends NewBaseActivity {

    @BindView(R.id.bt_face_verify)
    Button btFaceVerify;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.tv_term)
    TextView tvTerm;
    /**
     * Stays null when the intent has no matching extra, and clickEvent then stops after the
     * certificate check.
     */
    private Options options;

    /**
     * A null context is ignored. Options travel as a serializable extra under the key "bko", which
     * loadIntentOptions reads back.
     */
    public static void start(Activity context, Options options) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, DriverFaceVerifyActivity.class);
            intent.putExtra("bko", options);
            context.startActivity(intent);
        }
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_face_verify);
        // Binding must follow setContentView so the ids resolve in the inflated layout. initExtras
        // and clickEvent rely on the bound views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText(getString(R.string.face_verify_title));
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        loadIntentOptions();
        // Read once and captured by the TextView click listener below, so a later change in
        // preferences is not seen until the screen is rebuilt.
        final String protocolUrl = PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName,
                "face_check_protocol", "");
        String protocol = getString(R.string.face_verify_protocol);
        // The span runs from the opening bracket through the closing one, which is why index_end +
        // 1 is used. For example, brackets at 4 and 10 give a span over characters 4 to 10.
        int index_begin = protocol.indexOf("《");
        int index_end = protocol.indexOf("》");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocol);
        spannableStringBuilder.setSpan(new ProtocolClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, index_begin, index_end + 1, 0);
        tvTerm.setText(spannableStringBuilder);
        // The span's own onClick does nothing, so opening the protocol page depends on this
        // listener on the whole TextView.
        tvTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleWebActivity.launchWithTitle(context, protocolUrl, "人脸识别协议");
            }
        });

        final String protocol_version = PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName,
                "face_check_protocol_version", "");
        // The key carries the protocol version, so a new version string reads a fresh key that
        // defaults to true. A stored true means not yet agreed, which is why the checkbox shows
        // the inverse and starts unchecked.
        boolean flag_protocol = PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.zentafenPrefName,
                "face_check_protocol_version" + protocol_version, true);
        cbProtocol.setChecked(!flag_protocol);
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the inverse of the checkbox state, matching how the flag is read above.
                if (isChecked) {
                    PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName,
                            "face_check_protocol_version" + protocol_version, false);
                } else {
                    PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName,
                            "face_check_protocol_version" + protocol_version, true);
                }
            }
        });
    }

    private void loadIntentOptions() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        final Serializable bko = intent.getSerializableExtra("bko");
        // The instanceof test already rejects null. Any other type leaves options unchanged.
        if (bko != null && bko instanceof Options) {
            options = (Options) bko;
        }
    }

    @Override
    public void initListeners() {
    }

    /**
     * 把按钮单击事件方法声明使用@OnClick，@OnClick里面需要绑定按钮资源ID，多个按钮则需要绑定多个ID
     */
    @OnClick({R.id.bt_face_verify
    })
    protected void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_face_verify: {
                // Drops rapid repeat taps so a second verification flow is not started.
                if (PhoneUtils.isDoubleClick())
                    return;
                if (!cbProtocol.isChecked()) {
                    Toast.makeText(getApplicationContext(), "请先阅读并同意人脸识别协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The certificate is checked before options, so the tip shows even when no options
                // were passed.
                if (!CertificateStatus.isCertificateReady()) {
                    FaceVerifyManager.getInstance().showCertificateTip(this);
                } else if (options != null) {
                    checkVerifyCount();
                }
                break;
            }
        }
    }

    /**
     * Stores the fetched check info in FaceVerifyManager before branching. fromSource 1 starts
     * verification directly, 2 loads the driver info first, and any other value does nothing.
     */
    private void checkVerifyCount() {
        DriverCheckInfoRepository.getInstance().fetchDriverCheckInfo(new Callback2<DriverCheckInfoEntry>() {
            @Override
            public void onSuccess(DriverCheckInfoEntry driverCheckInfoEntry, String message) {
                LoadingDialogHelper.dismissLoading();
                FaceVerifyManager.getInstance().setDriverCheckInfo(driverCheckInfoEntry);
                // Remaining checks are limit minus used. A limit of 3 with 2 used leaves 1, so
                // verification goes on. With 3 used the result is 0, so the failure screen opens
                // instead.
                if (driverCheckInfoEntry.getCheck_limit() - driverCheckInfoEntry.getCheck_num() > 0) {
                    if (options.getFromSource() == 1) {
                        FaceVerifyManager.getInstance().startFaceVerify(DriverFaceVerifyActivity.this);
                    } else if (options.getFromSource() == 2) {
                        loadDriverInfo();
                    }
                } else {
                    ImageIntentUtils.startActivityClass(DriverFaceVerifyActivity.this, FaceVerifyFailureActivity.class);
                }
            }

            @Override
            public void onError(String msg) {
                // Only a toast is shown, and the user may tap again to retry.
                showToast(getString(R.string.net_error));
                LoadingDialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Uses the locally held driver info when present. Otherwise it fetches the info, stores it in
     * ZentafenApplication.driverInfo and continues. A null result ends the flow silently, and a
     * fetch error shows a toast.
     */
    private void loadDriverInfo() {
        DriverInfoEntry driverInfoEntry = DriverManager.getInstance().loadDriverInfo();
        if (driverInfoEntry == null) {
            DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {
                @Override
                public void onSuccess(DriverInfoEntry driverInfoEntry, String message) {
                    if (driverInfoEntry != null) {
                        ZentafenApplication.driverInfo = driverInfoEntry;
                        startFaceVerify(driverInfoEntry.getName(), driverInfoEntry.getIdentity_card_full());
                    }
                }

                @Override
                public void onError(String msg) {
                    showToast(getString(R.string.net_error));
                }
            });
        } else {
            startFaceVerify(driverInfoEntry.getName(), driverInfoEntry.getIdentity_card_full());
        }
    }

    /**
     * On success a loading dialog is shown over this screen. On failure FaceVerifyManager shows
     * its confirm dialog instead.
     */
    private void startFaceVerify(String driverName, String identityCardFull) {
        FaceVerifyManager.getInstance().startVerifyWithCallback(DriverFaceVerifyActivity.this, driverName,
                identityCardFull, new FaceVerifyManager.VerifyResultCallback() {
                    @Override
                    public void onSuccess() {
                        LoadingDialogHelper.showLoading(DriverFaceVerifyActivity.this);
                    }

                    @Override
                    public void onFailure() {
                        FaceVerifyManager.getInstance().showConfirmDialog(DriverFaceVerifyActivity.this);
                    }
                });
    }

    /**
     * Only changes how the protocol text looks: the underline is removed and the text is drawn in
     * the given color. Clicks are handled by the TextView listener.
     */
    class ProtocolClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.cor1e82e6));
        }
    }

    /**
     * fromSource defaults to 0, which matches neither branch in checkVerifyCount, so callers must
     * set it to 1 or 2 for verification to proceed.
     */
    public static class Options extends BaseActivity.BaseOptions {
        private int fromSource;

        public int getFromSource() {
            return fromSource;
        }

        public void setFromSource(int fromSource) {
            this.fromSource = fromSource;
        }
    }

}
