/*
 * A ListView with a pull-down refresh header and a pull-up or tap load-more footer. onTouchEvent
 * measures each drag from the ACTION_DOWN point. At the top of the list it shifts the list's top
 * padding and drives the header's state. At the bottom it grows the footer's bottom margin. On
 * release, a long enough drag sets refreshing and calls onRefresh, or starts a load through
 * onLoadMore; the caller ends these with stopRefresh and stopLoadMore. The view registers itself
 * as its own scroll listener to record totalItemCount, and a Scroller animates the footer margin
 * back in computeScroll.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.zentafen.R;

/**
 * 支持下拉刷新和上拉加载更多的ListView
 */
public class XListViewPro extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no touch is being tracked: onTouchEvent seeds it from the first event it sees and
     * sets it back to -1 on up or cancel.
     */
    private float lastRawY = -1;
    private Scroller scroller; // used for scroll back
    /**
     * Holds the caller's listener, because the list itself is the one registered with super; the
     * scroll callbacks below forward to it.
     */
    private OnScrollListener scrollListener; // user's scroll listener

    /**
     * Inner layout of the header, hidden when pull refresh is disabled; its height is read into
     * headerContentHeight after the first layout.
     */
    private LinearLayout headerContent;

    private XListViewCircleHeader header;
    private int headerContentHeight;

    private boolean pullRefreshEnable = true;// 是否启用下拉刷新
    private XListViewFooterPro footer;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or by re-enabling load more; while set,
     * footer drags keep the footer state and a release starts no second load.
     */
    private boolean footerLoading;

    private boolean loadMore = false; // 是否启用上拉加载

    private XListViewListener listener; // the called listener
    private boolean refreshing = false; // is refreashing.
    private boolean footerAdded = false; // 底部是否已添加

    private float touchStartY;
    private float touchStartX;

    /**
     * computeScroll sends the scroller's current Y to the header when this is 0 and to the footer
     * margin otherwise.
     */
    private int scrollTarget; // 0 refresh(header), 1 loadmore(footer)
    /**
     * Copied from onScroll; it counts header and footer rows, so the footer is on screen when
     * getLastVisiblePosition() equals totalItemCount - 1.
     */
    private int totalItemCount;
    /**
     * 头部是否显示
     */
    public boolean headerVisible = false;
    /**
     * 用于头部是否已经释放
     */
    public boolean topReleased = false;
    /**
     * 底部是否已经释放
     */
    public boolean bottomReleased = false;

    /**
     * 头部滑动的监听
     */
    public interface HeaderScrollListener extends OnScrollListener {
        public void onRefreshScroll(View footerView);
    }

    public XListViewPro(Context context) {
        super(context);
        init(context);
    }

    public XListViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListViewPro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置header的背景色
     *
     * @param resid
     */
    public void setHeaderBackground(int resid) {
        this.headerContent.setBackgroundColor(resid);
    }

    /**
     * 设置 footer 背景图
     *
     * @param resid
     */
    public void setFooterBackground(int resid) {
        this.footer.setFooterBackground(resid);
    }

    private void init(Context context) {

        scroller = new Scroller(context, new DecelerateInterpolator());
        // Goes through super because this class's setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        header = new XListViewCircleHeader(context);
        headerContent = (LinearLayout) header.findViewById(R.id.layout_header_content);
        addHeaderView(header);

        footer = new XListViewFooterPro(context);

        // Tapping the footer starts a load until setPullLoadEnable replaces or clears this
        // listener.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerContentHeight = headerContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the header are consumed without starting a load.
            }
        });
        // Starts with the header pushed off screen by a -200 top padding.
        setHeaderViewVisibility(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is the last footer view, and only add once.
        if (!footerAdded) {
            // The flag keeps repeated setAdapter calls from adding the footer twice.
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
        if (!pullRefreshEnable) {
            headerContent.setVisibility(View.GONE);
            // Hiding the header content makes the negative padding unnecessary, so padding goes
            // back to 0; setHeaderViewVisibility will not touch it while refresh is off.
            XListViewPro.this.setPadding(0, 0, 0, 0);
            headerVisible = false;
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否启用上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        loadMore = enable;
        if (!loadMore) {
            footer.setVisibility(View.GONE);
            footer.hideFooter();
            footer.setOnClickListener(null);
        } else {
            // Enabling drops any load in progress and returns the footer to state 0.
            footerLoading = false;
            footer.setVisibility(View.VISIBLE);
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
     * stop refresh, reset header view.
     */
    public void stopRefresh() {

        // Only acts while a refresh runs; the header is hidden one second later, not at once.
        if (refreshing) {
            refreshing = false;
            resetHeaderDelayed();
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        if (footerLoading) {
            footerLoading = false;
            footer.setState(0);
        }
    }

    /**
     * Only a listener that also implements HeaderScrollListener gets this call, with the list
     * itself as the argument.
     */
    private void notifyScrollListener() {
        if (scrollListener instanceof HeaderScrollListener) {
            ((HeaderScrollListener) scrollListener).onRefreshScroll(this);
        }
    }

    private void resetHeaderDelayed() {
        // After 1000 ms hides the header, resets its state to 0 and clears refreshing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setHeaderViewVisibility(false);
                header.setState(0, 0);
                refreshing = false;
            }
        }, 1000);
    }

    /**
     * Adds deltaY to the current margin; above 50 the footer shows state 1, otherwise 0. Example:
     * margin 40 plus 20 gives 60, so state 1. The margin is set even when load more is off or a
     * load is running.
     */
    private void updateFooterMargin(float deltaY) {
        int dy = footer.getBottomMargin() + (int) deltaY;
        if (loadMore && !footerLoading) {
            if (dy > 50) { // 超过阈值时松手即加载更多
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        footer.setBottomMargin(dy);
    }

    private void startFooterScrollBack() {

        // Animates the margin to 0 over 1000 ms; computeScroll applies each step, and a margin of
        // 0 or less starts nothing.
        int scrollY = footer.getBottomMargin();
        if (scrollY > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, scrollY, 0, -scrollY, 1000);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Stays in state 2 until stopLoadMore is called.
        footerLoading = true;
        footer.setState(2);
        if (listener != null)
            listener.onLoadMore();
    }

    public interface XListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        // Both flags are cleared on every event, so they are true only for the release that set
        // them, until the next event.
        topReleased = false;
        bottomReleased = false;
        // With both features off the list scrolls like a plain ListView.
        if (pullRefreshEnable == false && loadMore == false) {
            return super.onTouchEvent(ev);
        }

        // While a refresh runs, gestures are not tracked and every event goes straight to the
        // ListView.
        if (!refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = ev.getX();
                    touchStartY = ev.getY();
                    lastRawY = ev.getRawY();
                    header.setState(0, 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastRawY = -1;
                    if (getFirstVisiblePosition() == 0 && pullRefreshEnable) {// header visible part
                        if (pullRefreshEnable) {
                            // Release threshold is 300 px of downward drag since ACTION_DOWN.
                            // Example: down at y=100, up at y=450 gives 350, so a refresh starts.
                            if (ev.getY() - touchStartY > 300) {
                                refreshing = true;
                                header.setState(2, 0);
                                if (listener != null) {
                                    listener.onRefresh();
                                } else {
                                    // Without a listener the header hides itself after the delay
                                    // and refreshing is cleared.
                                    resetHeaderDelayed();
                                }
                            } else {
                                setHeaderViewVisibility(false);
                            }
                        }
                        topReleased = true;
                    } else if (getLastVisiblePosition() == totalItemCount - 1) {// footer is not hidden
                        // Uses the same 50 px threshold as updateFooterMargin, so a release in
                        // state 1 starts the load.
                        if (loadMore && !footerLoading && footer.getBottomMargin() > 50) {
                            startLoadMore();
                        }
                        bottomReleased = true;
                        startFooterScrollBack();
                        setHeaderViewVisibility(false);

                    } else {
                        setHeaderViewVisibility(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // deltaY is the whole drag since ACTION_DOWN in view coordinates; deltaByRawY
                    // is this event's move in screen coordinates, positive when the finger moves
                    // down.
                    float deltaY = ev.getY() - touchStartY;
                    float deltaByRawY = ev.getRawY() - lastRawY;
                    lastRawY = ev.getRawY();
                    // With refresh off, downward moves get plain list scrolling.
                    if (pullRefreshEnable == false && deltaByRawY > 0) {
                        return super.onTouchEvent(ev);
                    }

                    if (getFirstVisiblePosition() == 0 && pullRefreshEnable) {// header visible part
                        if ((getLastVisiblePosition() == totalItemCount - 1)) {// header and footer both visible
                            // When the whole list fits on screen, the drag must pass 400 px before
                            // the release message shows.
                            if (deltaY > 400) {
                                header.setHearderMsg("释放更新");
                                if (headerVisible == false) {
                                    XListViewPro.this.setPadding(0, 30, 0, 0);
                                    headerVisible = true;
                                }
                            }
                        } else {
                            // header visible part and footer hidden
                            if (headerVisible == false) {
                                // Reveals the header with a 55 px top padding as soon as the drag
                                // starts; the message changes after 300 px.
                                XListViewPro.this.setPadding(0, 55, 0,
                                        0);
                            }
                            if (deltaY > 300) {
                                header.setHearderMsg("释放更新");
                                headerVisible = true;
                            }
                        }
                        // The second argument grows with the drag: 300 px gives 90 and 1200 px
                        // gives 360.
                        header.setState(1, deltaY * 360 / 300 / 4);
                        notifyScrollListener();

                    } else if (getLastVisiblePosition() == totalItemCount - 1) {// footer is not hidden
                        // The footer grows only when it is already pulled out or the finger moves
                        // up. Each move adds the whole drag since ACTION_DOWN, negated and divided
                        // by 1.8, so a 90 px upward drag adds 50.
                        if ((footer.getBottomMargin() > 0 || deltaByRawY < 0)) {
                            updateFooterMargin(-deltaY / 1.8f);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
        try {
            // Any exception from the ListView is printed and the event is reported as handled.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 设置头部是否显示，false:移出屏幕 true：显示
     *
     * @param shown
     */
    private void setHeaderViewVisibility(boolean shown) {
        // Does nothing while refresh is off, so the zero padding set by setPullRefreshEnable
        // stays.
        if (pullRefreshEnable == false) return;
        if (shown) {
            XListViewPro.this.setPadding(0, 55, 0, 0);
        } else {
            XListViewPro.this.setPadding(0, -200, 0, 0);
        }
        headerVisible = shown;
    }

    @Override
    public void computeScroll() {
        // postInvalidate keeps frames coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }

            postInvalidate();
            notifyScrollListener();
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
        // send to user's listener
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    public boolean getLoadMore() {
        return loadMore;
    }

    public void setRefreshTime(String time) {
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }
}
