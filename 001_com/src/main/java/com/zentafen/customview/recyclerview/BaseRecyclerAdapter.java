/*
 * Lists the rows a subclass gives and, once both footer views are set, adds one footer row at
 * position getDataCount(). A data observer the adapter registers on itself keeps the footer state.
 * Each notifyDataSetChanged compares the new data count with the count seen at the previous call,
 * and an unchanged count switches the footer to its end view. The state is fixed when the change
 * is announced. onBindViewHolder then puts the chosen view into the footer row when that row is
 * bound.
 */
package com.zentafen.customview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentafen.ui.order.adapter.ClickableAdapter;

/**
 * 单一行类型的 RecyclerView 适配器：子类给出数据条数并不带 viewType 创建行，行点击经 ClickableAdapter 回调。
 * 设了底部视图后数据行之后多一行：数据有增加时显示“加载更多”，一次刷新后条数没有变化（下一页为空或失败）时显示“已到底”
 */
public abstract class BaseRecyclerAdapter extends ClickableAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -1;

    private View loadMoreFooter;
    private View loadEndFooter;
    private boolean loadEnd;
    private boolean footersReset;
    private int lastDataCount;

    public BaseRecyclerAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int count = getDataCount();
                // setFooterViews raises footersReset, so its own notifyDataSetChanged only records
                // the count. For example, with 20 rows a page that adds 20 gives 40 ≠ 20 and keeps
                // the loading view. An empty page then leaves 40 = 40 and shows the end view. Only
                // onChanged is overridden, so range notifications leave the state as it is.
                loadEnd = !footersReset && count == lastDataCount;
                footersReset = false;
                lastDataCount = count;
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract int getDataCount();

    /**
     * 设置底部的“加载更多”与“已到底”视图，从“加载更多”开始
     */
    public void setFooterViews(View loadMoreFooter, View loadEndFooter) {
        this.loadMoreFooter = loadMoreFooter;
        this.loadEndFooter = loadEndFooter;
        footersReset = true;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return loadMoreFooter != null && loadEndFooter != null;
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == getDataCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FrameLayout footer = (FrameLayout) holder.itemView;
            View content = loadEnd ? loadEndFooter : loadMoreFooter;
            // A view has one parent at a time. The content is taken off an earlier footer holder
            // before it is added here, and adding is skipped when it is already shown.
            if (footer.getChildCount() == 0 || footer.getChildAt(0) != content) {
                footer.removeAllViews();
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                footer.addView(content);
            }
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }
}
