/*
 * Shows the taxi bill with meter, highway, parking and bargain amounts, lets the driver choose
 * cash or online payment, and passes taps to a MeterFeePresenter. The amounts come from the
 * Options in the launching intent and are fed to the presenter in onCreate. The presenter answers
 * through the RouteView callbacks: showLoading and hideLoading select the cash or online radio,
 * showUnpaid and showPaid open or close the amount detail, and finishPage asks for confirmation.
 * After that, showNextStep moves to the cash screen and showCancel to the online payment screen.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.mvp.MvpView;
import com.zentafen.ui.order.contract.RouteContract;
import com.zentafen.ui.order.payment.MeterFeePresenter;
import com.zentafen.ui.view.WarningDialog;
import com.zentafen.utils.ToastUtils;

import java.io.Serializable;

public class BillConfirmPaymentTaxiActivity extends BillConfirmBaseActivity
        implements BillConfirmBaseActivity.PayResultListener, RouteContract.RouteView {

    private static final String TAG = "BillConfirmPaymentTaxiActivity";

    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.tv_bargain_amount_label)
    TextView tvBargainAmountLabel;
    @BindView(R.id.iv_down_icon)
    ImageView ivOpenCloseIcon;
    @BindView(R.id.ll_amount_detail_container)
    View llAmountDetailContainer;
    @BindView(R.id.tv_taxi_amount)
    TextView tvTaxiAmount;
    @BindView(R.id.tv_highway_fee)
    TextView tvHighwayFee;
    @BindView(R.id.tv_parking_fee)
    TextView tvParkingFee;

    @BindView(R.id.ll_bargain_amount_container)
    View llBargainAmountContainer;
    @BindView(R.id.tv_bargain_amount)
    TextView tvBargainAmount;

    @BindView(R.id.ll_loading_container)
    View llLoadingContainer;
    @BindView(R.id.rb_payment_cash)
    RadioButton rbPaymentCash;
    @BindView(R.id.rb_payment_online)
    RadioButton rbPaymentOnline;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Set only by readOptions; null when the intent holds no Options, in which case onCreate
     * closes the page.
     */
    private Options options;
    private RouteContract.RoutePresenter presenter;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
     */
    public static void launch(Context context, Options options) {
        Intent intent = new Intent();
        intent.setClass(context, BillConfirmPaymentTaxiActivity.class);
        intent.putExtra("bko", options);
        context.startActivity(intent);
    }

    @Override
    public void attachView(MvpView view) {
        // The cast throws ClassCastException if the attached object is not a RoutePresenter.
        presenter = (RouteContract.RoutePresenter) view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first here, and the options are read after it.
        super.onCreate(savedInstanceState);
        readOptions();
        listener = this;
        if (options != null) {
            // The presenter is created for the order id from the launch options.
            presenter = new MeterFeePresenter(this, options.orderId);
            // onFeesInput takes taxi, highway, parking in that order.
            presenter.onFeesInput(options.taxiAmount, options.highwayFee, options.parkingFee);
            initWaitHelper();
            registerPayReceiver();
        } else {
            // Without options there is no order to show, so the pay receiver is released and the
            // page finishes.
            releasePayReceiver();
            closeOrder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the wait helper and the pay receiver.
        if (presenter != null) {
            presenter.onDestroy();
        }
        finishWait();
        unregisterPayReceiver();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_bill_confirm_payment_taxi);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        // Clears the back label and sets the bill confirm title.
        backText.setText("");
        titleText.setText(R.string.bill_confirm_title);
    }

    @OnClick({R.id.ll_bill_payment_cash, R.id.ll_bill_payment_online
            , R.id.ll_amount_detail_label, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // Analytics run before the presenter acts, so the confirm event records the radio state
        // from before this click.
        onViewAdded(1, view.getId());
        switch (view.getId()) {
            case R.id.ll_bill_payment_cash:
                // The cash row goes to onTogglePay and the online row to onCancelPay.
                presenter.onTogglePay();
                break;
            case R.id.ll_bill_payment_online:
                presenter.onCancelPay();
                break;
            case R.id.ll_amount_detail_label:
                presenter.onStartClick();
                break;
            case R.id.btn_confirm:
                // The argument order here is taxi, parking, highway, which differs from onFeesInput.
                presenter.onFeesConfirm(options.taxiAmount, options.parkingFee, options.highwayFee);
                break;
            default:
        }
    }

    @Override
    public void showOrder(OrderEntry order) {
        // The total text is built from all four option amounts, including the bargain fee. Each
        // fee line is formatted with grouping.
        String totalText = sumFees(options.taxiAmount, options.bargainFee, options.highwayFee, options.parkingFee);
        tvTotalAmount.setText(totalText);
        tvTaxiAmount.setText(PhoneUtils.formatGroupedMoney(options.taxiAmount));
        tvHighwayFee.setText(PhoneUtils.formatGroupedMoney(options.highwayFee));
        tvParkingFee.setText(PhoneUtils.formatGroupedMoney(options.parkingFee));
        showBargainInfo(order, tvBargainAmountLabel, tvBargainAmount, llBargainAmountContainer);
        // Ends in the same presenter call as tapping the online row.
        presenter.onCancelPay();
    }

    @Override
    public void finishPage() {
        // Without a context no dialog is shown. Only the positive button goes on to the
        // presenter's pay step.
        if (context == null)
            return;
        View mNeverEnterView = View.inflate(context, R.layout.yc_dialog_btn_blue, null);
        new WarningDialog.Builder(context)
                .setCustomView(mNeverEnterView)
                .setTitle(R.string.bill_payment_confirm_dialog_title)
                .setMessage(R.string.bill_payment_confirm_dialog_content)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {
                                dialogInterface.dismiss();
                                presenter.onPayClick(context);
                            }
                        }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void showUnpaid() {
        // showUnpaid opens the detail with ic_down; showPaid closes it with ic_down_revert.
        llAmountDetailContainer.setVisibility(View.VISIBLE);
        ivOpenCloseIcon.setImageDrawable(
                getResources().getDrawable(R.drawable.ic_down)
        );
    }

    @Override
    public void showPaid() {
        llAmountDetailContainer.setVisibility(View.GONE);
        ivOpenCloseIcon.setImageDrawable(
                getResources().getDrawable(R.drawable.ic_down_revert)
        );
    }

    @Override
    public void showLoading() {
        // Selects cash and sets the cash button text. onViewAdded later reads these radio states.
        rbPaymentCash.setChecked(true);
        rbPaymentOnline.setChecked(false);
        btnConfirm.setText(R.string.bill_payment_way_cash);
    }


    @Override
    public void hideLoading() {
        // Selects online and sets the online button text.
        rbPaymentCash.setChecked(false);
        rbPaymentOnline.setChecked(true);
        btnConfirm.setText(R.string.bill_payment_way_online);
    }

    @Override
    public void closeOrder() {
        finish();
    }

    @Override
    public void showSettled() {
        // The overlay stays until showRouteDone or showRouteLoading hides it. The first cancels
        // the wait, the second shows a retry toast.
        llLoadingContainer.setVisibility(View.VISIBLE);
        startWait();
    }

    @Override
    public void showNextStep() {
        // The cash screen gets the order id as a string, the same summed total as showOrder, and
        // 0, then this page closes.
        String totalText = sumFees(options.taxiAmount, options.bargainFee, options.highwayFee, options.parkingFee);
        CashPaymentActivity.start(context, Long.toString(options.orderId), totalText, 0);
        finish();
    }

    @Override
    public void showCancel() {
        // Opens the online payment screen for the same order with voice alert and dialog popup on,
        // then closes this page.
        BillPaymentTaxiActivity.Options options = new BillPaymentTaxiActivity.Options()
                .setOrderId(this.options.orderId)
                .setIsVoiceAlert(true)
                .setIsDialogPopup(true);
        BillPaymentTaxiActivity.start(context, options);
        finish();
    }

    @Override
    public void showRouteLoading() {
        llLoadingContainer.setVisibility(View.GONE);
        ToastUtils.showShortOnce(context, getString(R.string.network_error_try_again));
    }

    @Override
    public void showRouteDone() {
        llLoadingContainer.setVisibility(View.GONE);
        cancelWait();
    }

    @Override
    public void onPayResult(Intent intent) {
        // Payment results go to the presenter with this page's context.
        presenter.onPaymentResult(context, intent);
    }

    @Override
    public void onCountdownEnd() {
        // Uses the launch order id.
        presenter.onOrderRemoved(context, options.orderId);
    }

    private void readOptions() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("bko");
            // Any extra that is not an Options leaves options null; a null intent closes the page.
            if (serializable != null && serializable instanceof Options) {
                this.options = (Options) serializable;
            }
        } else {
            closeOrder();
        }
    }

    @Override
    protected void onViewAdded(int type, @IdRes int id) {
        super.onViewAdded(type, id);
        // On confirm the event depends on which radio is checked; with neither checked no event is
        // sent. The detail label sends its own event.
        switch (id) {
            case R.id.btn_confirm:
                if (rbPaymentCash.isChecked())
                    PhoneUtils.sendUmengEvent(this, "Service_billing_cash_click");
                else if (rbPaymentOnline.isChecked())
                    PhoneUtils.sendUmengEvent(this, "Service_billing_online_click");
                break;
            case R.id.ll_amount_detail_label:
                PhoneUtils.sendUmengEvent(this, "Service_billing_details_click");
                break;
            default:
        }
    }

    /**
     * Serializable launch arguments read back from the "bko" extra. bargainFee is an int while the
     * other amounts are doubles, and all four feed sumFees.
     */
    public static class Options extends BaseActivity.BaseOptions {
        private static final long serialVersionUID = -7546112573629870322L;

        long orderId = 0;
        double taxiAmount = 0;
        double parkingFee = 0;
        double highwayFee = 0;
        int bargainFee = 0;

        public Options setOrderId(long orderId) {
            this.orderId = orderId;
            return this;
        }

        public Options setTaxiAmount(double taxiAmount) {
            this.taxiAmount = taxiAmount;
            return this;
        }

        public Options setParkingFee(double parkingFee) {
            this.parkingFee = parkingFee;
            return this;
        }

        public Options setHighwayFee(double highwayFee) {
            this.highwayFee = highwayFee;
            return this;
        }

        public Options setBargainFee(int bargainFee) {
            this.bargainFee = bargainFee;
            return this;
        }

    }
}
