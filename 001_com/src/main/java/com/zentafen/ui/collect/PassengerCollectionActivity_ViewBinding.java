/*
 * Binds the activity's RecyclerView field for ButterKnife and releases it: the constructor looks
 * up R.id.recyclerView in source, which must be present, and assigns it; unbind nulls the field
 * again.
 */
package com.zentafen.ui.collect;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class PassengerCollectionActivity_ViewBinding implements Unbinder {
    private PassengerCollectionActivity target;

    @UiThread
    public PassengerCollectionActivity_ViewBinding(PassengerCollectionActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PassengerCollectionActivity target = this.target;
        // target is nulled on the first unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
