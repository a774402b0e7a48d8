package com.zentafen.ui.mydata;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

/**
 * Puts the common list layout's ListView into BankListActivity.lvBankList and clears it again on
 * unbind. There are no click bindings, and a second unbind throws IllegalStateException because
 * target is already null.
 */
public class BankListActivity_ViewBinding implements Unbinder {
    private BankListActivity target;

    @UiThread
    public BankListActivity_ViewBinding(BankListActivity target, View source) {
        this.target = target;

        target.lvBankList = Utils.findRequiredViewAsType(source, R.id.lv_common_list, "field 'lvBankList'", ListView.class);
    }

    @Override
    public void unbind() {
        BankListActivity target = this.target;
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.lvBankList = null;
    }
}
