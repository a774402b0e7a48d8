/*
 * Binds the unbind screen's three display views into BankCardUnbindActivity's fields, and routes
 * clicks on the confirm button to onViewClicked through a debouncing listener. The button is kept
 * only in this binding, so unbind can detach its listener after clearing the activity fields.
 * Calling unbind a second time throws IllegalStateException.
 */
package com.zentafen.ui.mydata;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BankCardUnbindActivity_ViewBinding implements Unbinder {
    private BankCardUnbindActivity target;

    private View confirmView;

    @UiThread
    public BankCardUnbindActivity_ViewBinding(final BankCardUnbindActivity target, View source) {
        this.target = target;

        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        target.ivBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'ivBankIcon'", ImageView.class);
        target.tvBankCard = Utils.findRequiredViewAsType(source, R.id.tv_bank_card, "field 'tvBankCard'", TextView.class);
        // The activity only needs the confirm button's click, so the button is held here and not
        // assigned to an activity field.
        confirmView = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BankCardUnbindActivity target = this.target;
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.tvBankName = null;
        target.ivBankIcon = null;
        target.tvBankCard = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
