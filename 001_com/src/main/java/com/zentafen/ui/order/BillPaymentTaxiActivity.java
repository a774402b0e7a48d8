/*
 * Runs the bill payment screen for a taxi order paid in cash. onCreate reads the Options passed by
 * start() under the extra key "bko", builds a CashPaymentPresenter for the order id, starts the
 * payment at once and registers a payment receiver whose broadcasts go to the presenter. The view
 * callbacks show the order total, can show a reminder dialog or speak a voice reminder depending
 * on the option flags, open the passenger comment screen, or finish the screen. The back area is
 * hidden and only the confirm button is wired, so there is no unpaid confirmation step as on the
 * car screen.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zentafen.ui.order.contract.SimpleFeeContract;
import com.zentafen.ui.order.contract.WithdrawContract;
import com.zentafen.ui.order.payment.CashPaymentPresenter;
import com.zentafen.ui.view.WebAlertDialog;

import java.io.Serializable;

public class BillPaymentTaxiActivity extends BillPaymentBaseActivity implements WithdrawContract.WithdrawView, SimpleFeeContract.SimpleFeeView {

    private final static String TAG = "BillPaymentTaxiActivity";
    private Options options;
    private SimpleFeeContract.SimpleFeePresenter presenter;

    public static void start(final Context context, final Options options) {
        final Intent intent = new Intent();
        intent.setClass(context, BillPaymentTaxiActivity.class);
        // Uses the same "bko" key that loadOptions reads.
        intent.putExtra("bko", options);
        context.startActivity(intent);
    }

    @Override
    public void attachView(final MvpView view) {
        // The MvpView is cast to the presenter type, so passing anything else throws
        // ClassCastException.
        presenter = (SimpleFeeContract.SimpleFeePresenter) view;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadOptions();
        // Without options there is no order id, so showFailed finishes the screen and the return
        // skips the presenter and receiver setup.
        if (options == null) {
            showFailed();
            return;
        }
        presenter = new CashPaymentPresenter(this, options.orderId);
        presenter.onPayClick(this.context);
        // Registered only after the presenter exists, because onPaymentBroadcast forwards straight
        // to it.
        registerPaymentReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPaymentReceiver();
        // Presenter is null when onCreate returned early.
        if (presenter != null)
            presenter.dispose();
    }

    //---------------------------------------------------------------------------------
    @Override
    public void initView() {
        titleText.setText(R.string.bill_payment_title);
        backText.setText("");
        // INVISIBLE hides the back area but keeps its space in the layout, unlike GONE.
        backLayout.setVisibility(View.INVISIBLE);
    }

    //---------------------------------------------------------------------------------
    @Override
    public void initExtras(final Bundle savedInstanceState) {
        // The taxi reminder texts and driver amount label are fixed here, and recharge is hidden
        // because cash payment does not use it.
        tvReminderTitle.setText(getString(R.string.bill_payment_reminder_title_taxi));
        tvPaymentAmountLabel.setText(R.string.bill_payment_amount_label_driver);
        btnReCharge.setVisibility(View.GONE);
        tvReminderContent.setText(R.string.bill_payment_taxi_tip_content);
    }

    @OnClick({R.id.btn_confirm})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            // Confirm is the only bound click and always returns to the main screen.
            case R.id.btn_confirm:
                goToMain();
                break;
        }
    }

    //---------------------------------------------------------------------------------
    @Override
    public void showSimpleOrder(@NonNull final OrderEntry orderEntry) {
        // The amount shown is the order's total_amount with grouped money formatting.
        tvBillAmount.setText(PhoneUtils.formatGroupedMoney(orderEntry.getTotal_amount()));
    }

    //---------------------------------------------------------------------------------
    @Override
    public void showPending() {
        // The reminder dialog appears only if the caller set isDialogPopup; its single button only
        // dismisses it.
        if (options.isDialogPopup) {
            new WebAlertDialog.Builder(context)
                    .setTitleRes(R.string.bill_payment_taxi_tip_title)
                    .setMessageRes(R.string.bill_payment_reminder_dialog_content)
                    .setPositiveButton(R.string.understand, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }


    @Override
    public void showDone() {
        // Speaks the reminder only when isVoiceAlert is set; like showPending, this relies on
        // options being non-null.
        if (options.isVoiceAlert) {
            //播报提示语言
            TtsManager.getInstance().speakImmediate(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_facepay_reminder), false, 4, 0L));
        }
    }

    @Override
    public void showSimpleDetail(final OrderEntry simpleOrderEntry) {
        bindOrderInfo(simpleOrderEntry);
    }

    @Override
    public void showFailed() {
        // Also used when options cannot be loaded, closing the screen without payment.
        finish();
    }

    private void loadOptions() {
        final Intent intent = getIntent();
        // A null intent finishes the screen here; an extra of the wrong type leaves options null
        // for onCreate to handle.
        if (intent != null) {
            final Serializable serialize = intent.getSerializableExtra("bko");
            if (serialize != null && serialize instanceof Options) {
                options = (Options) serialize;
            }
        } else showFailed();
    }

    @Override
    public void showOrder(@NonNull final OrderEntry orderEntry) {
        openPassengerComment(orderEntry, null);
    }

    @Override
    public void showWithdraw(@NonNull final OrderEntry orderEntry, final WithdrawEntry withdrawEntry) {
        openPassengerComment(orderEntry, withdrawEntry);
        // The presenter is disposed after the comment screen is opened.
        presenter.dispose();
    }

    @Override
    public void onPaymentBroadcast(final Intent intent) {
        // This activity is passed as the context together with the received intent.
        presenter.onPaymentResult(this, intent);
    }

    //---------------------------------------------------------------------------------
    public static class Options extends BaseActivity.BaseOptions {
        private static final long serialVersionUID = -5919921293592119376L;
        long orderId = 0L;
        boolean isVoiceAlert = false;
        boolean isDialogPopup = false;

        public Options setOrderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Options setIsVoiceAlert(boolean isVoiceAlert) {
            this.isVoiceAlert = isVoiceAlert;
            return this;
        }

        public Options setIsDialogPopup(boolean isDialogPopup) {
            this.isDialogPopup = isDialogPopup;
            return this;
        }
    }

}
