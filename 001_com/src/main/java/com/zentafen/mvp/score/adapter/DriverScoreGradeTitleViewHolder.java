/*
 * Shows a grade title row with its value, plus an arrow and a divider that follow the item's
 * expanded state. Tapping the row makes the adapter toggle that state.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.R;
import com.zentafen.model.DriverScoreItems;

public class DriverScoreGradeTitleViewHolder extends DriverScoreBaseViewHolder {

    @BindView(R.id.tv_item_grade_title)
    TextView mTvItemGradeTitle;
    @BindView(R.id.tv_item_grade_title_desc)
    TextView mTvItemGradeTitleDesc;
    @BindView(R.id.rl_item_grade_title)
    RelativeLayout mRlGradeTitle;
    @BindView(R.id.view_horizontal)
    View mViewHorizontal;

    DriverScoreGradeTitleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bind(final RecyclerView.Adapter adapter, @Nullable MultiItemEntity item) throws Exception {
        if (item == null)
            return;
        if (!(item instanceof DriverScoreItems)) return;
        final DriverScoreItems tmp = (DriverScoreItems) item;
        mTvItemGradeTitle.setText(tmp.getTitle());
        mTvItemGradeTitleDesc.setText(tmp.getValue());
        // setImageResource and setGone are BaseViewHolder helpers that look the views up by id.
        setImageResource(R.id.iv_item_grade_title, tmp.isExpanded() ? R.drawable.histroy_arrow_up : R.drawable.histroy_arrow_down);
        setGone(R.id.view_horizontal,!tmp.isExpanded());
        // A new listener is set on every bind, so a click acts on the item from the latest bind.
        mRlGradeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, since expanding or collapsing other rows can
                // shift it after bind.
                int pos = getAdapterPosition();
                if (tmp.isExpanded()) {
                    // The cast needs the adapter passed to bind to be a DriverScoreAdapter. A
                    // failure here happens in the click handler, outside bindEntity's catch.
                    DriverScoreAdapter adapterC = (DriverScoreAdapter) adapter;
                    adapterC.collapse(pos);
                } else {
                    DriverScoreAdapter adapterE = (DriverScoreAdapter) adapter;
                    adapterE.expand(pos);
                }
            }
        });
    }

}
