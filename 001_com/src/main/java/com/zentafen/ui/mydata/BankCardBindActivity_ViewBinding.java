/*
 * Wires a BankCardBindActivity to the views in its inflated layout. The constructor looks up each
 * required view by id and stores it in the activity's fields. It also gives four views debouncing
 * click listeners that all forward to the activity's single onViewClicked handler. Those four
 * clickable views are kept in this binding's own fields so that unbind can detach their listeners
 * later. The constructor needs the layout to already exist under source, and unbind works once; a
 * second call throws.
 */
package com.zentafen.ui.mydata;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class BankCardBindActivity_ViewBinding implements Unbinder {
    private BankCardBindActivity target;

    /**
     * Clickable views are held here rather than read back from the activity, because the bank list
     * row has no activity field and unbind clears the activity fields before it detaches
     * listeners.
     */
    private View bankCardNumberView;
    private View confirmView;
    private View clearView;
    private View bankListView;

    @UiThread
    public BankCardBindActivity_ViewBinding(final BankCardBindActivity target, View source) {
        this.target = target;

        View view;
        target.tvBankCardOwner = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_owner, "field 'tvBankCardOwner'", TextView.class);
        target.ivBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'ivBankIcon'", ImageView.class);
        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        // The card number field is both stored as an EditText and made clickable, so one lookup
        // serves both roles; the description string names both uses so that a missing-view failure
        // points at either.
        view = Utils.findRequiredView(source, R.id.et_bank_card_number, "field 'etBankCardNumber' and method 'onViewClicked'");
        target.etBankCardNumber = Utils.castView(view, R.id.et_bank_card_number, "field 'etBankCardNumber'", EditText.class);
        bankCardNumberView = view;
        // All four listeners call the same onViewClicked, so the activity must tell the sources
        // apart by the id of the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvBankCardReminder = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_reminder, "field 'tvBankCardReminder'", TextView.class);
        target.tvBankCardReminderByBankList = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_reminder_bank_list, "field 'tvBankCardReminderByBankList'", TextView.class);
        target.llPromotionContainer = Utils.findRequiredView(source, R.id.ll_hint_item, "field 'llPromotionContainer'");
        target.tvPromotionMsg = Utils.findRequiredViewAsType(source, R.id.tv_hint_message, "field 'tvPromotionMsg'", TextView.class);
        target.tvFailMsg = Utils.findRequiredViewAsType(source, R.id.tv_fail_msg, "field 'tvFailMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'ivBtnClear' and method 'onViewClicked'");
        target.ivBtnClear = Utils.castView(view, R.id.btn_clear, "field 'ivBtnClear'", ImageView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The bank list row is only a click target, so it is neither cast nor stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.ll_bank_list, "method 'onViewClicked'");
        bankListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BankCardBindActivity target = this.target;
        // Copying target to a local and nulling the field first makes a repeated unbind fail fast
        // with IllegalStateException instead of touching already cleared fields.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.tvBankCardOwner = null;
        target.ivBankIcon = null;
        target.tvBankName = null;
        target.etBankCardNumber = null;
        target.tvBankCardReminder = null;
        target.tvBankCardReminderByBankList = null;
        target.llPromotionContainer = null;
        target.tvPromotionMsg = null;
        target.tvFailMsg = null;
        target.btnConfirm = null;
        target.ivBtnClear = null;

        // Removing the listeners stops the views from holding the anonymous listener objects,
        // which reference the activity through target.
        bankCardNumberView.setOnClickListener(null);
        bankCardNumberView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        bankListView.setOnClickListener(null);
        bankListView = null;
    }
}
