/*
 * Looks up the image holder's container by id and type when created, and nulls it again on unbind.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverScoreGradeImageViewHolder_ViewBinding implements Unbinder {
    private DriverScoreGradeImageViewHolder target;

    @UiThread
    public DriverScoreGradeImageViewHolder_ViewBinding(DriverScoreGradeImageViewHolder target, View source) {
        this.target = target;

        // A missing view with this id, or one that is not a LinearLayout, makes the lookup throw
        // with the field name in its message.
        target.mLlDriverScoreImageAll = Utils.findRequiredViewAsType(source, R.id.ll_item_driver_score_image, "field 'mLlDriverScoreImageAll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DriverScoreGradeImageViewHolder target = this.target;
        // Throws on a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlDriverScoreImageAll = null;
    }
}
