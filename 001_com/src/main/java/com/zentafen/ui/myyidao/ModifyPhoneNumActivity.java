/*
 * Runs the two-step phone change screen. With no "auth" extra it verifies the driver's current
 * number by SMS code; with "auth" equal to "auth" it verifies and saves a new number. initView
 * reads the extras and sets auth and mode, and initData wires the buttons and text watchers, then
 * prefills the stored number in the first step. The send button starts a shared 60-second
 * countDownTimer and calls DriverPhoneApi, and the counting flag stops the watchers from
 * re-enabling sending until the timer finishes or the request fails. A correct code either hands
 * over to IdentityVerifyActivity or logs the driver out.
 */
package com.zentafen.ui.myyidao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.AppSessionManager;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverPhoneApi;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverPhoneEntry;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.view.NewAlertDialog;
import com.zentafen.utils.ToastUtils;

public class ModifyPhoneNumActivity extends NewBaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button verifyButton;
    private Button sendCodeButton;
    private TextView noticeView;

    private int mode = 1; // 1 验证当前手机号、2 修改手机号
    /**
     * Read from the "auth" extra: null or empty selects the verify-current step, and the exact
     * string "auth" selects the modify step. It also picks the API method names and the analytics
     * events.
     */
    private String auth;
    /**
     * True from a send click until the timer's onFinish runs, whether after 60 seconds or forced
     * early by a failed send; while true, send clicks return early and the watchers leave the send
     * button alone.
     */
    private boolean counting = false;
    /**
     * Defaults apply when the extras are absent. With them the notice reads "30天可申请修改手机号1次";
     * expDate and amendMax are also passed on to IdentityVerifyActivity.
     */
    private int expDate = 30;
    private int amendMax = 1;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_modify_phone_num);
    }

    @Override
    public void initView() {
        // With no intent, auth stays null and both limits keep their defaults of 30 and 1.
        Intent intent = getIntent();
        if (intent != null) {
            auth = intent.getStringExtra("auth");
            expDate = intent.getIntExtra("exp_date", 30);
            amendMax = intent.getIntExtra("amend_max", 1);
        }

        backText.setText("返回");
        // A non-empty auth other than "auth" matches neither branch, so the title is left
        // unchanged and mode stays 1, which still triggers the phone prefill.
        if (TextUtils.isEmpty(auth)) {
            titleText.setText("验证当前手机号");
        } else if (auth.equals("auth")) {
            titleText.setText("修改手机号");
            mode = 2;
        }
    }

    @Override
    public void initData() {
        verifyButton = (Button) findViewById(R.id.bt_immediately_verify);
        sendCodeButton = (Button) findViewById(R.id.bt_verification_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        codeEdit = (EditText) findViewById(R.id.et_verification_code);
        noticeView = (TextView) findViewById(R.id.tv_modify_notice_des);

        verifyButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(codeWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);

        // Both buttons start disabled; only the text watchers below, the timer's onFinish and the
        // phone prefill can enable them.
        disableSendButton();
        disableVerifyButton();

        // Uses auth as initView left it: the verify step shows a tappable customer-service link,
        // and the modify step shows the limits taken from the extras.
        if (TextUtils.isEmpty(auth)) {
            //如绑定手机号已停用,或无法收到验证码,请联系在线客服修改。
            SpannableString spannableString = new SpannableString("如绑定手机号已停用,或无法收到验证码,请联系在线客服修改。");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#2d3246"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // The link opens the online service URL from driverInfo only when a network is
                    // available; an empty URL shows a coming-soon toast instead.
                    if (NetworkUtils.isNetworkAvailable(ModifyPhoneNumActivity.this)) {
                        String onlineURL = ZentafenApplication.driverInfo.getOnline_service_url();
                        if (PhoneUtils.isAnyEmpty(onlineURL)){
                            PhoneUtils.showToast(ModifyPhoneNumActivity.this, "即将开启");
                        } else {
                            MyMenuNavigator.getInstance().openCustomerService(context, onlineURL);
                        }
                    } else {
                        ToastUtils.showShortResOnce(ModifyPhoneNumActivity.this, R.string.net_error);
                    }
                }
            };
            // Offsets 22 to 26, end exclusive, cover the four characters 在线客服, so only those are
            // clickable.
            spannableString.setSpan(clickableSpan, 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
            // highlight stops a colored block from being drawn behind the link while it is
            // pressed.
            noticeView.setHighlightColor(Color.TRANSPARENT);
            noticeView.setText(spannableString);
            noticeView.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (auth.equals("auth")) {
            noticeView.setText(String.format("%d天可申请修改手机号%d次,更换手机号后需要重新登录。", expDate, amendMax));
        }

        // Called after the watchers are attached, so a prefilled number passes through
        // phoneWatcher and enables the send button.
        prefillPhoneNumber();
    }


    private void prefillPhoneNumber() {
        // Only the verify-current step prefills; the modify step expects the user to type a new
        // number.
        if (mode == 1) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // Reads the stored number on a background thread; fillPhone then runs on the
                    // UI thread through onPostExecute.
                    return loadTelephone(params);
                }

                @Override
                protected void onPostExecute(String telephone) {
                    fillPhone(telephone);
                }

                protected String loadTelephone(Void... params) {
                    return PreferenceStore.getInstance().getTelephone();
                }

                protected void fillPhone(String telephone) {
                    super.onPostExecute(telephone);
                    // An empty stored number leaves the field untouched and the buttons disabled.
                    if (!TextUtils.isEmpty(telephone)) {
                        phoneEdit.setText(telephone);
                    }
                }
            }.execute();
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // s is the phone field's own text, so both length checks agree. Clearing the field
            // disables both buttons even during a countdown, and onFinish later re-enables send
            // whatever the field holds.
            int length = s.length();
            if (length > 0 && phoneEdit.getText().length() > 0) {
                if (!counting) {
                    enableSendButton();
                }
                // Verify needs a non-empty code as well as a phone number.
                if (codeEdit.getText().length() > 0) {
                    enableVerifyButton();
                }
            } else {
                disableSendButton();
                disableVerifyButton();
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // Verify needs both fields non-empty; an empty code disables only verify and leaves
            // the send button as it was.
            if (length > 0 && phoneEdit.getText().length() > 0) {
                enableVerifyButton();
                if (!counting) {
                    enableSendButton();
                }
            } else {
                disableVerifyButton();
            }
        }
    };

    /**
     * A single instance shared by every send: 60 000 ms in total with a tick every 1 000 ms.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 45 300 ms remaining shows "45秒".
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Also called directly from sendVerifyCode on failure, so it has to reset counting,
            // the label and the button itself.
            counting = false;
            sendCodeButton.setText("重新发送");
            enableSendButton();
        }
    };

    private void disableSendButton() {
        sendCodeButton.setTextColor(Color.parseColor("#a0aab4"));
        sendCodeButton.setBackgroundResource(R.drawable.bg_phone_vertify_nomal);
        sendCodeButton.setEnabled(false);
    }

    private void enableSendButton() {
        sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
        sendCodeButton.setBackgroundResource(R.drawable.bg_order_shortcut_selected);
        sendCodeButton.setEnabled(true);
    }

    private void enableVerifyButton() {
        verifyButton.setTextColor(Color.parseColor("#ffffff"));
        verifyButton.setBackgroundResource(R.drawable.bg_order_shortcut_selected);
        verifyButton.setEnabled(true);
    }

    private void disableVerifyButton() {
        verifyButton.setTextColor(Color.parseColor("#a0aab4"));
        verifyButton.setBackgroundResource(R.drawable.bg_phone_vertify_nomal);
        verifyButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep updating sendCodeButton after the screen is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_immediately_verify: {
                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // The fields are not checked here, because verifyButton is enabled only when both
                // are non-empty.
                checkVerifyCode(phone, code);

                if (TextUtils.isEmpty(auth)) {
                    PhoneUtils.sendUmengEvent(this, "My_information_kfconfirm");
                } else if (auth.equals("auth")) {
                    PhoneUtils.sendUmengEvent(this, "My_information_xsjconfirm");
                }

                break;
            }
            case R.id.bt_verification_code: {
                // Checked before the counting guard, so an offline tap shows the toast even during
                // a countdown.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showShortOnce(this, getString(R.string.network_error_try_again));
                    return;
                }

                String phone = phoneEdit.getText().toString();

                // The send button stays enabled while counting, so repeated taps during the
                // countdown are dropped here.
                if (counting) return;
                countDownTimer.start();
                counting = true;
                // Verify stays off until the user edits the code field again, which re-runs
                // codeWatcher.
                disableVerifyButton();

                sendVerifyCode(phone);


                if (TextUtils.isEmpty(auth)) {
                    PhoneUtils.sendUmengEvent(this, "My_information_yzm1confirm");
                } else if (auth.equals("auth")) {
                    PhoneUtils.sendUmengEvent(this, "My_information_yzm2confirm");
                }

                break;
            }
        }
    }

    @Override
    public void onRightBtnClickListener(View view) {

    }

    /**
     * Shows message in a dialog with an empty title and a single dismiss button that does nothing
     * else.
     */
    public void showErrorDialog(String message) {
        NewAlertDialog.Builder builder = new NewAlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });

        builder.create().show();
    }

    private void sendVerifyCode(String phone) {
        LoadingDialogHelper.showLoadingWithText(context, "");
        // The modify step requests a code for the new number with getNewVerifyBut; otherwise
        // getVerifyBut targets the current number.
        String method = (auth != null && auth.equals("auth")) ? "getNewVerifyBut" : "getVerifyBut";
        DriverPhoneApi.getInstance().fetchDriverPhoneWithCellphone(method, phone, new Callback2<DriverPhoneEntry>() {

            @Override
            public void onError(String message) {
                LoadingDialogHelper.dismissLoading();
                showError(message);

                if (countDownTimer != null) {
                    // onFinish is invoked by hand to clear counting, show "重新发送" and re-enable
                    // send at once; cancel then stops the remaining ticks.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onSuccess(DriverPhoneEntry entry, String message) {
                LoadingDialogHelper.dismissLoading();
                // A success callback with no entry counts as a refusal: message is shown in a
                // dialog and the countdown is reset as for an error.
                if (entry == null) {
                    showErrorDialog(message);

                    if (countDownTimer != null) {
                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                    }
                } else {
                    entry.getAuthCode();
                }
            }

        });
    }

    private void checkVerifyCode(String phone, String code) {
        LoadingDialogHelper.showLoadingWithText(context, "");
        // The check method mirrors the send method: checkNewVerifyBut for the new number,
        // checkVerifyBut for the current one.
        String method = (auth != null && auth.equals("auth")) ? "checkNewVerifyBut" : "checkVerifyBut";
        DriverPhoneApi.getInstance().fetchDriverPhoneWithAuth(method, phone, code, new Callback2<DriverPhoneEntry>() {

            @Override
            public void onError(String message) {
                LoadingDialogHelper.dismissLoading();
                showError(message);
            }

            @Override
            public void onSuccess(DriverPhoneEntry entry, String message) {
                LoadingDialogHelper.dismissLoading();
                if (entry == null) {
                    showErrorDialog(message);
                } else if (TextUtils.isEmpty(auth)) {
                    Intent intent = new Intent(ModifyPhoneNumActivity.this, IdentityVerifyActivity.class);
                    intent.putExtra("exp_date", expDate);
                    intent.putExtra("amend_max", amendMax);
                    startActivity(intent);
                    finish();
                } else if (auth.equals("auth")) {
                    // A changed number ends the session; the logout carries the success message.
                    AppSessionManager.getInstance().logoutWithMessage(
                            ModifyPhoneNumActivity.this,
                            "手机号修改成功");
                }
            }

        });
    }
}
