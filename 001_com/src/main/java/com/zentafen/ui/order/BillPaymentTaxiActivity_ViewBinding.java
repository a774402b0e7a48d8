/*
 * Binds the taxi bill-payment screen's confirm button to the target's onViewClicked through a
 * debouncing listener, after the parent binding has bound the shared views on the same source.
 */
package com.zentafen.ui.order;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BillPaymentTaxiActivity_ViewBinding extends BillPaymentBaseActivity_ViewBinding {
    private BillPaymentTaxiActivity target;

    @UiThread
    public BillPaymentTaxiActivity_ViewBinding(final BillPaymentTaxiActivity target, final View source) {
        super(target, source);

        this.target = target;

        // The view is required, so a layout without btn_confirm fails when the binding is built
        // rather than when it is clicked.
        final View view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                // The clicked view is passed on so the shared handler can check its id.
                target.onViewClicked(clickedView);
            }
        });
    }

    private View confirmView;
}
