/*
 * Looks up the date holder's container and text views in the inflated row by id and type when
 * created, and nulls them again on unbind. A missing or mistyped view makes the lookup throw, with
 * the field name in the message.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverScoreDateViewHolder_ViewBinding implements Unbinder {
    private DriverScoreDateViewHolder target;

    @UiThread
    public DriverScoreDateViewHolder_ViewBinding(DriverScoreDateViewHolder target, View source) {
        this.target = target;

        target.mLlItemDate = Utils.findRequiredViewAsType(source, R.id.ll_item_driver_score_date, "field 'mLlItemDate'", LinearLayout.class);
        target.mTvItemDate = Utils.findRequiredViewAsType(source, R.id.tv_item_date, "field 'mTvItemDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverScoreDateViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlItemDate = null;
        target.mTvItemDate = null;
    }
}
