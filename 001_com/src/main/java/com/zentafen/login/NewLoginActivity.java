/*
 * Runs a phone-number login screen. The user enters a number and a one-time code, requests that
 * code by SMS (code_type 1) or by voice call (code_type 2), and then posts both to the login
 * endpoint. Two text watchers decide when the SMS and login buttons are enabled. A 60-second
 * countdown and the lastSmsTime timestamp throttle repeat requests. When the server replies 201,
 * an image-captcha dialog is shown, and a correct captcha replays the original request. A
 * successful login stores the tokens on the application object, sets the user identity from
 * is_driver, opens the driver or car-owner main screen, and finishes this activity.
 */
package com.zentafen.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.common.StringCodec;
import com.zentafen.eganalyticssdk.EGAnalyticsSDK;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.util.ChannelUtil;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.model.Country;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.login.CountryActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.view.CommonDialog;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;
import com.zentafen.webview.SimpleWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class NewLoginActivity extends NewBaseActivity implements View.OnClickListener {

    private static final String TAG = "NewLoginActivity";
    private Button smsButton;
    private Button loginButton;
    private EditText phoneInput;
    private EditText authCodeInput;
    private ImageButton clearButton;
    private CheckBox protocolCheckBox;
    private int driverType;
    private TextView termView;
    private TextView voiceCodeView;
    private TextView regionView;
    private TextView areaCodeView;
    private String downloadUrl;
    /**
     * True from startSmsCountdown until smsTimer.onFinish. Both text watchers read it so that
     * typing does not re-enable the SMS button while the countdown is still running.
     */
    private boolean smsCounting = false;
    /**
     * Wall-clock millis of the last voice-code prompt, or of a 403 reply to a voice request; the
     * SMS path never sets it. The value 0 means no voice code has been requested yet, and
     * isInSmsCooldown treats that as no cooldown.
     */
    private long lastSmsTime;
    /**
     * Blocks overlapping requests. requestVoiceCode sets it to true, and every completion path in
     * requestAuthCode's callbacks sets it back to false.
     */
    private boolean voiceRequesting = false;
    /**
     * Time of the last back press that showed the exit hint. onKeyDown compares it against a 2000
     * ms window.
     */
    long lastBackPressTime;

    /**
     * Runs for 60 s and ticks every 1 s. Integer division truncates the label, so 59,500 ms left
     * shows as "59秒".
     */
    private CountDownTimer smsTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            smsButton.setText(millisUntilFinished / 1000 + "秒");
        }

        // The countdown ending is the only place that clears smsCounting and re-enables the
        // button, this time labelled "重新获取".
        public void onFinish() {
            smsCounting = false;
            smsButton.setText("重新获取");
            enableSmsButton();
        }
    };

    @Override
    public void initParams() {
        setContentView(R.layout.new_login_view);
    }

    @Override
    public void initView() {
        titleText.setText("登录");
        //返回键隐藏
        backLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Looks up the views, attaches the watchers and click handlers, and builds the agreement
        // links. Both watchers must be attached before the user types, because they alone enable
        // the SMS and login buttons.
        phoneInput = (EditText) findViewById(R.id.et_inputPhoneNum);
        phoneInput.addTextChangedListener(phoneWatcher);
        authCodeInput = (EditText) findViewById(R.id.et_inputAuthCode);
        authCodeInput.addTextChangedListener(authCodeWatcher);

        regionView = (TextView)findViewById(R.id.tv_region);
        areaCodeView = (TextView)findViewById(R.id.tv_areaCode);

        smsButton = (Button) findViewById(R.id.btn_getSmsAuthCode);
        smsButton.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.ll_region).setOnClickListener(this);

        clearButton = (ImageButton) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_protocol);
        // login() sets this flag to true after a successful login, so the protocol box starts
        // checked once the flag has been stored.
        if (Boolean.valueOf(PreferenceStore.getInstance().isFirstLogin())) {
            protocolCheckBox.setChecked(true);
        }else{
            protocolCheckBox.setChecked(false);
        }
        findViewById(R.id.btn_joinYidao).setOnClickListener(this);
        findViewById(R.id.btn_online_service).setOnClickListener(this);
        termView = (TextView) findViewById(R.id.tv_term);
        // LinkMovementMethod is needed for the ClickableSpans from buildAgreementText to receive
        // taps; without it the links are plain text.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        termView.setMovementMethod(movementMethod);
        termView.setText(buildAgreementText(), TextView.BufferType.SPANNABLE);
        voiceCodeView = (TextView) findViewById(R.id.tv_voice_verify_code);
        voiceCodeView.setOnClickListener(this);
        MobclickAgent.onEvent(this, "czfw_dl");

        // Runs once per initData to normalise the stored navigation choice before the user logs
        // in.
        applyDefaultMap();
    }

    /**
     * The agreement string resource uses a full-width backslash as a separator. The pieces at
     * indexes 1, 3 and 5 become links, and the separators are removed from the visible text. For
     * "A＼B＼C＼D＼E＼F", the pieces are [A,B,C,D,E,F] and the text "ABCDEF" gets links on B, D and F.
     * If the resource has fewer pieces, the later links are simply not created.
     */
    private SpannableStringBuilder buildAgreementText() {
        String originText = getResources().getString(R.string.login_driver_agreements);
        String[] titles = originText.split("＼");
        String clearText = originText.replace("＼","");
        SpannableStringBuilder sbs = new SpannableStringBuilder(clearText);
        int start;
        for (int i = 0;i < titles.length;i++) {
            String title = titles[i];
            // indexOf finds the first match, so if a link title also appears earlier in the text,
            // the span lands on that earlier occurrence.
            start = clearText.indexOf(title);

            if (i == 1) {
                AgreementSpan span = new AgreementSpan() {
                    @Override
                    public void onClick(View v) {
                        SimpleWebActivity.launch(context, DriverConstants.driverAgreementIosUrl);
                    }
                };
                sbs.setSpan(span, start, start + title.length(), 0);
            } else if (i == 3) {
                AgreementSpan span = new AgreementSpan() {
                    @Override
                    public void onClick(View v) {
                        SimpleWebActivity.launch(context, DriverConstants.driverProtectUrl);
                    }
                };
                sbs.setSpan(span, start, start + title.length(), 0);
            } else if (i == 5) {
                AgreementSpan span = new AgreementSpan() {
                    @Override
                    public void onClick(View v) {
                        SimpleWebActivity.launch(context, DriverConstants.antiCheatingUrl);
                    }
                };
                sbs.setSpan(span, start, start + title.length(), 0);
            }
        }
        return sbs;
    }
    /**
     * 根据已保存的导航选择设置默认地图
     */
    private void applyDefaultMap() {
        String choice = ZentafenApplication.getInstance().getVoiceLanguage();
        // The default is true, so the first call takes this branch and immediately writes false.
        // Every later call goes to the else branch.
        if (PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.settingPrefName, "first", true)) {
            PreferenceUtils.putBooleanInPrefs(PreferenceUtils.settingPrefName, "first", false);
            switch (choice) {
                case "内置导航":
                case "高德地图":
                case "暂不记住":
                case "":
                    ZentafenApplication.getInstance().setTrafficOverlay(true);
                    ZentafenApplication.getInstance().setVoiceLanguage("内置导航");
                    break;
                default:
                    ZentafenApplication.getInstance().setTrafficOverlay(true);
                    ZentafenApplication.getInstance().setVoiceLanguage("百度地图");
                    break;
            }
        } else {
            switch (choice) {
                case "内置导航":
                case "暂不记住":
                case "":
                    ZentafenApplication.getInstance().setTrafficOverlay(true);
                    ZentafenApplication.getInstance().setVoiceLanguage("内置导航");
                    break;
                case "高德地图":
                    ZentafenApplication.getInstance().setTrafficOverlay(true);
                    ZentafenApplication.getInstance().setVoiceLanguage("高德地图");
                    break;
                default:
                    ZentafenApplication.getInstance().setTrafficOverlay(true);
                    ZentafenApplication.getInstance().setVoiceLanguage("百度地图");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every clickable view registered in initData. The login and SMS paths both go
        // through a phone-state permission request on API 28 and below before they do any work.
        switch (v.getId()) {
            case R.id.btn_login:
                // Login is only attempted once the protocol box is ticked. Otherwise a one-button
                // dialog explains that the agreements must be accepted.
                if (protocolCheckBox.isChecked()) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                        // retryLogin is passed as the callback, so login() runs from
                        // PermissionHelper rather than directly here.
                        PermissionHelper.requestPhoneStatePermission(this, this::retryLogin);
                    }else {
                        login();
                    }
                } else {
                    DialogHelper.showOneRedButtonDialog(context,
                            R.string.login_dialog_driver_agreements,
                            R.string.ok, true, true);
                }
                break;
            case R.id.btn_getSmsAuthCode:
                // The network check comes before the permission prompt, so an offline user is
                // never asked for the permission.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.showShortOnce(this, getString(R.string.network_error_try_again));
                    return;
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                    PermissionHelper.requestPhoneStatePermission(this, this::retrySmsCode);
                }else {
                    startSmsCountdown();
                }
                break;
            case R.id.tv_voice_verify_code:
                requestVoiceCode();
                break;
            case R.id.btn_clear:
                phoneInput.setText("");
                break;
            case R.id.btn_joinYidao:
                // On Lollipop and later the download page opens inside the in-app web view. Older
                // devices hand the URL to any app that handles a VIEW intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    buildDownloadUrl();
                    CarOwnersWebActivity.start(this,downloadUrl);
                }else{
                    openDownloadPage();
                }
                break;
            case R.id.btn_online_service:
                String serviceUrl = PreferenceStore.getInstance().getOnlineServiceUrl();
                if(NetworkUtils.isNetworkConnected(this)){
                    // An empty stored service URL shows a "coming soon" toast instead of opening a
                    // page.
                    if (PhoneUtils.isAnyEmpty(serviceUrl)) {
                        PhoneUtils.showToast(this,"即将开启");
                    } else {
                        MyMenuNavigator.getInstance().openCustomerService(context,serviceUrl);
                    }
                } else {
                    ToastUtils.showShortResOnce(this,R.string.net_error);
                }
                break;
            case R.id.tv_term:
                openWebPage(DriverConstants.termsActivity, null);
                break;
            case R.id.ll_region:
                // Request code 1 is the one onActivityResult checks for when it reads the returned
                // country.
                Intent intent = new Intent(this,CountryActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    /**
     * Exists so it can be passed to PermissionHelper as a method reference.
     */
    private void retrySmsCode() {
        startSmsCountdown();
    }

    private void retryLogin() {
        login();
    }

    /**
     * Starts the timer and disables the button before the network request, so the user cannot tap
     * again while the request is in flight. Code type 1 asks for an SMS code. This path does not
     * touch lastSmsTime, so it does not start the voice-code cooldown.
     */
    private void startSmsCountdown() {
        smsTimer.start();
        smsCounting = true;
        smsButton.setEnabled(false);
        requestAuthCode(1);
    }

    /**
     * Called when the server answers a code request with 201. It shows an image-captcha dialog for
     * the current number. A non-empty captcha is forwarded to requestSmsCode with the same type,
     * so the original SMS or voice request is replayed once the captcha passes.
     */
    private void onItemUnchecked(final int type) {
        DialogHelper.showVerifyCodeDialog(context, phoneInput.getText().toString(), buildImageCodeUrl(), new DialogHelper.VerifyCodeCallback() {
            public void onVerifyCodeConfirm(String verifyCode, EditText verifyTxt, TextView tips, ImageView imageView) {
                if (PhoneUtils.isAnyEmpty(verifyCode)) {
                    ToastUtils.showShort(getApplicationContext(), "图形验证码不允许为空");
                } else {
                    requestSmsCode(type, verifyCode, verifyTxt, tips, imageView);
                }
            }
        });
    }

    /**
     * Posts the number and the captcha text. The ret_code decides what happens next. 200 closes
     * the dialog and replays the request for the given type. 201 means a wrong captcha: the input
     * is cleared, a hint is shown, and a new image is loaded. 403 shows the server message in a
     * dialog. Any other code shows the message as a toast.
     */
    private void requestSmsCode(final int type, String imgCode
            , final EditText verifyTxt, final TextView tips, final ImageView verifyImg) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, getString(R.string.network_error_try_again));
            return;
        }
        LoadingDialogHelper.showLoadingWithText(this,"获取中");
        // The empty anonymous TypeReference subclass keeps JSONObject as the generic type at
        // runtime, so fastjson can parse the response body into it.
        NR request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject t, String msg) {
                super.onResultWithBody(t, msg);
                LoadingDialogHelper.dismissLoading();
                // A missing body or a missing msg leaves the captcha dialog open; only the loading
                // indicator is dismissed.
                if (t == null) {
                    return ;
                }
                JSONObject objMsg = t.optJSONObject("msg");
                if (objMsg == null) {
                    return ;
                }
                long retCode = objMsg.optLong("ret_code");
                if (200 == retCode) {
                    DialogHelper.dismissCurrentDialog();
                    // Type 2 goes back through requestVoiceCode, so the in-flight and cooldown
                    // guards apply again. Type 1 restarts the SMS countdown.
                    if (2 == type) {
                        requestVoiceCode();
                    } else if (1 == type){
                        startSmsCountdown();
                    }
                } else if (201 == retCode) {
                    //清除上次输入
                    verifyTxt.setText("");
                    verifyTxt.requestFocus();
                    //显示请求错误提示
                    tips.setVisibility(View.VISIBLE);
                    // Requests the same URL again to get a new captcha image for the current
                    // number.
                    ImageLoader.getInstance().displayImage(buildImageCodeUrl(), verifyImg);
                } else if (403 == retCode) {
                    DialogHelper.dismissCurrentDialog();
                    String retMsg = objMsg.optString("ret_msg");
                    DialogHelper.showOneButtonDialogWithTitle(context, "", retMsg, "确定", true, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogHelper.dismissCurrentDialog();
                        }
                    });
                } else {
                    showToast(objMsg.optString("ret_msg"));
                    DialogHelper.dismissCurrentDialog();
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                LoadingDialogHelper.dismissLoading();
            }
        };
        request.setUrl(DriverConstants.createImgCodeUrl)
                .setMethod(NR.Method.POST)
                .addParam("cellphone", getPhoneNumber())
                .addParam("imgCode", imgCode)
                .start();
    }

    /**
     * Builds the captcha image URL from the trimmed phone number, the device IMEI and the
     * connectPort value. For example, the phone 13800000000 gives createImgCodeUrl +
     * "?cellphone=13800000000&imei=<imei>&version=<connectPort>".
     */
    private String buildImageCodeUrl() {
        return new StringBuilder().append(DriverConstants.createImgCodeUrl).append("?").append("cellphone").append("=")
                .append(getPhoneNumber()).append("&imei").append("=").append(ZentafenApplication.getInstance().getImei())
                .append("&version").append("=").append(DriverConstants.connectPort).toString();
    }

    /**
     * Trims spaces from the number. requestAuthCode and login read the field directly and do not
     * trim.
     */
    private String getPhoneNumber() {
        String phoneNumber = phoneInput.getText().toString().trim();

        return phoneNumber;
    }

    /**
     * Shows a toast and returns false only when the field is empty; no format check is done. Only
     * the voice path calls it.
     */
    private boolean checkPhoneNotEmpty() {
        boolean notEmpty = true;
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showToast("手机号码不能为空");
            notEmpty = false;
        }
        return notEmpty;
    }

    /**
     * Runs its guards in order: a request already in flight, the 60-second cooldown, the network,
     * and an empty number. Only when all pass does it mark a request in flight and ask for code
     * type 2.
     */
    private void requestVoiceCode() {
        if (voiceRequesting) {
            showToast("正在获取，请稍候...");
            return;
        }
        if (isInSmsCooldown()) {
            // For example, if the last voice prompt was 25 s ago, the dialog says "请在35秒后重试".
            int leftSecs = 60 - getElapsedSeconds();
            showRetryDialog(leftSecs);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, getString(R.string.network_error_try_again));
            return;
        }
        if (!checkPhoneNotEmpty()) {
            return;
        }
        voiceRequesting = true;
        requestAuthCode(2);
    }

    /**
     * A lastSmsTime of 0 short-circuits to false, so before the first voice code the current time
     * is never measured against zero.
     */
    private boolean isInSmsCooldown() {
        return lastSmsTime != 0 && getElapsedSeconds() < 60;
    }

    /**
     * Truncates to whole seconds, so 59,999 ms elapsed counts as 59 and still falls inside the
     * cooldown.
     */
    private int getElapsedSeconds() {
        return (int) ((System.currentTimeMillis() - lastSmsTime) / 1000);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2 && data != null) {
            Country country = (Country) data.getSerializableExtra("country");
            regionView.setText(country.countryName);
            areaCodeView.setText(country.area_code);
        }
    }

    /**
     * Asks the server for an auth code: codeType 1 means SMS, 2 means voice, and only the voice
     * request shows a loading dialog. On 200, a non-zero auth_code is prefilled into the input,
     * and for voice a hint dialog is shown. 201 goes through the captcha dialog. 403 shows the
     * message as a toast and, for voice, starts the cooldown.
     */
    private void requestAuthCode(final int codeType) {
        if (2 == codeType) {
            LoadingDialogHelper.showLoadingWithText(context, "正在获取语音校验码");
        }
        NR request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject t, String msg) {
                super.onResultWithBody(t, msg);
                LoadingDialogHelper.dismissLoading();
                if (t == null) {
                    voiceRequesting = false;
                    return;
                }
                JSONObject objMsg = t.optJSONObject("msg");
                if (objMsg == null) {
                    voiceRequesting = false;
                    return;
                }
                long authCode = objMsg.optLong("auth_code");
                long retCode = objMsg.optLong("ret_code");
                if (200 == retCode) {
                    long _authCode = objMsg.optLong("auth_code");
                    // optLong returns 0 when auth_code is absent or not numeric, so 0 means there
                    // is nothing to prefill.
                    if (_authCode != 0 && null != authCodeInput) {
                        authCodeInput.setText(String.valueOf(_authCode));
                    }
                    if (2 == codeType) {
                        showVoiceHintDialog();
                    }
                } else if (201 == retCode) {
                    onItemUnchecked(codeType);
                } else if (403 == retCode) {
                    showToast(objMsg.optString("ret_msg"));
                    //登录页的请求为错误请求时... 防止频繁请求
                    if (2 == codeType) {
                        lastSmsTime = System.currentTimeMillis();
                    }
                }
                // Cleared for every ret_code and for both code types, so a later voice request is
                // never blocked by a finished one.
                voiceRequesting = false;
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                LoadingDialogHelper.dismissLoading();
                // A message of "-1" is the only error that shows the network tip. Other errors
                // only close the loading dialog.
                if (message != null && message.equals("-1")) {
                    ToastUtils.showShortResOnce(NewLoginActivity.this, R.string.network_tip);
                }
                voiceRequesting = false;
            }
        };
        request.setUrl(DriverConstants.createAuthCodeUrl)
                .setMethod(NR.Method.POST)
                .addParam("area_code", getAreaCodeDigits())
                .addParam("cellphone", phoneInput.getText().toString())
                .addParam("code_type", codeType)
                .start();
    }


    /**
     * lastSmsTime is set before the lifecycle check, so the 60-second cooldown starts even when
     * the activity is already finishing and the dialog is skipped.
     */
    private void showVoiceHintDialog() {
        lastSmsTime = System.currentTimeMillis();
        if (isActivityDestroyed() || isFinishing()) {
            return;
        }
        String title = "语音验证码";
        String content = "验证码将通过12590电话通知到您，请注意接听。";
        CommonDialog.showDialog(context, title,
                content, "", "知道了", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.dismissDialog();
                    }
                });
    }

    /**
     * leftSecs comes from requestVoiceCode and is placed directly into the message. The dialog is
     * skipped once the activity is finishing or destroyed.
     */
    private void showRetryDialog(int leftSecs) {
        if (isActivityDestroyed() || isFinishing()) {
            return;
        }
        String title = "";
        String content = "请在" + leftSecs + "秒后重试";
        CommonDialog.showDialog(context, title,
                content, "", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.dismissDialog();
                    }
                });
    }

    /**
     * Posts the phone number and the typed code as OAuth-style username and password. The success
     * callback only moves past its early exits when msg contains an oauth2_token. The loading
     * dialog stays up on the success path until every step has run.
     */
    private void login() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, getString(R.string.network_error_try_again));
            return;
        }
        LoadingDialogHelper.showLoadingWithText(this, "登录中");
        NR request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject t, String msg) {
                super.onResultWithBody(t, msg);
                // Stops before touching views or starting screens if the user has already left
                // this activity.
                if (isFinishing() || isActivityDestroyed()) {
                    LoadingDialogHelper.dismissLoading();
                    return;
                }
                JSONObject msgObj = t.optJSONObject("msg");

                // A body without msg closes this screen without opening a main screen.
                if (msgObj == null) {
                    LoadingDialogHelper.dismissLoading();
                    finish();
                    return;
                }
                JSONObject oauth2Token = msgObj.optJSONObject("oauth2_token");
                // Without oauth2_token the user stays on the login screen with the inputs kept.
                if (oauth2Token == null) {
                    LoadingDialogHelper.dismissLoading();
                    return;
                }
                saveLoginTokens(oauth2Token);
                PreferenceStore.getInstance().setTelephone(phoneInput.getText().toString());
                PreferenceStore.getInstance().setFirstLogin(true);
                // Parse is_driver value
                int driverVal = msgObj.optInt("is_driver");
                boolean is_driver = driverVal == 1;
                //邀请码信息
                String inviteCode = msgObj.optString("invite_code");
                // If member_info is missing, the exception is caught and driverType keeps its
                // earlier value, which is the field default 0 on a first login.
                try{
                    JSONObject driverInfo = msgObj.getJSONObject("member_info");
                    driverType = driverInfo.optInt("driver_type");
                }catch (JSONException e){
                    e.printStackTrace();
                }
                ZentafenApplication.driverCheckEntry.setInvite_code(inviteCode);
                // The invite code is always written to driverCheckEntry. It is sent to
                // DriverManager only when it is non-empty and a non-zero driver_type was read.
                if ((inviteCode == null) || (inviteCode.equals(""))){
                    ZentafenApplication.driverInfo.setInvite_code("");
                }else{
                    ZentafenApplication.driverInfo.setInvite_code(inviteCode);
                    if (driverType != 0){
                        DriverManager.getInstance().saveInviteInfo(driverType,inviteCode);
                    }
                }
                if (is_driver) {
                    // The legacy oauth_token object is only read and stored for drivers.
                    JSONObject oauthToken = msgObj.optJSONObject("oauth_token");
                    saveOAuthToken(oauthToken);
                    // Driver info is fetched asynchronously. The main screen may start before
                    // ZentafenApplication.driverInfo is replaced.
                    loadDriverInfo();
                    ZentafenApplication.getInstance().setUserIdentity(UserIndentity.DRIVER.getValue());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_reload", true);
                    // is_reload=true is passed to the driver main screen through the Bundle.
                    NewMainActivity.start(NewLoginActivity.this, bundle);
                    // finish() only schedules the close, so the service restart and analytics
                    // calls below still run in this callback after either branch.
                    ZentafenApplication.mcOnline = true;
                    finish();
                } else {
                    ZentafenApplication.getInstance().setUserIdentity(UserIndentity.CAR_OWNER.getValue());
                    CarOwnerMainActivity.start(NewLoginActivity.this);
                    ZentafenApplication.mcOnline = true;
                    finish();
                }

                if (phoneInput != null) {
                    phoneInput.getText().toString();
                }
                // Restarts the application's services for the chosen identity, driver or car
                // owner.
                ZentafenApplication.getInstance().restartServices(is_driver);

                LogManager.getInstance().init(ZentafenApplication.getInstance());
                JSONObject jsonParam = new JSONObject();
                try {
                    jsonParam.put("is_enc", "1");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The analytics user is identified by the invite code only when one is stored. The
                // track call after it runs either way, with is_enc set to "1".
                String refString = DriverManager.getInstance().getInviteCodeOrEmpty();
                if(!PhoneUtils.isAnyEmpty(refString)){
                    EGAnalyticsSDK.getInstance(application).login(refString);
                }
                EGAnalyticsSDK.getInstance(NewLoginActivity.this).track(null, jsonParam);
                // On the success path the loading dialog is dismissed only at the very end.
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                LoadingDialogHelper.dismissLoading();
            }
        };
        // Sends the MAC address, the area-code digits, the number as x_auth_username, the typed
        // code as x_auth_password, and the client id and secret.
        request.setUrl(DriverConstants.carMasterLoginUrl)
                .setMethod(NR.Method.POST)
                .addParam("mac", PhoneUtils.getMacAddress(getApplicationContext()))
                .addParam("area_code", getAreaCodeDigits())
                .addParam("x_auth_username", phoneInput.getText().toString())
                .addParam("x_auth_password", authCodeInput.getText().toString())
                .addParam("client_id", "car_master")
                .addParam("client_secret", "YOUR_CLIENT_SECRET")
                .start();
    }


    /**
     * On success, replaces the shared driver record only when the returned data is non-null. An
     * error or a null result leaves the existing ZentafenApplication.driverInfo in place.
     */
    private void loadDriverInfo() {
        DriverManager.getInstance().fetchDriverInfo(new Callback2<DriverInfoEntry>() {

            @Override
            public void onSuccess(DriverInfoEntry data, String msg) {
                if (data != null) {
                    ZentafenApplication.driverInfo = data;
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * optString turns any missing key into an empty string, so the stored OAuthToken never holds
     * null fields for absent values.
     */
    private void saveOAuthToken(JSONObject tokenData) {
        String oauth_token = tokenData.optString("oauth_token");
        String oauth_token_secret = tokenData.optString("oauth_token_secret");
        String user_id = tokenData.optString("user_id");
        String xmpp_token = tokenData.optString("xmpp_token");
        String device_id = tokenData.optString("device_id");

        OAuthToken token = new OAuthToken(oauth_token, oauth_token_secret, user_id, xmpp_token, device_id);

        ZentafenApplication.getInstance().saveOAuthToken(token);
    }

    /**
     * Copies the access token, XMPP token, device id and car-master id from oauth2_token onto the
     * application object. Missing keys are stored as empty strings.
     */
    private void saveLoginTokens(JSONObject tokenJson) {
        ZentafenApplication.getInstance().setAccessToken(tokenJson.optString("access_token"));
        ZentafenApplication.getInstance().setXmppToken(tokenJson.optString("xmpp_token"));

        ZentafenApplication.getInstance().setDeviceId(tokenJson.optString("device_id"));
        Log.e("登录后deviceID", tokenJson.optString("device_id"));
        ZentafenApplication.getInstance().setCarMasterId(tokenJson.optString("s_car_master_id"));
    }

    /**
     * Drops the first character of the area-code label, so "+86" becomes "86". The label must hold
     * at least one character, otherwise substring throws.
     */
    private String getAreaCodeDigits() {
        return areaCodeView.getText().toString().substring(1,areaCodeView.getText().toString().length());
    }

    /**
     * Greys out the login button and disables it. The watchers call this whenever either input
     * becomes empty.
     */
    private void disableLoginButton() {
        loginButton.setTextColor(Color.parseColor("#888888"));
        loginButton.setBackgroundResource(R.drawable.radius_login_gray);
        loginButton.setEnabled(false);
    }

    private void enableLoginButton() {
        loginButton.setTextColor(Color.parseColor("#ffffff"));
        loginButton.setBackgroundResource(R.drawable.selector_login_btn);
        loginButton.setEnabled(true);
    }

    /**
     * The grey colour marks the SMS button as unavailable; the phone watcher calls this when the
     * number is cleared.
     */
    private void disableSmsButton() {
        smsButton.setEnabled(false);
        smsButton.setTextColor(Color.parseColor("#c8c8c8"));
    }

    private void enableSmsButton() {
        smsButton.setEnabled(true);
        smsButton.setTextColor(Color.parseColor("#1e82e6"));
    }

    /**
     * Keeps the clear icon, the SMS button and the login button in step with the phone field.
     * During a countdown, a non-empty number only turns the SMS text blue and leaves the button
     * disabled. Login is enabled only when the code field is also non-empty. An empty number
     * disables both buttons.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                if (!smsCounting) {
                    enableSmsButton();
                } else {
                    smsButton.setTextColor(Color.parseColor("#1e82e6"));
                }
                if (authCodeInput.getText().length() > 0) {
                    enableLoginButton();
                }
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                disableSmsButton();
                disableLoginButton();
            }
        }
    };

    /**
     * Enables login only when both fields are non-empty, and re-enables the SMS button too when no
     * countdown is running. Clearing either field disables login.
     */
    private TextWatcher authCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0 && phoneInput.getText().length() > 0) {
                enableLoginButton();
                if (!smsCounting) {
                    enableSmsButton();
                }
            } else {
                disableLoginButton();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context. from is
     * stored as the "source" extra only when it is non-empty.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        if (from != null && !TextUtils.isEmpty(from)) {
            intent.putExtra("source", from);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first key-down of a press, not auto-repeats. A press more than 2000 ms
        // after the last hint shows the hint again and resets the timestamp. A press within 2000
        // ms exits the app, so presses at t=0 and t=1500 ms exit.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 在两秒内连点返回按钮两次才退出程序
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShort(getApplicationContext(), getString(R.string.backkey_notice));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppSessionManager.getInstance().exitApp();
            }

            // Returning true consumes the key, so the default back behaviour never finishes this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first stops onTick and onFinish from touching smsButton after
        // destruction. The watchers are removed before their fields are nulled.
        smsTimer.cancel();
        smsTimer = null;
        authCodeInput.removeTextChangedListener(authCodeWatcher);
        authCodeInput = null;
        authCodeWatcher = null;
        phoneInput.removeTextChangedListener(phoneWatcher);
        phoneInput = null;
        phoneWatcher = null;
    }

    /**
     * Used on devices older than Lollipop. It opens the download URL with an implicit VIEW intent.
     * An exception, for example when no app handles the URI, is caught and printed, so nothing
     * visible happens.
     */
    private void openDownloadPage() {
        buildDownloadUrl();
        Intent data = new Intent();
        Uri uri = Uri.parse(downloadUrl);
        data.setAction("android.intent.action.VIEW");
        data.setData(uri);
        try {
            startActivity(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the encoded UMENG_CHANNEL meta-data value as "&qd=<encoded>" to joinYidaoUrl. The
     * parameter is joined with '&', not '?'. An empty channel, or an empty result from
     * StringCodec.encode, leaves the base URL unchanged.
     */
    private void buildDownloadUrl() {
        StringBuilder sb = new StringBuilder();
        String channelId = ChannelUtil.getAppMetaData(ZentafenApplication.getInstance(),
                "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channelId)) {
            channelId = StringCodec.encode(channelId);
            if (!TextUtils.isEmpty(channelId)) {
                sb.append("&qd=").append(channelId);
            }
        }
        String baseUrl = DriverConstants.joinYidaoUrl;

        downloadUrl = baseUrl + (TextUtils.isEmpty(sb.toString()) ? "" : sb.toString());
    }

    /**
     * Base class for the agreement links. Its onClick does nothing, so each link in
     * buildAgreementText overrides it. updateDrawState removes the underline and applies the
     * cor1e82e6 colour, so links look like highlighted text rather than default hyperlinks.
     */
    class AgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // 由各协议链接分别实现
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.cor1e82e6));
        }
    }
}
