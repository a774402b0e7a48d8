/*
 * Collects the taxi meter, highway and parking amounts for one order and hands edits, focus
 * changes and the confirm tap to a MeterContract presenter. It then renders what the presenter
 * calls back through the MeterView methods. onCreate reads the order id and an optional message
 * from the "bko" Options extra before building the presenter, because the presenter is constructed
 * with that id. The presenter's callbacks drive the rest of the flow: showFee fills the form,
 * finishPage asks for confirmation, showMeterFees moves on to the payment screen, and showUnpaid
 * and showPaid toggle the loading overlay and the wait timer.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpView;
import com.zentafen.ui.order.contract.MeterContract;
import com.zentafen.ui.order.payment.BillPaymentPresenter;
import com.zentafen.ui.view.WarningDialog;
import com.zentafen.utils.ToastUtils;
import com.zentafen.feature.meter.OrderRules;

import java.io.Serializable;

public class BillConfirmTaxiActivity extends BillConfirmBaseActivity implements BillConfirmBaseActivity.PayResultListener, MeterContract.MeterView {

    private static final String TAG = "BillConfirmTaxiActivity";

    /**
     * Order id taken from the launch Options; it stays 0 when the intent carries no Options, and
     * it is passed both to the presenter and to the payment screen.
     */
    private long orderId;
    /**
     * Created in onCreate and replaceable through attachView; the click, text, focus, dialog and
     * payment handlers all forward to it, so it must exist before any view event arrives.
     */
    private MeterContract.MeterPresenter presenter;

    @BindView(R.id.tv_reward_order_info)
    TextView mTvRewardOrderInfo;

    /**
     * Starts this screen with the Options serialized under the "bko" key, the same key
     * readOptionsFromIntent reads back.
     */
    public static void launch(Context context, Options BKO) {
        Intent intent = new Intent();
        intent.setClass(context, BillConfirmTaxiActivity.class);
        intent.putExtra("bko", BKO);
        context.startActivity(intent);
    }

    @BindView(R.id.et_taxi_amount)
    EditText etTaxiAmount;
    @BindView(R.id.et_highway_fee)
    EditText etHighwayFee;
    @BindView(R.id.et_parking_fee)
    EditText etParkingFee;
    @BindView(R.id.tv_auto_highway_cost)
    TextView tvAutoHighwayCost;
    @BindView(R.id.ll_highway_break_line)
    View llHighwayBreakLine;
    @BindView(R.id.tv_bargain_amount)
    TextView tvBargainAmount;
    @BindView(R.id.ll_bargain_amount_container)
    View llBargainAmountContainer;
    @BindView(R.id.tv_bargain_amount_label)
    TextView tvBargainAmountLabel;
    @BindView(R.id.tv_yop_hint)
    TextView tvYopHint;
    @BindView(R.id.ll_loading_container)
    View llLoadingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built: it sets orderId, which the presenter receives as
        // a constructor argument, and it may open the launch message dialog.
        readOptionsFromIntent();
        // Registers this activity as the base class's pay result listener so that onPayResult
        // reaches the presenter.
        this.listener = this;
        presenter = new BillPaymentPresenter(this, orderId);
        // Starts the presenter's work right away; its results come back through MeterView
        // callbacks such as showFee.
        presenter.onToggleMeter();
        initWaitHelper();
    }

    @Override
    public void attachView(MvpView view) {
        presenter = (MeterContract.MeterPresenter) view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pay receiver is registered only while the screen is started, paired with the
        // unregister in onStop.
        registerPayReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishWait();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so the screen closes only through its own finish
            // calls such as hideLoading.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initParams() {
        // The layout must be set before ButterKnife.bind, which looks up each @BindView id in it.
        setContentView(R.layout.activity_bill_confirm_taxi);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * The binding attaches it to tv_auto_highway_cost and btn_confirm, and any other id falls
     * through the switch.
     */
    @OnClick({R.id.tv_auto_highway_cost, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_auto_highway_cost:
                // Fills the highway fee with the toll from NaviTollCalculator, formatted by
                // PhoneUtils; the setText then fires onValueChanged just like a typed edit.
                etHighwayFee.setText(PhoneUtils.formatAmountIfNeeded(NaviTollCalculator.settleToll()));
                break;
            case R.id.btn_confirm:
                // Sends the three raw field strings unparsed, empty ones included; any parsing is
                // left to the presenter.
                presenter.onPayRequest(context, etTaxiAmount.getText().toString(), etHighwayFee.getText().toString(), etParkingFee.getText().toString());
                break;
        }
    }

    @OnTextChanged(value = {R.id.et_taxi_amount, R.id.et_highway_fee, R.id.et_parking_fee}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onValueChanged(Editable editable) {
        // Routing goes by the focused view rather than by the edited field, so a text change made
        // while no EditText holds focus is ignored; for example, with focus on a button the method
        // returns at the instanceof check.
        View currentFocus = getCurrentFocus();
        if (currentFocus == null || !(currentFocus instanceof EditText)) return;
        EditText editText = (EditText) currentFocus;
        switch (editText.getId()) {
            case R.id.et_taxi_amount:
                // Each case passes the focused field, its id, the changed Editable and that
                // field's full text.
                presenter.onFeeTextChanged(editText, editText.getId(), editable, etTaxiAmount.getText().toString());
                break;
            case R.id.et_highway_fee:
                presenter.onFeeTextChanged(editText, editText.getId(), editable, etHighwayFee.getText().toString());
                break;
            case R.id.et_parking_fee:
                presenter.onFeeTextChanged(editText, editText.getId(), editable, etParkingFee.getText().toString());
                break;
        }
    }

    @OnFocusChange(value = {R.id.et_taxi_amount, R.id.et_highway_fee, R.id.et_parking_fee})
    public void onValueFocusChanged(View view, boolean gainFocus) {
        // The base class formatting runs first, before the cursor move and the presenter
        // notification.
        formatAmountOnFocusChange(view, gainFocus);

        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            if (gainFocus) {
                // Puts the cursor at the start of the text when the field gains focus.
                editText.setSelection(0);
            }
            presenter.onFocusChanged(editText, gainFocus);
        }
    }

    @Override
    public void showFee(final OrderEntry bill,String gpsBeeline) {

        showBargainInfo(bill, tvBargainAmountLabel, tvBargainAmount, llBargainAmountContainer);
        // Focus goes to the taxi amount field so that input starts at the meter amount.
        etTaxiAmount.requestFocus();

        showHighwayFeeHint(gpsBeeline, tvAutoHighwayCost, llHighwayBreakLine);


        if (OrderRules.shouldShowYopHint(bill)) {
            tvYopHint.setVisibility(View.VISIBLE);
        } else {
            tvYopHint.setVisibility(View.GONE);
        }

        //悬赏单
        if(OrderRules.isRewardOrder(bill)) {
            // The reward info is only made visible here and never hidden, so a non-reward bill
            // leaves the view at its layout default visibility.
            mTvRewardOrderInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示启动时传入的 message
     */
    public void applyMessage(String message) {
        // A message that PhoneUtils.isAnyEmpty reports as empty opens no dialog; Options defaults
        // message to null.
        if (PhoneUtils.isAnyEmpty(message)) {
            return;
        }

        showConfirmDialog(message);
    }

    @Override
    public void showMeterFees(double taxiAmount, double parkingFee, double highwayFee, int bargainFee) {
        // Hands the confirmed amounts to the payment screen; bargainFee is an int while the other
        // three are doubles, matching the Options setters.
        BillConfirmPaymentTaxiActivity.launch(this, new BillConfirmPaymentTaxiActivity.Options()
                .setOrderId(orderId)
                .setTaxiAmount(taxiAmount)
                .setParkingFee(parkingFee)
                .setHighwayFee(highwayFee)
                .setBargainFee(bargainFee)
        );
    }

    @Override
    public void showError(String errorMsg, int code) {
        showErrorMessage(errorMsg, code);
    }

    @Override
    public void finishPage() {
        // Without a context no dialog is built and nothing is submitted.
        if (context == null) {
            return;
        }

        View customViewWithoutIcon = View.inflate(context, R.layout.yc_dialog_btn_blue, null);

        new WarningDialog.Builder(context)
                .setCustomView(customViewWithoutIcon)
                .setTitle(R.string.bill_payment_confirm_dialog_title)
                .setMessage(R.string.bill_payment_confirm_dialog_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming dismisses the dialog first and then submits through
                        // presenter.onPayClick; cancelling only dismisses it and leaves the form
                        // editable.
                        dialogInterface.dismiss();
                        //提交费用
                        presenter.onPayClick(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showUnpaid() {
        // Shows the overlay and starts the base class wait, which showPaid cancels and onDestroy
        // finishes.
        llLoadingContainer.setVisibility(View.VISIBLE);
        startWait();
    }

    @Override
    public void showPaid() {
        llLoadingContainer.setVisibility(View.GONE);
        cancelWait();
    }

    @Override
    public void showLoading() {
        // Hides the overlay and shows a network error toast instead of a spinner.
        llLoadingContainer.setVisibility(View.GONE);
        ToastUtils.showShortOnce(context, getString(R.string.network_error_try_again));
    }

    @Override
    public void showOrder(@NonNull OrderEntry data) {
        startCommentActivity(data);
    }

    @Override
    public void hideLoading() {
        // Closes the screen; readOptionsFromIntent also calls this when there is no intent.
        finish();
    }

    /**
     * 支付回调
     *
     * @param paymentData 支付结果
     */
    @Override
    public void onPayResult(Intent paymentData) {
        // Forwards the base class's pay result Intent unchanged to the presenter.
        presenter.onPaymentResult(context, paymentData);
    }

    @Override
    public void onCountdownEnd() {
        // When the countdown ends, the presenter is told the order was removed, using the id from
        // Options.
        presenter.onOrderRemoved(context, orderId);
    }

    private void readOptionsFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable extra = intent.getSerializableExtra("bko");
            // A missing extra or one of another type leaves orderId at 0 and shows no message.
            if (extra != null && extra instanceof Options) {
                Options BKO = (Options) extra;
                this.orderId = BKO.orderId;
                applyMessage(BKO.message);
            }
        } else {
            // With no launching intent there is no order id to work with, so the screen finishes.
            hideLoading();
        }
    }

    /**
     * Serializable launch arguments carried under "bko"; each setter returns this so that calls
     * can be chained.
     */
    public static class Options extends BaseActivity.BaseOptions {
        /**
         * A fixed serialVersionUID keeps serialized Options readable across builds of this class.
         */
        private static final long serialVersionUID = 3387621191440063367L;

        long orderId = 0;
        String message = null;

        public Options setOrderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Options setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
