/*
 * Drives the driver-score list: each data item is a DriverScoreItems whose ui_type picks one of
 * five row layouts and a matching holder, and every holder fills itself through
 * DriverScoreBaseViewHolder.bind. Both onBindViewHolder overloads go through bindItem to the base
 * adapter's binding, which reaches convert and then bindEntity. A bind that throws is printed, and
 * the row keeps its old content. Data is replaced as a whole with updateData, and expand and
 * collapse are reached from the grade-title row's click handler.
 */
package com.zentafen.mvp.score.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.R;
import com.zentafen.model.DriverScoreItems;

import java.util.List;

public class DriverScoreAdapter extends BaseMultiItemQuickAdapter {
    private static final Object lock = new Object();

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Both casts assume the holder came from onCreateViewHolder below and the item is a
        // MultiItemEntity.
        bindEntity((DriverScoreBaseViewHolder) holder, (MultiItemEntity) item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this overload, and forwarding it to bindItem keeps the base adapter's
        // binding path, which ends in convert.
        bindItem((DriverScoreBaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((DriverScoreBaseViewHolder) holder, position);
    }


    public DriverScoreAdapter(List data) {
        super(data);
    }

    public void updateData(List<MultiItemEntity> mDriverScoreItems) {
        setNewData(mDriverScoreItems);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data item must be a DriverScoreItems, and its ui_type, 0 to 4, is returned
        // unchanged as the view type that onCreateViewHolder switches on.
        DriverScoreItems o = (DriverScoreItems) getData().get(position);
        int type = o.getUi_type();
        return type;
    }

    @Override
    public DriverScoreBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DriverScoreBaseViewHolder holder = null;
        View view;
        // Type 0 is the date row, 1 the grade title, 2 the grade content, 3 the image pair and 4
        // the top score header.
        switch (viewType) {
            case 0:
                view = inflateItemView(parent, R.layout.item_driver_score_date);
                holder = new DriverScoreDateViewHolder(view);
                break;
            case 1:
                view = inflateItemView(parent, R.layout.item_driver_score_grade_title);
                holder = new DriverScoreGradeTitleViewHolder(view);
                break;
            case 2:
                view = inflateItemView(parent, R.layout.item_driver_score_grade);
                holder = new DriverScoreGradeContentViewHolder(view);
                break;
            case 3:
                view = inflateItemView(parent, R.layout.item_driver_score_grade_image_all);
                holder = new DriverScoreGradeImageViewHolder(view);
                break;
            case 4:
                view = inflateItemView(parent, R.layout.item_active_value_top);
                holder = new DriverScoreTopHolder(view);
                break;
        }
        // For a view type outside 0 to 4 no case matches, and null is returned.
        return holder;
    }

    protected void bindEntity(DriverScoreBaseViewHolder holder, MultiItemEntity item) {
        try {
            holder.bind(this, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindItem(DriverScoreBaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    private View inflateItemView(@NonNull ViewGroup parent, @LayoutRes int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    @Override
    public int collapse(int pos) {
        return super.collapse(pos);
    }

    @Override
    public int expand(int pos) {
        return super.expand(pos);
    }
}
