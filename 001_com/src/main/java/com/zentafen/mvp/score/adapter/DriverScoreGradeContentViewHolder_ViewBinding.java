/*
 * Looks up the grade content holder's container and divider in the inflated row by id when
 * created, and nulls them again on unbind.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverScoreGradeContentViewHolder_ViewBinding implements Unbinder {
    private DriverScoreGradeContentViewHolder target;

    @UiThread
    public DriverScoreGradeContentViewHolder_ViewBinding(DriverScoreGradeContentViewHolder target, View source) {
        this.target = target;

        target.mLlGrade = Utils.findRequiredViewAsType(source, R.id.ll_item_driver_score_grade, "field 'mLlGrade'", LinearLayout.class);
        // The divider is bound as a plain View, so no type check is made beyond the id lookup.
        target.mViewHorizontal = Utils.findRequiredView(source, R.id.view_horizontal, "field 'mViewHorizontal'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverScoreGradeContentViewHolder target = this.target;
        // Unbinding twice throws, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlGrade = null;
        target.mViewHorizontal = null;
    }
}
