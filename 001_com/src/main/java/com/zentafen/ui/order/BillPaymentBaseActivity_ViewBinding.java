/*
 * Finds the ten payment-screen views in the root view and stores them in the activity's fields,
 * failing at construction with the quoted description if an id is missing or has the wrong type.
 * It attaches no listeners, so unbind only nulls those fields, and the copy-row listener that
 * bindOrderInfo sets later stays on the view. A second unbind throws because target is already
 * null.
 */
package com.zentafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BillPaymentBaseActivity_ViewBinding implements Unbinder {
    private BillPaymentBaseActivity target;

    @UiThread
    public BillPaymentBaseActivity_ViewBinding(BillPaymentBaseActivity target, View source) {
        this.target = target;

        target.tvBillAmount = Utils.findRequiredViewAsType(source, R.id.tv_bill_amount, "field 'tvBillAmount'", TextView.class);
        target.tvReminderTitle = Utils.findRequiredViewAsType(source, R.id.tv_bill_payment_title, "field 'tvReminderTitle'", TextView.class);
        target.tvPaymentAmountLabel = Utils.findRequiredViewAsType(source, R.id.tv_bill_payment_amount_label, "field 'tvPaymentAmountLabel'", TextView.class);
        target.tvReminderContent = Utils.findRequiredViewAsType(source, R.id.tv_line1, "field 'tvReminderContent'", TextView.class);
        target.btnReCharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btnReCharge'", Button.class);
        // The two layout containers are bound as plain Views, since the activity only switches
        // their visibility.
        target.layoutBillPaymentDefault = Utils.findRequiredView(source, R.id.layout_bill_payment, "field 'layoutBillPaymentDefault'");
        target.layoutBillPaymentNotYopByOnPay = Utils.findRequiredView(source, R.id.layout_bill_payment_on_pay, "field 'layoutBillPaymentNotYopByOnPay'");
        target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'mTvOrder'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mLlCopy = Utils.findRequiredViewAsType(source, R.id.ll_copy, "field 'mLlCopy'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the fields makes any further unbind throw instead of running
        // again.
        BillPaymentBaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBillAmount = null;
        target.tvReminderTitle = null;
        target.tvPaymentAmountLabel = null;
        target.tvReminderContent = null;
        target.btnReCharge = null;
        target.layoutBillPaymentDefault = null;
        target.layoutBillPaymentNotYopByOnPay = null;
        target.mTvOrder = null;
        target.mTvTime = null;
        target.mLlCopy = null;
    }
}
