/*
 * Debug screen for face-verification settings and a set of device tests. Stored values (name, ID
 * number, H5 page address, auto-accept flag, float-view flag and the current TTS type) are loaded
 * into the widgets once, from initExtras. Listeners attached after that write each change straight
 * back to preferences or to TtsManager. A single onClick switch handles every button: saving
 * fields, triggering a risk report, speaking sample text, starting or stopping vibration,
 * launching an APK install in two ways, and opening other screens.
 */
package com.zentafen.ui.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyletix.utils.PatchUtils;
import com.cyletix.utils.FileOpener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.request.RiskReporter;
import com.zentafen.libs.module.TTs.TTSType;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.ui.dev.util.DebugPrefs;
import com.zentafen.ui.myyidao.EditPhotoActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.utils.ToastUtils;

public class DebugFaceVerifyActivity extends NewBaseActivity {


    @BindView(R.id.bt_risk_push)
    Button btRiskPush;
    @BindView(R.id.et_id_card)
    EditText etIdCard;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_h5)
    EditText etH5;
    @BindView(R.id.et_vibrate_time)
    EditText etVibrateTime;
    @BindView(R.id.rb_auto_accept_order)
    RadioButton rbAutoAcceptOrder;
    @BindView(R.id.rb_accept_order)
    RadioButton rbAcceptOrder;
    @BindView(R.id.rg_accept_order)
    RadioGroup rgAcceptOrder;
    @BindView(R.id.bt_picture_choose)
    Button btPictureChoose;
    @BindView(R.id.rb_xfei_tts)
    RadioButton rbXfeiTts;
    @BindView(R.id.rb_baidu_tts)
    RadioButton rbBaiduTts;
    @BindView(R.id.rg_tts)
    RadioGroup rgTts;
    @BindView(R.id.bt_save_h5)
    Button btSaveH5;
    @BindView(R.id.bt_install_apk_fail)
    Button btInstallApkFail;
    @BindView(R.id.bt_install_apk_success)
    Button btInstallApkSuccess;
    @BindView(R.id.bt_vibrate_start)
    Button btVibrateStart;
    @BindView(R.id.bt_vibrate_stop)
    Button btVibrateStop;
    @BindView(R.id.bt_photo_page)
    Button btPhotoPage;
    @BindView(R.id.check_float_view)
    CheckBox checkFloatView;

    @Override
    public void initParams() {
        // Binding follows setContentView because ButterKnife looks up the annotated views in the
        // inflated layout.
        setContentView(R.layout.debug_face_verify);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText("人脸识别");
    }

    @Override
    public void initExtras(Bundle bundle) {
        LoadSettings();
    }

    /**
     * Reads each setting and mirrors it into its widget. Each listener is attached only after the
     * initial checked state is set, so the setChecked calls here do not write back to preferences
     * or switch the TTS type.
     */
    private void LoadSettings() {

        // Name and ID are read from FaceVerifyDebugStore, while the bt_save case writes them
        // through DebugPrefs under string-resource keys.
        String name = FaceVerifyDebugStore.getInstance(this).getFaceVerifyName();
        String id = FaceVerifyDebugStore.getInstance(this).getFaceVerifyId();
        etName.setText("" + name);
        etIdCard.setText("" + id);

        // When nothing has been saved under face_verify_h5, the default test address is shown.
        // bt_save_h5 writes this same key.
        String h5 = PreferenceUtils.getStringFromPrefs(
                "com.zentafen", "face_verify_h5",
                "https://testing-appapi-h5.example/Driver/zhuanche/verification.html");

        etH5.setText("" + h5);

        // 设置是否自动接单
        boolean isAutoAccept = PreferenceUtils.getBooleanFromPrefs("com.zentafen", "auth_accept_order", false);
        // Both buttons are set explicitly so that the checked one matches the stored flag, which
        // is false when unset.
        if (isAutoAccept) {
            rbAutoAcceptOrder.setChecked(true);
            rbAcceptOrder.setChecked(false);
        } else {
            rbAutoAcceptOrder.setChecked(false);
            rbAcceptOrder.setChecked(true);
        }
        rgAcceptOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any selection other than the auto-accept button stores false.
                if (rbAutoAcceptOrder.getId() == checkedId) {
                    PreferenceUtils.putBooleanInPrefs("com.zentafen", "auth_accept_order", true);
                } else {
                    PreferenceUtils.putBooleanInPrefs("com.zentafen", "auth_accept_order", false);
                }
            }
        });
        //设置TTS播放方式

        if (TtsManager.getInstance().getTtsType() == TTSType.XFEI_TTS) {
            rbXfeiTts.setChecked(true);
            rbBaiduTts.setChecked(false);
        } else {
            rbXfeiTts.setChecked(false);
            rbBaiduTts.setChecked(true);
        }
        // Delegates to onTtsChanged, which switches the engine at once rather than saving a
        // preference here.
        rgTts.setOnCheckedChangeListener((group, checkedId) -> onTtsChanged(group, checkedId));

        // The float-view flag defaults to false, and each toggle of the checkbox stores the new
        // state immediately.
        boolean floatView = PreferenceUtils.getBooleanFromPrefs("com.zentafen", "is_show_float_view", false);
        checkFloatView.setChecked(floatView);
        checkFloatView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isCheck) {
                PreferenceUtils.putBooleanInPrefs("com.zentafen", "is_show_float_view", isCheck);
            }
        });
    }

    /**
     * Only the rbXfeiTts id selects XFEI_TTS. Any other id, including -1 when the group is
     * cleared, selects the other type.
     */
    private void onTtsChanged(RadioGroup group, int checkedId) {
        if (rbXfeiTts.getId() == checkedId) {
            TtsManager.getInstance().switchType(TTSType.XFEI_TTS);
        } else {
            TtsManager.getInstance().switchType(TTSType.BAIDU_TTS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * One handler serves all ten bound buttons and dispatches on the view id. Ids not listed in
     * the switch do nothing.
     */
    @OnClick({R.id.bt_save, R.id.bt_tts_test, R.id.bt_risk_push, R.id.bt_picture_choose, R.id.bt_save_h5, R.id.bt_install_apk_fail, R.id.bt_install_apk_success, R.id.bt_vibrate_start, R.id.bt_vibrate_stop, R.id.bt_photo_page})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_risk_push:
                // Sets the report interval to 3000 ms before asking for a report, so reportIfDue
                // can fire soon after a press.
                RiskReporter.getInstance().setReportInterval(3000L);
                RiskReporter.getInstance().reportIfDue();
                break;
            case R.id.bt_save:
                // Saves the raw text, including empty strings, without checking it.
                String name = etName.getText().toString();
                String idCard = etIdCard.getText().toString();

                DebugPrefs.put(context, context.getResources().getString(R.string.debug_face_verify_name), name);
                DebugPrefs.put(context, context.getResources().getString(R.string.debug_face_verify_id), idCard);
                ToastUtils.showShort(this, "保存成功");
                break;
            case R.id.bt_picture_choose:
                MyMenuNavigator.getInstance().openFeedback(this);
                break;
            case R.id.bt_save_h5:
                // Overwrites the key that LoadSettings reads, so the new address appears the next
                // time the screen loads its settings.
                PreferenceUtils.putStringInPrefs(
                        "com.zentafen", "face_verify_h5",
                        etH5.getText().toString());
                ToastUtils.showShort(this, "保存成功");
                break;
            case R.id.bt_tts_test:
                // A fixed sample phrase is queued through addTTS and spoken by whichever TTS type
                // is currently active.
                String text = "已出车，开始听单了，，，收车了，请好好休息吧，，，路径规划成功，全程12公里，夜间行车请开启车灯";
                TtsManager.getInstance().addTTS(text);
                break;
            case R.id.bt_install_apk_fail:
                // Both install buttons build the same path. This one opens it through installApk,
                // the other through FileOpener.installApk.
                String apkPathFail = PatchUtils.cacheDir + "complete.apk";
                installApk(apkPathFail);
                break;
            case R.id.bt_install_apk_success:
                String apkPathSuccess = PatchUtils.cacheDir + "complete.apk";
                FileOpener.installApk(this, apkPathSuccess);
                break;
            case R.id.bt_vibrate_start:
                try {
                    String timeText = etVibrateTime.getText().toString();
                    // Empty input falls back to 5 seconds.
                    if (TextUtils.isEmpty(timeText)) {
                        timeText = "5";
                    }
                    // The message is shown before parsing, so it appears even when the text is not
                    // a number. In that case parseInt throws, the catch below prints the trace,
                    // and no vibration starts.
                    showMessage("开始震动" + timeText + "秒");
                    // Seconds are converted to milliseconds, so an input of 3 gives 3000.
                    PhoneUtils.vibrate(Integer.parseInt(timeText)*1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_vibrate_stop:
                showMessage("停止震动");
                try {
                    // Wrapped in try so that a failure to cancel only prints a stack trace.
                    PhoneUtils.cancelVibrate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_photo_page:
                ImageIntentUtils.startActivityClass(this,EditPhotoActivity.class);
                break;
        }
    }

    private void installApk(String apkPathFail) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkPathFail), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
