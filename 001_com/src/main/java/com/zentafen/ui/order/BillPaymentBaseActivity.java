/*
 * Shared base for the bill payment screens: it sets and binds the payment layout, shows the
 * default layout while hiding the on-pay one, and swallows back and home key events. Subclasses
 * call bindOrderInfo to show the order id and start time with a copy action, and they leave
 * through goToMain or openPassengerComment, both of which finish this activity. While registered,
 * a broadcast receiver filters for the pay result action and hands each matching intent to the
 * subclass's onPaymentBroadcast, so registerPaymentReceiver and unregisterPaymentReceiver must be
 * called in pairs.
 */
package com.zentafen.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.order.contract.WithdrawContract;

/**
 * bill payment 页面基类
 */
public abstract class BillPaymentBaseActivity extends NewBaseActivity implements WithdrawContract.WithdrawView {

    @BindView(R.id.tv_bill_amount)
    TextView tvBillAmount;
    @BindView(R.id.tv_bill_payment_title)
    TextView tvReminderTitle;
    @BindView(R.id.tv_bill_payment_amount_label)
    TextView tvPaymentAmountLabel;
    @BindView(R.id.tv_line1)
    TextView tvReminderContent;
    @BindView(R.id.btn_recharge)
    Button btnReCharge;

    @BindView(R.id.layout_bill_payment)
    View layoutBillPaymentDefault;
    /**
     * Alternate layout that initExtras hides, so only the default layout is visible at start.
     */
    @BindView(R.id.layout_bill_payment_on_pay)
    View layoutBillPaymentNotYopByOnPay;

    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.ll_copy)
    LinearLayout mLlCopy;


    @Override
    public void initParams() {
        setContentView(R.layout.activity_bill_payment_main);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        //默认显示第一个布局
        layoutBillPaymentDefault.setVisibility(View.VISIBLE);
        layoutBillPaymentNotYopByOnPay.setVisibility(View.GONE);
    }

    //屏蔽返回键和Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //屏蔽back键
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key, so the default back handling cannot finish this
                // screen.
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置订单相关的信息：订单id，时间，并支持复制订单id
     *
     * @param orderEntry 订单信息
     */
    protected void bindOrderInfo(final OrderEntry orderEntry) {
        // A null entry leaves the id, time and copy views unchanged.
        if (orderEntry != null) {
            mTvOrder.setText(getString(R.string.bill_payment_order, String.valueOf(orderEntry.getId())));
            mTvTime.setText(getString(R.string.bill_payment_time, String.valueOf(DateUtil2.formatChineseMonthDayTimeUs(orderEntry.getTime_from()))));


            // The listener captures this orderEntry, so a later call replaces it and copies the
            // newer order's id.
            mLlCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.copyText(BillPaymentBaseActivity.this, String.valueOf(orderEntry.getId()));
                }
            });
        }
    }

    /**
     * 去主界面
     */
    protected void goToMain() {
        Intent intent = new Intent(this, NewMainActivity.class);
        // This flag marks the start as coming from bill payment, and finish removes this screen
        // from the back stack.
        intent.putExtra("isFromBillPayment", true);
        startActivity(intent);
        finish();
    }

    /**
     * 打开乘客评价页面
     *
     * @param orderEntry   订单信息
     * @param withdrawData withdraw 信息，可为 null
     */
    protected void openPassengerComment(final OrderEntry orderEntry, final WithdrawEntry withdrawData) {
        // orderEntry must be non-null, because its getters are called without a check.
        Intent mIntent = new Intent(this, PassengerCommentActivity.class);
        mIntent.putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.distanceTimeDetailKey);
        mIntent.putExtra("user", orderEntry.getUser());
        mIntent.putExtra("order_id", orderEntry.getId());
        mIntent.putExtra("in_blacklist", orderEntry.getIn_blacklist());
        mIntent.putExtra("isFromPaySuccessPage", true);
        mIntent.putExtra("merchant_free_ride_order", orderEntry.getMerchant_free_ride_order());
        mIntent.putExtra("free_ride_dest_lat", orderEntry.getFree_ride_dest_lat());
        mIntent.putExtra("free_ride_dest_lng", orderEntry.getFree_ride_dest_lng());
        mIntent.putExtra("position_end_lat", orderEntry.getPosition_end_lat());
        mIntent.putExtra("position_end_lng", orderEntry.getPosition_end_lng());

        if (withdrawData != null) {
            mIntent.putExtra("withdraw", withdrawData.getPayMethod());
            mIntent.putExtra("withdraw_icon_url", withdrawData.getUrl());
            mIntent.putExtra("withdraw_content", withdrawData.getContentNextPage());
        } else {
            // Without withdraw data, withdraw is still set, to 0, and the icon and content extras
            // are left out.
            mIntent.putExtra("withdraw", 0);
        }

        mIntent.putExtra("has_withdraw_compensation", orderEntry.getHas_withdraw_compensation());
        startActivity(mIntent);
        finish();
    }

    //广播接受器注册
    protected void registerPaymentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DriverConstants.payResultAction);
        // From Android 13 (TIRAMISU) the export flag can be given; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(paymentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(paymentReceiver, filter);
        }
    }

    //取消广播注册
    protected void unregisterPaymentReceiver() {
        if (paymentReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // this call must follow a matching registerPaymentReceiver.
            unregisterReceiver(paymentReceiver);
        }
    }

    //广播接受器
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            // Checking the action for null first keeps equals from being called on null.
            if (actionString != null && actionString.equals(DriverConstants.payResultAction)) {
                onPaymentBroadcast(intent);
            }
        }
    };

    /**
     * 收到支付结果广播后由子类处理
     *
     * @param intent intent
     */
    public abstract void onPaymentBroadcast(Intent intent);
}
