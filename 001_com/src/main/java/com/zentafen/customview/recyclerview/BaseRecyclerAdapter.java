package com.zentafen.customview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentafen.ui.order.adapter.ClickableAdapter;

/**
 * 单一行类型的 RecyclerView 适配器：子类给出数据条数并不带 viewType 创建行，行点击经 ClickableAdapter 回调
 */
public abstract class BaseRecyclerAdapter extends ClickableAdapter<RecyclerView.ViewHolder> {

    public BaseRecyclerAdapter() {
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract int getDataCount();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }
}
