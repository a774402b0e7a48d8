/*
 * Shows the title_detail text of a date row item in its date TextView.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.R;
import com.zentafen.model.DriverScoreItems;

public class DriverScoreDateViewHolder extends DriverScoreBaseViewHolder {
    @BindView(R.id.ll_item_driver_score_date)
    LinearLayout mLlItemDate;
    @BindView(R.id.tv_item_date)
    TextView mTvItemDate;

    DriverScoreDateViewHolder(View itemView) {
        super(itemView);
        // Binding here fills the annotated fields before bind can use them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, @Nullable MultiItemEntity item) throws Exception {
        // A null item, or one that is not a DriverScoreItems, leaves the text as an earlier bind
        // of this recycled holder set it.
        if (item == null)
            return;
        if (!(item instanceof DriverScoreItems)) return;
        DriverScoreItems tmp = (DriverScoreItems) item;
        mTvItemDate.setText(tmp.getTitle_detail());
    }
}
