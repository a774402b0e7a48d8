/*
 * Runs the bill payment screen for a car order using face payment. onCreate reads the Options
 * passed by start() under the extra key "bko" and builds a FacePaymentPresenter for that order id.
 * It starts the payment at once, with no tap, and then registers a payment receiver whose
 * broadcasts are handed to the presenter. The ExtraFeeContract view callbacks below fill in the
 * amount, switch titles and labels between driver and passenger wording, speak a voice reminder,
 * open the passenger comment screen, or finish the screen. Leaving by the back button or the back
 * key first asks for confirmation in an unpaid dialog.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.audio.AudioSource;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.WithdrawEntry;
import com.zentafen.mvp.MvpView;
import com.zentafen.ui.order.contract.ExtraFeeContract;
import com.zentafen.ui.order.payment.FacePaymentPresenter;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;

public class BillPaymentCarActivity extends BillPaymentBaseActivity implements ExtraFeeContract.ExtraFeeView {

    /**
     * Stays null when the extra is absent or is not an Options; onCreate then finishes the screen
     * before any presenter exists.
     */
    private Options options;
    /**
     * Created in onCreate, and replaced by whatever attachView receives; null only on the path
     * where options could not be loaded.
     */
    private ExtraFeeContract.ExtraFeePresenter presenter;

    /**
     * The options are put under "bko", the same key loadOptions reads back, so Options must stay
     * Serializable.
     */
    public static void start(final Context context, final Options options) {
        final Intent intent = new Intent();
        intent.setClass(context, BillPaymentCarActivity.class);
        intent.putExtra("bko", options);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options must be loaded before the presenter is built, because the presenter needs
        // options.orderId.
        loadOptions();
        if (options == null) {
            // showPaid just finishes; returning here skips creating the presenter and registering
            // the receiver.
            showPaid();
            return;
        }
        presenter = new FacePaymentPresenter(this, options.orderId);
        // The payment request starts as soon as the screen opens.
        presenter.onPayClick(this.context);
        // Registered after the presenter exists, because onPaymentBroadcast forwards straight to
        // it.
        registerPaymentReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPaymentReceiver();
        // Presenter is null when onCreate returned early for missing options.
        if (presenter != null)
            presenter.dispose();
    }

    @Override
    public void initView() {
        // The back area is shown with an empty label; tapping it goes through the unpaid dialog,
        // not straight back.
        backLayout.setVisibility(View.VISIBLE);
        backText.setText("");
    }

    @OnClick({R.id.ll_back, R.id.btn_recharge, R.id.btn_confirm})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                showUnpaidDialog();
                break;
            case R.id.btn_recharge:
                // The analytics event is sent before the paid confirmation dialog opens, so it
                // fires even if the user then cancels.
                PhoneUtils.sendUmengEvent(BillPaymentCarActivity.this, "v37_page_collect_cash");
                showPaidDialog();
                break;
            case R.id.btn_confirm:
                goToMain();
                break;
        }
    }

    //返回键和Home键都弹出未支付确认框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the activity is not closed by default handling; any
        // other key falls through to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                showUnpaidDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //---------------------------------------------------------------------------------
    private void loadOptions() {
        // A null intent finishes the screen here; an extra of the wrong type leaves options null
        // for onCreate to handle.
        final Intent intent = getIntent();
        if (intent != null) {
            final Serializable serialize = intent.getSerializableExtra("bko");
            if (serialize != null && serialize instanceof Options) {
                options = (Options) serialize;
            }
        } else showPaid();
    }

    //---------------------------------------------------------------------------------
    @Override
    public void attachView(final MvpView view) {
        // The MvpView is cast to the presenter type, so passing anything else throws
        // ClassCastException.
        presenter = (ExtraFeeContract.ExtraFeePresenter) view;
    }

    //---------------------------------------------------------------------------------

    @Override
    public void showExtraFee(@NonNull final double fee) {
        // The fee is shown with grouped money formatting, not the raw double.
        tvBillAmount.setText(PhoneUtils.formatGroupedMoney(fee));
    }

    /**
     * Uses the driver amount label and hides the recharge button, so the paid dialog cannot be
     * reached from this state.
     */
    @Override//司机端
    public void showPending() {
        titleText.setText(R.string.bill_payment_title);
        tvReminderTitle.setText(R.string.bill_payment_reminder_title);
        tvPaymentAmountLabel.setText(R.string.bill_payment_amount_label_driver);
        btnReCharge.setVisibility(View.GONE);
        tvReminderContent.setText(R.string.bill_payment_car_default_tip_content);
    }

    /**
     * Shows the recharge button, which leads to showPaidDialog.
     */
    @Override//乘客端
    public void showDone() {
        titleText.setText(R.string.bill_payment_title_yop);
        tvReminderTitle.setText(R.string.bill_payment_reminder_title);
        tvPaymentAmountLabel.setText(R.string.bill_payment_amount_label_passenger);
        btnReCharge.setVisibility(View.VISIBLE);
        tvReminderContent.setText(R.string.bill_payment_yop_tip_content);
    }

    /**
     * Swaps the default bill layout for the not-paid layout and hides the recharge button.
     */
    @Override
    public void showFailed() {
        titleText.setText(R.string.bill_payment_title_on_pay_open);
        layoutBillPaymentDefault.setVisibility(View.GONE);
        layoutBillPaymentNotYopByOnPay.setVisibility(View.VISIBLE);
        btnReCharge.setVisibility(View.GONE);
    }

    //---------------------------------------------------------------------------------
    public void showPaidDialog() {
        // On confirm the dialog is dismissed and then presenter.onBackClick is called; cancel only
        // dismisses. This needs a non-null presenter, which exists once onCreate has loaded
        // options.
        new WebAlertDialog.Builder(context)
                .setTitleRes(R.string.bill_payment_dialog_paid_title)
                .setMessageRes(R.string.bill_payment_dialog_paid_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.onBackClick(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public void showUnpaidDialog() {
        // Confirm leaves for the main screen without waiting for any payment result; cancel keeps
        // the user on this screen.
        new WebAlertDialog.Builder(context)
                .setTitleRes(R.string.bill_payment_dialog_unpaid_title)
                .setMessageRes(R.string.bill_payment_dialog_unpaid_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goToMain();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    //---------------------------------------------------------------------------------
    public static class Options extends BaseActivity.BaseOptions {
        /**
         * A fixed serialVersionUID keeps a serialized Options readable on the receiving side.
         */
        private static final long serialVersionUID = -2262037943989324259L;
        /**
         * Defaults to 0 when setOrderId is never called, and that value is passed unchanged to the
         * presenter.
         */
        long orderId = 0L;
        boolean isVoiceAlert = false;

        /**
         * Setters return this so calls can chain, e.g. new
         * Options().setOrderId(42).setIsVoiceAlert(true).
         */
        public Options setOrderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Options setIsVoiceAlert(boolean isVoiceAlert) {
            this.isVoiceAlert = isVoiceAlert;
            return this;
        }

    }

    @Override
    public void showUnpaid() {
        // Dereferences options without a null check, so this relies on onCreate having loaded it;
        // with isVoiceAlert false nothing happens.
        if (options.isVoiceAlert) {
            //播报提示语言
            TtsManager.getInstance().speakImmediate(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_facepay_reminder), false, 4, 0L));
        }
    }

    //---------------------------------------------------------------------------------

    @Override
    public void showOrder(@NonNull final OrderEntry orderEntry) {
        // A plain order opens the comment screen with no withdraw entry.
        openPassengerComment(orderEntry, null);
    }

    @Override
    public void showWithdraw(@NonNull final OrderEntry orderEntry, final WithdrawEntry withdrawEntry) {
        openPassengerComment(orderEntry, withdrawEntry);
        // The presenter is disposed after the comment screen is opened.
        presenter.dispose();
    }

    @Override
    public void onItemUnchecked(final int index) {
        // The index is passed unchanged to ToastUtils.showShortRes.
        ToastUtils.showShortRes(this, index);
    }

    @Override
    public void showExtra(final OrderEntry orderEntry) {
        bindOrderInfo(orderEntry);
    }

    @Override
    public void showPaid() {
        // Also reached when options cannot be loaded, which closes the screen without a payment.
        finish();
    }


    @Override
    public void onPaymentBroadcast(final Intent intent) {
        // This activity is passed as the context together with the received intent.
        presenter.onPaymentResult(this, intent);
    }
}
