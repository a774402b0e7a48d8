/*
 * Adds two gestures to a RecyclerView. For load-more, a scroll listener runs checkLoadMore on each
 * downward scroll. When the list can scroll no further down, it calls the listener and sets
 * loadingMore, which blocks further calls until the observer sees new data or load-more or the
 * adapter is set again. For refresh, onTouchEvent only watches the events and compares where a
 * gesture starts and ends while the list is at its top. The load-more switch is also passed to a
 * HarvestRecyclerViewAdapter so that its footer matches.
 */
package com.zentafen.customview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * RecyclerView with optional pull-to-refresh and load-more (shown by a HarvestRecyclerViewAdapter's
 * footer). Load-more calls its listener once when
 * the list is scrolled to its last row; it is armed again when the adapter's data change or when
 * setLoadMoreEnabled is called again. Refresh calls its listener when the list, already at its top,
 * is pulled down further than the touch slop.
 */
public class HarvestRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private boolean refreshEnabled;
    private OnRefreshListener refreshListener;
    private boolean loadMoreEnabled;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private float downY = -1;
    private final int touchSlop;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loadingMore = false;
        }
    };

    public HarvestRecyclerView(Context context) {
        this(context, null);
    }

    public HarvestRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HarvestRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check. A list too short to scroll never asks for more by
                // itself.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setRefreshEnabled(boolean enabled, OnRefreshListener listener) {
        refreshEnabled = enabled;
        refreshListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled, OnLoadMoreListener listener) {
        loadMoreEnabled = enabled;
        loadMoreListener = listener;
        loadingMore = false;
        // The adapter shows its loading view while load-more is on and its end view while it is
        // off.
        if (getAdapter() instanceof HarvestRecyclerViewAdapter) {
            ((HarvestRecyclerViewAdapter) getAdapter()).setLoadingMore(enabled);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // The observer moves from the old adapter to the new one. As a result, only the shown
        // adapter's inserts and full changes re-arm load-more.
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        if (adapter instanceof HarvestRecyclerViewAdapter) {
            ((HarvestRecyclerViewAdapter) adapter).setLoadingMore(loadMoreEnabled);
        }
        loadingMore = false;
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || loadingMore) {
            return;
        }
        if (!canScrollVertically(1)) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && refreshListener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks a gesture that began with the list away from its top, and such a
                    // gesture never refreshes.
                    downY = canScrollVertically(-1) ? -1 : e.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the start and end points count. For example, with a touch slop of 24
                    // px, a press at y 100 and a release at y 130, still at the top, gives 30 >
                    // 24, so onRefresh is called.
                    if (downY >= 0 && !canScrollVertically(-1) && e.getY() - downY > touchSlop) {
                        refreshListener.onRefresh();
                    }
                    downY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        // Every event still reaches RecyclerView, so a pull also goes through its normal touch
        // handling.
        return super.onTouchEvent(e);
    }
}
