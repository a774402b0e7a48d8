/*
 * Shows a payment screen with an order line and a one-hour countdown. initData builds the order
 * text from a formatted string resource and starts the timer, whose ticks rewrite the countdown
 * text each second, and onDestroy cancels the timer.
 */
package com.zaldanix.insure.activity;

import android.os.CountDownTimer;
import android.text.Html;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

/**
 * 订单支付
 */

public class InsureOrderPaymentActivity extends NewBaseActivity {

    private TextView orderInfoText, countdownText;

    private CountDownTimer countdownTimer = new CountDownTimer(1000 * 60 * 60, 1000) {
        @Override//表示多少时间会调用一次
        public void onTick(long millisUntilFinished) {
            // Shows minutes and seconds only. For example, 3599000 ms gives 3599 s, shown as 59
            // minutes 59 seconds, so at the very start the minutes can read 60.
            long mTime = millisUntilFinished / 1000;
            String str = "支付倒计时: ";
            str += "<font color='#FF9900'>" + mTime / 60 + "</font>分" +
                    "<font color='#FF9900'>" + mTime % 60 + "</font>秒";
            countdownText.setText(Html.fromHtml(str));

        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void initParams() {
        setContentView(R.layout.activity_insure_payment);
    }

    @Override
    public void initView() {

        titleText.setText("订单支付");

    }

    @Override
    public void initData() {
        orderInfoText = (TextView) findViewById(R.id.tv_order_info);
        orderInfoText.setText(Html.fromHtml(buildOrderInfo("123445", 987.65f)));

        countdownText = (TextView) findViewById(R.id.tv_countdown);
        countdownTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimer.cancel();
    }

    /**
     * Colours parts of the formatted resource by fixed offsets. The first 5 characters stay plain
     * and the rest of the first line is coloured. The newline plus the next 6 characters stay
     * plain, and the remainder is coloured. The text needs a newline with at least 5 characters
     * before it and 7 from it onward, or substring throws.
     */
    private String buildOrderInfo(String orderId, float money) {
        String format = String.format(getString(R.string.text_insure_payment), orderId, money);

        StringBuffer builder = new StringBuffer();
        builder.append(format.substring(0, 5))
                .append("<font color='#FF9900'>")
                .append(format.substring(5, format.indexOf("\n")))
                .append("</font><br/>")
                .append(format.substring(format.indexOf("\n"), format.indexOf("\n")+7))
                .append("<font color='#FF9900'>")
                .append(format.substring(format.indexOf("\n")+7))
                .append("</font>");
        return builder.toString();
    }

}
