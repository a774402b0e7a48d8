/*
 * Shows the confirmation page for paying a list of selected violation items as one order, with a
 * payment countdown. initData reads the order id, payment URL and selected items from the
 * launching intent, then fills the list, the item count and the summed total, and starts the
 * countdown. The countdown loops through updateCountdown, sendCountdownMessage and the handler.
 * Each round schedules a message one second ahead carrying the formatted time, and the handler
 * decrements remainSeconds and calls back until time runs out, when a timeout dialog appears.
 * Submit is toggled with the agreement box and, with a network, hands the order id and URL to the
 * payment result page. The back key and the back layout both open an abandon dialog, and one
 * shared dialog field holds whichever dialog is showing.
 */
package com.zaldanix.peccancy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.peccancy.adapter.PecOrderAffirmAdapter;
import com.zaldanix.peccancy.bean.PecIllegalPaymentInfo;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 功能：证件违章代缴订单确认展示页面
 */
public class PecOrderAffirmActivity extends NewBaseActivity implements View.OnClickListener {
    public static final String TAG = "PecOrderAffirmActivity";

    private ListView listView;
    private Button submitButton;
    private CheckBox agreeCheckBox;
    private TextView countdownTextView;
    private TextView termsTextView;
    private TextView agreementTextView;
    private TextView countTextView;
    private TextView moneyTextView;

    /**
     * Both come from the launching intent and are passed on unchanged to the payment result page
     * on submit.
     */
    private String orderId;
    private String paymentUrl;

    /**
     * Shared by the abandon and timeout dialogs; each show dismisses the previous one first, so at
     * most one is held here.
     */
    private ConfirmDialog dialog = null;

    /**
     * Seconds left to pay, 1800 at start and decremented once per handler message, so the first
     * text, shown after one second, reads 30:00 while the field is already 1799.
     */
    private int remainSeconds = 15 * 60 * 2;// 30分钟
    /**
     * Message code for countdown ticks; the handler ignores every other code.
     */
    private final int countdownMessageWhat = 0x10;

    /**
     * initData finishes the page when this is null, so the later methods use it without a check.
     */
    private List<PecIllegalPaymentInfo> selectedModels = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initParams() {
        // initData looks up its views with findViewById, which needs this layout to be set first.
        setContentView(R.layout.activity_pec_order_affirm);
    }

    @Override
    public void initView() {
        backText.setText("　　");
        backLayout.setOnClickListener(this);
        titleText.setText(R.string.txt_pec_order_affirm_title);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("order_id");
            paymentUrl = intent.getStringExtra("payment_url");
            selectedModels = (List<PecIllegalPaymentInfo>) intent.getSerializableExtra("selected_models");
        }
        // Any missing extra ends the page here, before the views are looked up, so showOrderInfo
        // and the countdown never run with absent data.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(paymentUrl) || selectedModels == null) {
            showToast(R.string.toast_gas_order_affirm_error);
            this.finish();
            return;
        }

        listView = (ListView) findViewById(R.id.pec_car_order_affirm_listview);
        submitButton = (Button) findViewById(R.id.bt_pec_order_affirm_submit);
        submitButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_pec_order_affirm_check);
        agreeCheckBox.setOnClickListener(this);
        countdownTextView = (TextView) findViewById(R.id.tv_pec_order_affirm_time);
        termsTextView = (TextView) findViewById(R.id.tv_pec_order_affirm_ty);
        termsTextView.setOnClickListener(this);
        agreementTextView = (TextView) findViewById(R.id.tv_pec_order_affirm_xy);
        agreementTextView.setOnClickListener(this);
        countTextView = (TextView) findViewById(R.id.tv_pec_order_affirm_count);
        moneyTextView = (TextView) findViewById(R.id.tv_pec_order_affirm_money);
        // 统计点：进入页面
        MobclickAgent.onEvent(this, "v651_car_page_pec_order_info");
        // The countdown starts only after countdownTextView is assigned, because the handler
        // writes into it.
        showOrderInfo();
        updateCountdown();
    }

    /**
     * 计算违章总额
     */
    private double calcTotalMoney(List<PecIllegalPaymentInfo> selectedModels) {
        // BigDecimal.valueOf takes each amount from the double's string form, so it enters the sum
        // as written; an empty list gives zero.
        BigDecimal totalMoney = BigDecimal.ZERO;
        for (PecIllegalPaymentInfo item : selectedModels) {
            totalMoney = totalMoney.add(BigDecimal.valueOf(item.getVio_total_money()));
        }
        return totalMoney.doubleValue();
    }

    private void showOrderInfo() {
        listView.setAdapter(new PecOrderAffirmAdapter(selectedModels, PecOrderAffirmActivity.this));
        // 共N笔违章
        countTextView.setText("共" + selectedModels.size() + "笔违章");

        double totalMoney = calcTotalMoney(selectedModels);

        // The total is formatted from the double's string form, so 200.0 + 50.5 gives 250.5.
        // The amounts are summed as decimals, so 0.1 + 0.2 gives 0.3 without binary residue.
        moneyTextView.setText(Html.fromHtml("请支付：<font color='#ff5252'>￥" + NumberUtils.stripTrailingZeros("" + totalMoney) + "</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                showAbandonDialog();
                break;
            case R.id.cb_pec_order_affirm_check:
                // The click has already flipped the box, so isChecked is the new state: ticked
                // enables submit in red, unticked disables it in gray.
                if (agreeCheckBox.isChecked()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundColor(Color.parseColor("#ff5252"));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                }
                break;
            case R.id.tv_pec_order_affirm_ty:
                // Tapping the terms text flips the box by hand and sets the same button state from
                // the old value, so a box that was ticked leaves submit gray and disabled.
                boolean checked = agreeCheckBox.isChecked();
                if (checked) {
                    submitButton.setBackgroundColor(Color.parseColor("#c8c8c8"));
                } else {
                    submitButton.setBackgroundColor(Color.parseColor("#ff5252"));
                }
                submitButton.setEnabled(!checked);
                agreeCheckBox.setChecked(!checked);
                break;
            case R.id.tv_pec_order_affirm_xy:
                CarOwnersWebActivity.start(PecOrderAffirmActivity.this, DriverConstants.paymentAgreementUrl, "代缴服务协议");
                break;
            case R.id.bt_pec_order_affirm_submit:
                // 统计点：确认付款
                MobclickAgent.onEvent(this, "v651_car_pec_confirm_pay");
                // Without a network only a toast appears and the page stays, so the user can try
                // again; the analytics event above is sent in both cases.
                if (!PhoneUtils.isNetworkConnected(this)) {
                    ToastUtils.showShortOnce(this, getString(R.string.network_tip));
                } else {
                    Intent intent = new Intent(PecOrderAffirmActivity.this, PecPaymentResultActivity.class);
                    Bundle argus = new Bundle();
                    argus.putString("order_id", orderId);
                    argus.putString("payment_url", paymentUrl);
                    intent.putExtras(argus);
                    startActivity(intent);
                    // The page closes once the result page is started, so it does not stay
                    // underneath it.
                    finish();
                }
                break;
        }

    }

    private void updateCountdown() {
        // Reached when the count is zero or below: any open dialog is replaced by a timeout dialog
        // whose confirm action closes the page, and no further message is scheduled, which ends
        // the loop.
        if (remainSeconds <= 0) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new ConfirmDialog(PecOrderAffirmActivity.this, "重新支付", null, "提示", "您的订单已超时,请您重新支付", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            }, false);
            dialog.show();
            dialog.setConfirmTextColor(getResources().getColor(R.color.common_text_color_gray_b2));
            // Outside taps cannot dismiss the timeout dialog, so the user has to confirm it.
            dialog.setCanceledOnTouchOutside(false);
            countdownTextView.setText("请在00:00内支付该笔订单");
        } else {
            // The text for the current value is built now but shown one second later, after the
            // handler has decremented the count.
            String time = onItemUnchecked(remainSeconds);
            sendCountdownMessage(countdownMessageWhat, time);
        }
    }

    // 每秒刷新一次倒计时文字
    private Handler countdownHandler = new Handler() {
        // The count is decremented first, then the text carried by the message is shown. The check
        // against -1 lets a count of zero reach the timeout branch: with 1 left, it shows 00:01,
        // drops to 0, and updateCountdown opens the timeout dialog.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownMessageWhat) {
                remainSeconds--;
                countdownTextView.setText("请在" + msg.obj.toString() + "内支付该笔订单");
                if (remainSeconds > -1) {
                    updateCountdown();
                }
            }
        }
    };

    /**
     * Formats seconds as mm:ss below one hour and as hh:mm:ss from one hour on, capped at 99:59:59
     * once hours exceed 99; zero or negative gives 00:00. For example, 1800 gives 30:00, and 3661
     * gives 61 minutes, 1 hour, 1 minute and 1 second, so 01:01:01.
     */
    public static String onItemUnchecked(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        String retSeconds = "";
        int minutes = seconds / 60;
        if (minutes < 60) {
            int second = seconds % 60;
            retSeconds = padTwoDigits(minutes) + ":" + padTwoDigits(second);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutes % 60;
            int second = seconds - hours * 3600 - minutes * 60;
            retSeconds = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second);
        }
        return retSeconds;
    }

    public static String padTwoDigits(int num) {
        // Values 0 to 9 get a leading zero, so 5 becomes 05; other values, negatives included, are
        // printed as they are.
        return num >= 0 && num < 10 ? "0" + Integer.toString(num) : "" + num;
    }

    private void sendCountdownMessage(int what, String obj) {
        // onDestroy nulls the handler, so this guard stops any scheduling after the page is gone.
        if (countdownHandler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;

        // This delay sets the one-second tick, and each message triggers exactly one follow-up
        // round.
        countdownHandler.sendMessageDelayed(message, 1000);// 1s
    }

    private void showAbandonDialog() {
        // 弹出“放弃此次支付”提示框
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ConfirmDialog(PecOrderAffirmActivity.this, "继续支付", "残忍放弃", "提示",
                "您确定放弃此次支付吗?", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                // The abandon button is the cancel action: it sets RESULT_OK for the caller and
                // closes the page, while the continue action does nothing here.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onConfirm() {
            }
        }, false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbandonDialog();
            // Super is not called for back, so the key opens the abandon dialog instead of closing
            // the page.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        // Dropping pending tick messages stops the countdown after destroy, and the null handler
        // turns sendCountdownMessage into a no-op.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计点：进入页面
        MobclickAgent.onEvent(this, "v651_car_page_pec_order_info");
    }

}
