/*
 * Displays the details of one QR code payment: shop, amount, payment type, time and order number.
 * Callers open it with start, which packs an Options object into the intent under the key "bko".
 * initParams sets the layout and binds the TextViews with ButterKnife. initExtras then reads that
 * extra back and writes it into the views. If the intent or the extra is missing, or the extra is
 * not an Options, populateViews returns early and the views keep their layout contents.
 */
package com.zentafen.ui.mydata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.BaseActivity;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;

import java.io.Serializable;

public class QRCodePaymentDetailActivity extends NewBaseActivity {

    private Options options;
    @BindView(R.id.tv_qrcode_payment_shop)
    TextView tvQrcodePaymentShop;
    @BindView(R.id.tv_qrcode_payment_amount)
    TextView tvQrcodePaymentAmount;
    @BindView(R.id.tv_qrcode_payment_success)
    TextView tvQrcodePaymentSuccess;
    @BindView(R.id.tv_qrcode_payment_type)
    TextView tvQrcodePaymentType;
    @BindView(R.id.tv_qrcode_payment_time)
    TextView tvQrcodePaymentTime;
    @BindView(R.id.tv_qrcode_payment_order_number)
    TextView tvQrcodePaymentOrderNumber;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_qrcode_payment_detail);
        // populateViews writes to the bound fields, so this binding has to happen before it runs.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.title_payment_detail);
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
        populateViews();
    }

    public static void start(Context context, Options options) {
        Intent intent = new Intent();
        intent.setClass(context, QRCodePaymentDetailActivity.class);
        // The key "bko" must match the one read in populateViews, or the screen would show no
        // details.
        intent.putExtra("bko", options);
        context.startActivity(intent);
    }

    private void populateViews() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Serializable serializable = intent.getSerializableExtra("bko");
        if (serializable == null || !(serializable instanceof Options)) {
            return;
        }
        options = (Options) serializable;

        // The shop name is formatted into the prefix, so a null shop shows as the text "null".
        tvQrcodePaymentShop.setText(String.format("付款给%s", options.getShop()));
        tvQrcodePaymentAmount.setText(options.getAmount());
        tvQrcodePaymentOrderNumber.setText(options.getPayOrderId());
        tvQrcodePaymentType.setText(options.getPayType());
        // payTime is seconds as a decimal string, scaled to milliseconds; for example "60" becomes
        // 60000L. A null or non-numeric value makes Long.parseLong throw NumberFormatException,
        // which is not caught here.
        tvQrcodePaymentTime.setText(DateUtil2.formatDateTimeLogged(Long.parseLong(options.getPayTime()) * 1000L));

    }

    /**
     * Carries the payment fields as plain strings through the intent. Amount, type and order id
     * are shown exactly as stored.
     */
    public static class Options extends BaseActivity.BaseOptions {

        private String shop;
        private String amount;
        private String payType;
        private String payTime;
        private String payOrderId;
        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPayOrderId() {
            return payOrderId;
        }

        public void setPayOrderId(String payOrderId) {
            this.payOrderId = payOrderId;
        }
    }
}
