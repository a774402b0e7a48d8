/*
 * Looks up the header holder's six views in the inflated row by id when created, and nulls them
 * again on unbind, after which the holder's fields no longer refer to the row.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverScoreTopHolder_ViewBinding implements Unbinder {
    private DriverScoreTopHolder target;

    @UiThread
    public DriverScoreTopHolder_ViewBinding(DriverScoreTopHolder target, View source) {
        this.target = target;

        // Each typed lookup throws if the id is missing from the row or the view has a different
        // type, and the message names the field.
        target.mTvTotalDriverScore = Utils.findRequiredViewAsType(source, R.id.tv_total_driver_score, "field 'mTvTotalDriverScore'", TextView.class);
        target.mTvDriverScoreLevel = Utils.findRequiredViewAsType(source, R.id.tv_driver_score_level, "field 'mTvDriverScoreLevel'", TextView.class);
        target.llTopView = Utils.findRequiredViewAsType(source, R.id.ll_top_view, "field 'llTopView'", LinearLayout.class);
        target.mLlDriverScoreLevel = Utils.findRequiredViewAsType(source, R.id.ll_driver_score_level, "field 'mLlDriverScoreLevel'", LinearLayout.class);
        target.mRlItemDriverScoreTopRoot = Utils.findRequiredViewAsType(source, R.id.rl_item_driver_score_top_root, "field 'mRlItemDriverScoreTopRoot'", RelativeLayout.class);
        // The placeholder is bound as a plain View, so only the id is checked.
        target.mDrvDriverScoreNull = Utils.findRequiredView(source, R.id.drv_driver_score_null, "field 'mDrvDriverScoreNull'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverScoreTopHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTotalDriverScore = null;
        target.mTvDriverScoreLevel = null;
        target.llTopView = null;
        target.mLlDriverScoreLevel = null;
        target.mRlItemDriverScoreTopRoot = null;
        target.mDrvDriverScoreNull = null;
    }
}
