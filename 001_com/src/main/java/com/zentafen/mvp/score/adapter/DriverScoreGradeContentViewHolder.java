/*
 * Rebuilds one score-grade row of a RecyclerView from a DriverScoreItems entry, adding one child
 * view per sub-item to a LinearLayout container. The constructor records the container's inflated
 * layout params and orientation, and bind restores them before anything else, since an earlier
 * bind on this recycled holder may have replaced them. Sub-items with ui_type 2 become title rows
 * with optional detail and time text. Sub-items with ui_type 3 become title/value rows and also
 * re-place the horizontal divider below the container. Sub-items of other types or classes are
 * skipped.
 */
package com.zentafen.mvp.score.adapter;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.DriverScoreItems;

import java.util.List;

public class DriverScoreGradeContentViewHolder extends DriverScoreBaseViewHolder {

    @BindView(R.id.ll_item_driver_score_grade)
    LinearLayout mLlGrade;
    @BindView(R.id.view_horizontal)
    View mViewHorizontal;
    private View itemView;
    /**
     * True once a ui_type 2 row has been added in the current bind, so a ui_type 3 row only sees
     * title rows that came before it in the list.
     */
    private boolean hasTitleRow=false;
    private ViewGroup.LayoutParams mGradeParams;
    private int mGradeOrientation;

    DriverScoreGradeContentViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
        ButterKnife.bind(this, itemView);
        // Kept so each bind can undo the vertical orientation and new params that the no-line
        // branch may set.
        mGradeParams = mLlGrade.getLayoutParams();
        mGradeOrientation = mLlGrade.getOrientation();
    }


    @Override
    public void bind(RecyclerView.Adapter adapter, @Nullable MultiItemEntity item) throws Exception {
        if (item == null )return;
        if(! (item instanceof DriverScoreItems))return;
        // Recycled holders still hold the previous item's rows, so the children are cleared before
        // new ones are added.
        if(mLlGrade!=null) mLlGrade.removeAllViews();
        hasTitleRow=false;
        if (mGradeParams != null) mLlGrade.setLayoutParams(mGradeParams);
        mLlGrade.setOrientation(mGradeOrientation);
        DriverScoreItems tmp = (DriverScoreItems) item;
        List<MultiItemEntity> subItem = tmp.getSub_items();
        for (int i = 0; i < subItem.size(); i++) {
            MultiItemEntity multiItem=subItem.get(i);
            if(! (multiItem instanceof DriverScoreItems))continue;
            DriverScoreItems sub = (DriverScoreItems) subItem.get(i);
            if (sub.getUi_type() == 2){
                hasTitleRow=true;
                View fiveItemLayout = inflateItemView(mLlGrade, R.layout.item_driver_score_grade_content_title);
                TextView tvContentTitle = (TextView) fiveItemLayout.findViewById(R.id.tv_item_grade_content_title);
                TextView tvContentTitleDetail = (TextView) fiveItemLayout.findViewById(R.id.tv_item_grade_content_detail);
                TextView tvContentTitleTime = (TextView) fiveItemLayout.findViewById(R.id.tv_item_grade_content_time);

                // An empty title keeps the layout's default text, while an empty detail or time is
                // hidden. Each row is freshly inflated, so GONE never carries over to a later
                // bind.
                if (!PhoneUtils.isAnyEmpty(sub.getTitle()))
                    tvContentTitle.setText(sub.getTitle());
                if (!PhoneUtils.isAnyEmpty(sub.getDesc_title()))
                    tvContentTitleDetail.setText(sub.getDesc_title());
                else tvContentTitleDetail.setVisibility(View.GONE);
                if (!PhoneUtils.isAnyEmpty(sub.getValue()))
                    tvContentTitleTime.setText(sub.getValue());
                else tvContentTitleTime.setVisibility(View.GONE);
                mLlGrade.addView(fiveItemLayout);
                continue;
            }
            if (sub.getUi_type() == 3) {
                View fiveItemLayout = inflateItemView(mLlGrade, R.layout.item_driver_score_grade_content);
                TextView tvTitle = (TextView) fiveItemLayout.findViewById(R.id.tv_item_grade_content);
                TextView tvDesc = (TextView) fiveItemLayout.findViewById(R.id.tv_item_grade_content_desc);
                if (!PhoneUtils.isAnyEmpty(sub.getTitle()))
                    tvTitle.setText(sub.getTitle());
                if (!PhoneUtils.isAnyEmpty(sub.getValue()))
                    tvDesc.setText(sub.getValue());
                mLlGrade.addView(fiveItemLayout);
                // This divider setup runs again for every ui_type 3 row, so the last such row
                // decides the final state. Only hasTitleRow can differ between runs.
                Resources resources = itemView.getContext().getResources();
               // Example: with the line shown, the divider is 0.5dp tall, inset 12dp from the left
               // and 13dp below the container.
               if (tmp.is_show_line()) {
                    mViewHorizontal.setVisibility(View.VISIBLE);
                    if (resources != null) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                resources.getDimensionPixelSize(R.dimen.dp_0_5));
                        lp.addRule(RelativeLayout.BELOW, R.id.ll_item_driver_score_grade);
                        lp.setMargins(resources.getDimensionPixelSize(R.dimen.dp_12), resources.getDimensionPixelSize(R.dimen.dp_13), 0, 0);
                        mViewHorizontal.setLayoutParams(lp);
                    }
                } else {
                    // Without the line, the divider gets a 29dp top margin and is set INVISIBLE
                    // rather than GONE. It still takes up space and leaves a gap under the
                    // container.
                    if (resources != null) {
                        mViewHorizontal.setVisibility(View.VISIBLE);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                resources.getDimensionPixelSize(R.dimen.dp_0_5));
                        lp.addRule(RelativeLayout.BELOW, R.id.ll_item_driver_score_grade);
                        lp.setMargins(resources.getDimensionPixelSize(R.dimen.dp_12), resources.getDimensionPixelSize(R.dimen.dp_29), 0, 0);
                        mViewHorizontal.setLayoutParams(lp);
                        mViewHorizontal.setVisibility(View.INVISIBLE);
                        // With no earlier title row, the container is made vertical, with
                        // wrap-content height and a 5dp top margin. These new params replace the
                        // originals until the next bind restores mGradeParams.
                        if (!hasTitleRow){
                            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp2.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_5), 0, 0);
                            mLlGrade.setLayoutParams(lp2);
                            mLlGrade.setOrientation(LinearLayout.VERTICAL);
                        }
                    }
                }
            }
        }
    }

    /**
     * With attachToRoot false, the row gets layout params built for the container without being
     * added to it, and bind adds it with addView itself.
     */
    private View inflateItemView(@NonNull ViewGroup parent, @LayoutRes int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

}
