/*
 * Fills and clears the three TextView fields of TodayOrderHeaderView. The constructor looks each
 * one up by id in the source view and fails if it is missing or of the wrong type. unbind nulls
 * those fields and its own target reference.
 */
package com.zentafen.ui.order.todayorder.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class TodayOrderHeaderView_ViewBinding implements Unbinder{
    private TodayOrderHeaderView target;

    @UiThread
    public TodayOrderHeaderView_ViewBinding(TodayOrderHeaderView target, View source) {
        this.target = target;

        target.tvTodayOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_today_order_num,"field 'tvTodayOrderNum'", TextView.class);
        target.tvTodayOrderIncome = Utils.findRequiredViewAsType(source, R.id.tv_today_order_income,"field 'tvTodayOrderIncome'",TextView.class);
        target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'tvEmptyHint'",TextView. class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TodayOrderHeaderView target = this.target;
        // A second unbind call throws, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTodayOrderNum = null;
        target.tvTodayOrderIncome = null;
        target.tvEmptyHint = null;
    }
}
