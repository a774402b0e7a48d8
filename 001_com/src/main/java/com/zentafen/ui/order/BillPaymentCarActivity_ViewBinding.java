/*
 * Wires three required views of the car bill-payment screen (back, recharge and confirm) to the
 * target's single onViewClicked handler. The parent binding runs first on the same source, and
 * this class then adds its own views. Each listener is a debouncing listener, so the library drops
 * rapid repeated taps. The bound views are held in fields alongside the target.
 */
package com.zentafen.ui.order;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BillPaymentCarActivity_ViewBinding extends BillPaymentBaseActivity_ViewBinding {
    private BillPaymentCarActivity target;

    @UiThread
    public BillPaymentCarActivity_ViewBinding(final BillPaymentCarActivity target, final View source) {
        // The base binding must bind its shared views before this subclass adds its own.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the method name is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                // All three buttons reach the same handler, which has to tell them apart by the
                // clicked view's id.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onViewClicked'");
        this.rechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    private View confirmView;

    private View rechargeView;

    private View backView;
}
