/*
 * Common base for every driver-score row holder: the adapter calls bind with itself and the row's
 * item, and any exception bind throws is caught and printed by the adapter.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class DriverScoreBaseViewHolder extends BaseViewHolder {
    public DriverScoreBaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(RecyclerView.Adapter adapter, @Nullable MultiItemEntity item) throws Exception;
}
