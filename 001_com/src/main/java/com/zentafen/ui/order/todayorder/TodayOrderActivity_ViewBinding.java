/*
 * Sets TodayOrderActivity's mRecyclerView from a source view and clears it in unbind. The lookup
 * is required, so a layout without that id, or with a view that is not a RecyclerView, throws at
 * bind time.
 */
package com.zentafen.ui.order.todayorder;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class TodayOrderActivity_ViewBinding implements Unbinder {
    private TodayOrderActivity target;

    @UiThread
    public TodayOrderActivity_ViewBinding(TodayOrderActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TodayOrderActivity target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
