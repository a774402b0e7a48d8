/*
 * Looks up the payment-confirmation views in the given root view and stores them in the activity's
 * fields. It then attaches debounced click listeners to the confirm button, the amount-detail
 * label and the cash and online payment rows, and each listener forwards to the activity's
 * onViewClicked, which tells them apart by view id. unbind reverses this by nulling the activity's
 * fields and detaching the four listeners. The constructor runs once on the UI thread. unbind may
 * run only once after it, since a second call finds target null and throws.
 */
package com.zentafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BillConfirmPaymentTaxiActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and its null state is how unbind detects a repeated
     * call.
     */
    private BillConfirmPaymentTaxiActivity target;

    /**
     * Kept here because unbind must remove each click listener from the same view object it was
     * set on; the label and the two payment rows are not stored on the activity at all.
     */
    private View confirmButtonView;
    private View amountDetailLabelView;
    private View paymentCashView;
    private View paymentOnlineView;

    @UiThread
    public BillConfirmPaymentTaxiActivity_ViewBinding(BillConfirmPaymentTaxiActivity target, View source) {
        this.target = target;

        // Each required lookup fails, with the quoted description in its message, if the id is
        // missing from the layout or the view has a different type, so a layout change shows up at
        // bind time rather than as a later null.
        target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
        target.tvTaxiAmount = Utils.findRequiredViewAsType(source, R.id.tv_taxi_amount, "field 'tvTaxiAmount'", TextView.class);
        target.tvBargainAmount = Utils.findRequiredViewAsType(source, R.id.tv_bargain_amount, "field 'tvBargainAmount'", TextView.class);
        target.llBargainAmountContainer = Utils.findRequiredView(source, R.id.ll_bargain_amount_container, "field 'llBargainAmountContainer'");
        target.tvBargainAmountLabel = Utils.findRequiredViewAsType(source, R.id.tv_bargain_amount_label, "field 'tvBargainAmountLabel'", TextView.class);
        target.tvHighwayFee = Utils.findRequiredViewAsType(source, R.id.tv_highway_fee, "field 'tvHighwayFee'", TextView.class);
        target.tvParkingFee = Utils.findRequiredViewAsType(source, R.id.tv_parking_fee, "field 'tvParkingFee'", TextView.class);
        target.llAmountDetailContainer = Utils.findRequiredView(source, R.id.ll_amount_detail_container, "field 'llAmountDetailContainer'");
        target.ivOpenCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_open_close_icon, "field 'ivOpenCloseIcon'", ImageView.class);
        target.rbPaymentCash = Utils.findRequiredViewAsType(source, R.id.rb_bill_payment_cash, "field 'rbPaymentCash'", RadioButton.class);
        target.rbPaymentOnline = Utils.findRequiredViewAsType(source, R.id.rb_bill_payment_online, "field 'rbPaymentOnline'", RadioButton.class);
        target.llLoadingContainer = Utils.findRequiredView(source, R.id.ll_loading_container, "field 'llLoadingContainer'");

        // The confirm button is both a field and a click target, so it is found once as a plain
        // View, cast for the field, and that same instance gets the listener.
        View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        confirmButtonView = view;
        // The debouncing listener drops a rapid repeat tap, so a quick double tap on confirm
        // produces one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_amount_detail_label, "method 'onViewClicked'");
        amountDetailLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_bill_payment_cash, "method 'onViewClicked'");
        paymentCashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_bill_payment_online, "method 'onViewClicked'");
        paymentOnlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and clearing the field before anything else means any later
        // call hits the IllegalStateException instead of touching the views again.
        BillConfirmPaymentTaxiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTotalAmount = null;
        target.tvTaxiAmount = null;
        target.tvBargainAmount = null;
        target.llBargainAmountContainer = null;
        target.tvBargainAmountLabel = null;
        target.tvHighwayFee = null;
        target.tvParkingFee = null;
        target.llAmountDetailContainer = null;
        target.ivOpenCloseIcon = null;
        target.rbPaymentCash = null;
        target.rbPaymentOnline = null;
        target.llLoadingContainer = null;
        target.btnConfirm = null;

        // Setting each listener to null means the views no longer hold anonymous classes that
        // reference the activity.
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
        amountDetailLabelView.setOnClickListener(null);
        amountDetailLabelView = null;
        paymentCashView.setOnClickListener(null);
        paymentCashView = null;
        paymentOnlineView.setOnClickListener(null);
        paymentOnlineView = null;
    }
}
