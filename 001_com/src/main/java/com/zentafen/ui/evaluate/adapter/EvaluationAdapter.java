/*
 * Renders each EvaluationInfo as one list row: the date text, a rating bar, optional content, and
 * a FlowLayout of tag views from TagViewFactory, positive tags first, then negative ones. Rows are
 * inflated with the application context and reuse views through ViewHolder, which is stored as the
 * row's tag.
 */
package com.zentafen.ui.evaluate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldanix.common.util.BaseListAdapter;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.FlowLayout;
import com.zentafen.libs.utils.GridSizeUtils;
import com.zentafen.ui.evaluate.bean.EvaluationInfo;
import com.zentafen.ui.evaluate.tag.TagViewFactory;

import java.util.List;

public class EvaluationAdapter extends BaseListAdapter<EvaluationInfo> {
    private Context context = ZentafenApplication.getInstance().getApplicationContext();
    private LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Computed once per adapter from dimension resources with a count of 3, and passed to
     * TagViewFactory for every tag view.
     */
    private int tagMargin = GridSizeUtils.getGridItemWidth(
            R.dimen.evaluation_tag_margin_horizontal_space_size,
            R.dimen.evaluation_tag_margin_left_size,
            3);
    private TagViewFactory tagFactory = new TagViewFactory(context, tagMargin);

    public EvaluationAdapter(List<EvaluationInfo> objects) {
        super(objects);
    }

    /**
     * Returning false makes every row non-clickable and non-selectable in the ListView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder as its tag, so the findViewById
        // lookups run only for newly inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_evaluation_detail_list, parent, false);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_evaluation_date);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_evaluation_level);
            holder.tagsLayout = (FlowLayout) convertView.findViewById(R.id.ll_evaluation_tags);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_evaluation_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EvaluationInfo evaluationInfo = getItem(position);

        holder.dateView.setText(evaluationInfo.comment);
        holder.ratingBar.setRating(evaluationInfo.score);
        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier item.
        if (evaluationInfo.content == null) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(evaluationInfo.content);
        }

        // Clearing first is needed because a recycled row still holds the previous item's tag
        // views.
        holder.tagsLayout.removeAllViews();
        addTags(holder.tagsLayout, evaluationInfo.positiveTags, true);
        addTags(holder.tagsLayout, evaluationInfo.negativeTags, false);

        return convertView;
    }

    private void addTags(FlowLayout parentView, String[] sourceTags, boolean positiveTags) {
        // A null array, from splitTags, adds nothing. Horizontal and vertical spacing both use the
        // vertical-space dimension.
        if (sourceTags != null) {
            parentView.setHorizontalSpacing(
                    context.getResources().getDimensionPixelSize(
                            R.dimen.evaluation_tag_margin_vertical_space_size
                    )
            );
            parentView.setVerticalSpacing(
                    context.getResources().getDimensionPixelSize(
                            R.dimen.evaluation_tag_margin_vertical_space_size
                    )
            );

            View tagView;
            for (int i = 0; i < sourceTags.length; i++) {
                tagView = tagFactory.createTagView(sourceTags[i], positiveTags);
                parentView.addView(tagView);
            }
        }
    }
}
