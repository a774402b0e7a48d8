/*
 * Looks up the grade title holder's two texts, clickable container and divider in the inflated row
 * when created, and nulls all four again on unbind.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverScoreGradeTitleViewHolder_ViewBinding implements Unbinder {
    private DriverScoreGradeTitleViewHolder target;

    @UiThread
    public DriverScoreGradeTitleViewHolder_ViewBinding(DriverScoreGradeTitleViewHolder target, View source) {
        this.target = target;

        // Each typed lookup throws if the id is missing or the view has another type, and the
        // message names the field.
        target.mTvItemGradeTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_grade_title, "field 'mTvItemGradeTitle'", TextView.class);
        target.mTvItemGradeTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_grade_title_desc, "field 'mTvItemGradeTitleDesc'", TextView.class);
        target.mRlGradeTitle = Utils.findRequiredViewAsType(source, R.id.rl_item_grade_title, "field 'mRlGradeTitle'", RelativeLayout.class);
        // The divider is found as a plain View with no type check.
        target.mViewHorizontal = Utils.findRequiredView(source, R.id.view_horizontal, "field 'mViewHorizontal'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverScoreGradeTitleViewHolder target = this.target;
        // The first unbind clears target, so a second one throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.mTvItemGradeTitle = null;
        target.mTvItemGradeTitleDesc = null;
        target.mRlGradeTitle = null;
        target.mViewHorizontal = null;
    }
}
