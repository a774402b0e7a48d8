/*
 * Keeps one FrameLayout as the footer row's view and swaps the loading or end view inside it.
 * showFooter picks the view from the loadingMore flag and runs whenever the footer views or the
 * flag change. It does nothing until onCreateViewHolder has created the container. The flag starts
 * true and is set by HarvestRecyclerView. The footer row sits at position getAdapterItemCount()
 * with its own view type. Binding skips that row because its content is put in place by
 * showFooter.
 */
package com.zentafen.customview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;

/**
 * Adapter for HarvestRecyclerView: subclasses give their rows' count, create their holder without
 * a view type and clear their data. Once footer views are set, one more row follows the data: the
 * "loading more" view while the list's load-more is on, the "no more" view when it is off.
 */
public abstract class HarvestRecyclerViewAdapter extends RecyclerViewBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Integer.MIN_VALUE keeps the footer's type apart from 0, the type every data row uses.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private View loadMoreView;
    private View loadEndView;
    private FrameLayout footerContainer;
    private boolean loadingMore = true;

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public void setFooterView(View loadMoreView, View loadEndView) {
        this.loadMoreView = loadMoreView;
        this.loadEndView = loadEndView;
        showFooter();
        // This comes after showFooter so that the item count, which now includes the footer row,
        // is read again.
        notifyDataSetChanged();
    }

    /** Called by HarvestRecyclerView when its load-more is switched on or off. */
    void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        showFooter();
    }

    private boolean hasFooter() {
        // Either view is enough for a footer row. If the view chosen for the current state is
        // null, the row is an empty container.
        return loadMoreView != null || loadEndView != null;
    }

    private void showFooter() {
        if (footerContainer == null) {
            return;
        }
        View footer = loadingMore ? loadMoreView : loadEndView;
        // Nothing is done when the chosen view is already the only child. Otherwise the container
        // is emptied and the view is taken off any other parent, since addView needs a view
        // without one.
        if (footerContainer.getChildCount() == 1 && footerContainer.getChildAt(0) == footer) {
            return;
        }
        footerContainer.removeAllViews();
        if (footer != null) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footerContainer.addView(footer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == getAdapterItemCount() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // One container serves every footer holder. A later holder takes it off the parent it
            // still has before using it as its item view.
            if (footerContainer == null) {
                footerContainer = new FrameLayout(parent.getContext());
            } else if (footerContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerContainer.getParent()).removeView(footerContainer);
            }
            footerContainer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            showFooter();
            return new RecyclerView.ViewHolder(footerContainer) {
            };
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            super.onBindViewHolder(holder, position);
        }
    }
}
