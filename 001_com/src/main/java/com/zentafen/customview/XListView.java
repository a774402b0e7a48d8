package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 支持下拉刷新和上拉加载更多的ListView.
 * Pulling the list down past the header's height and letting go refreshes; pulling it up past
 * the footer, tapping the footer, or (with auto load-more) scrolling to the end loads more. The
 * listener hears onRefresh and onLoadMore; the caller ends them with stopRefresh and stopLoadMore.
 * The header is the list's first header row, so item positions count it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Footer stretch, in px, past which a release loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** The header and footer follow the finger at this fraction of its way. */
    private static final float OFFSET_RADIO = 1.8f;

    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private OnScrollListener scrollListener;
    private IXListViewListener listener;

    private LinearLayout headerWrapper;
    private XListViewCircleHeader header;
    private int headerHeight;
    private boolean pullRefreshEnable = true;
    private boolean pullRefreshing = false;
    private String refreshTime;

    private XListViewFooterPro footer;
    private boolean footerAdded = false;
    private boolean pullLoadEnable = false;
    private boolean pullLoading = false;
    /** Set when the last page is in; no load starts until the footer is reset. */
    private boolean loadComplete = false;
    private boolean autoLoadMore = false;

    private int totalItemCount;

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The same callbacks under the name some screens use. */
    public interface XListViewListener extends IXListViewListener {
    }

    /** The same callbacks under the name some screens use. */
    public interface OnXListViewListener extends IXListViewListener {
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Scroll events come here first; the caller's listener is handed them on.
        super.setOnScrollListener(this);

        header = new XListViewCircleHeader(context);
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        // The wrapper's height is the part of the header that shows, plus 1 px (a ListView takes a
        // row's height 0 as unset and gives it its content's); the header keeps its own height and
        // shows from its bottom up.
        headerWrapper = new LinearLayout(context);
        headerWrapper.setGravity(Gravity.BOTTOM);
        headerWrapper.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight > 0 ? headerHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        headerWrapper.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addHeaderView(headerWrapper);

        footer = new XListViewFooterPro(context);
        footer.hideFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter, so it stays the last footer row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否启用下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        header.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable && !pullRefreshing) {
            setVisibleHeaderHeight(0);
        }
    }

    /**
     * 是否启用上拉加载: the footer shows, and taps on it load more.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            footer.hideFooter();
            footer.setOnClickListener(null);
        } else {
            pullLoading = false;
            loadComplete = false;
            footer.showFooter();
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * With auto load-more the next page loads by itself once the list is scrolled to its end;
     * load-more is turned on or off with it.
     */
    public void setAutoLoadMore(boolean enable) {
        autoLoadMore = enable;
        setPullLoadEnable(enable);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /**
     * 停止刷新: the header goes back up.
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            header.setState(0, 0);
            if (refreshTime != null) {
                header.setHearderMsg(refreshTime);
            }
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多: the footer shows its normal hint again.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footer.setState(0);
        }
    }

    /**
     * Time of the last refresh, shown in the header while it is pulled down.
     */
    public void setRefreshTime(String time) {
        refreshTime = time;
        if (!pullRefreshing) {
            header.setHearderMsg(time);
        }
    }

    /**
     * 全部加载完成: the footer folds away and no more loads start.
     */
    public void setLoadComplete() {
        loadComplete = true;
        pullLoading = false;
        footer.hideFooter();
    }

    public void setLoadFinished() {
        setLoadComplete();
    }

    /**
     * Undoes setLoadComplete: the footer shows its normal hint while load-more is on.
     */
    public void resetFooterState() {
        loadComplete = false;
        pullLoading = false;
        footer.setState(0);
        if (pullLoadEnable) {
            footer.showFooter();
        }
    }

    public void resetLoadMore() {
        resetFooterState();
    }

    public void hideFooter() {
        footer.hideFooter();
    }

    /**
     * Shows the footer, putting it back in the list if removeFooter took it out.
     */
    public void showFooter() {
        if (!footerAdded && getAdapter() != null) {
            footerAdded = true;
            addFooterView(footer);
        }
        footer.showFooter();
    }

    public void removeFooter() {
        if (footerAdded) {
            footerAdded = false;
            removeFooterView(footer);
        }
    }

    private int getVisibleHeaderHeight() {
        return headerWrapper.getLayoutParams().height - 1;
    }

    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerWrapper.getLayoutParams();
        lp.height = Math.max(height, 0) + 1;
        headerWrapper.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
        if (!pullRefreshing) {
            float rotation = getVisibleHeaderHeight() * 360f / Math.max(headerHeight, 1);
            header.setState(1, rotation);
            if (getVisibleHeaderHeight() > headerHeight) {
                header.setHearderMsg("释放更新");
            }
        }
        setSelection(0);
    }

    /**
     * Folds the header away, or back to its full height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeaderHeight();
        if (height == 0) {
            return;
        }
        if (pullRefreshing && height <= headerHeight) {
            return;
        }
        int finalHeight = pullRefreshing ? headerHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        if (!pullLoading) {
            footer.setState(height > PULL_LOAD_MORE_DELTA ? 1 : 0);
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        pullRefreshing = true;
        header.setState(2, 0);
        if (listener != null) {
            listener.onRefresh();
        } else {
            stopRefresh();
        }
    }

    private void startLoadMore() {
        if (pullLoading || loadComplete || !pullLoadEnable) {
            return;
        }
        pullLoading = true;
        footer.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean canLoadMore() {
        return pullLoadEnable && !loadComplete && footerAdded;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && pullRefreshEnable && !pullRefreshing
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == totalItemCount - 1 && canLoadMore()
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnable && !pullRefreshing && getVisibleHeaderHeight() > headerHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (canLoadMore() && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                setVisibleHeaderHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        // Auto load-more starts once the last row shows and the list has rows of its own.
        if (autoLoadMore && canLoadMore() && !pullLoading
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
