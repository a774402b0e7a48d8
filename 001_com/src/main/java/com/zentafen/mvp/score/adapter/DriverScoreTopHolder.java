/*
 * Fills the header row with the total score and level, or with a placeholder view when no score
 * value is present. Layout for old platforms is adjusted once, when the holder is built. Each bind
 * then sets visibility, the level row's top margin and the texts.
 */
package com.zentafen.mvp.score.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverScoreItems;

public class DriverScoreTopHolder extends DriverScoreBaseViewHolder {

    @BindView(R.id.tv_total_driver_score)
    TextView mTvTotalDriverScore;
    @BindView(R.id.tv_driver_score_level)
    TextView mTvDriverScoreLevel;
    @BindView(R.id.ll_top_view)
    LinearLayout llTopView;
    @BindView(R.id.ll_driver_score_level)
    LinearLayout mLlDriverScoreLevel;
    @BindView(R.id.rl_item_driver_score_top_root)
    RelativeLayout mRlItemDriverScoreTopRoot;
    @BindView(R.id.drv_driver_score_null)
    View mDrvDriverScoreNull;
    private Context context;
    private DriverScoreItems item;

    public DriverScoreTopHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        // context must be set before this call, since adjustTopLayout converts dp with it.
        adjustTopLayout();
    }

    private void adjustTopLayout() {
        RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Below KitKat, the content gets full-size params with a 35dp top margin and the root is
        // set to 230dp tall. From KitKat on, the layout's own values stand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            paramsContent.topMargin = DensityUtils.dpToPx(context, 35);
            llTopView.setLayoutParams(paramsContent);
            ViewGroup.LayoutParams layoutParamsRoot = mRlItemDriverScoreTopRoot.getLayoutParams();
            layoutParamsRoot.height = DensityUtils.dpToPx(context, 230);
            mRlItemDriverScoreTopRoot.setLayoutParams(layoutParamsRoot);
        }
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, @Nullable MultiItemEntity item) throws Exception {
        // The cast is unchecked. A null item fails at the getValue call below and another type
        // fails here, and the adapter catches both.
        this.item = (DriverScoreItems) item;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlDriverScoreLevel.getLayoutParams();
        // With no value, the level text is not set in this branch, so it keeps what an earlier
        // bind left.
        if (PhoneUtils.isAnyEmpty(this.item.getValue())) {
            mDrvDriverScoreNull.setVisibility(View.VISIBLE);
            mTvTotalDriverScore.setVisibility(View.GONE);
            lp.topMargin = DensityUtils.dpToPx(context, 6);
            mLlDriverScoreLevel.setLayoutParams(lp);
        } else {
            lp.topMargin = DensityUtils.dpToPx(context, 2);
            mLlDriverScoreLevel.setLayoutParams(lp);
            mDrvDriverScoreNull.setVisibility(View.GONE);
            mTvTotalDriverScore.setVisibility(View.VISIBLE);
            mTvDriverScoreLevel.setText(String.valueOf(this.item.getDesc_value()));
            String pointStr = this.item.getValue();
            // Only the text before the first 分 is shown: "86分" splits to ["86"] and shows 86. A
            // value without 分 is shown as is.
            if (pointStr.contains("分")) {
                String[] split = pointStr.split("分");
                String marksStr = split[0];
                mTvTotalDriverScore.setText(marksStr);
            } else {
                mTvTotalDriverScore.setText(pointStr);
            }
        }
    }
}
