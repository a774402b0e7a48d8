// Stand-in for XRefreshView: a container whose content is pulled down past its header to refresh.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.listener.OnTopRefreshTime;

public class XRefreshView extends FrameLayout {

    /** XRefreshViewListener under its obfuscated name: a() is onRefresh, a(boolean) onLoadMore. */
    public interface a_2 {
        void a();

        void a(boolean isSilence);
    }

    public interface SimpleXRefreshListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    private final int touchSlop;
    private final int defaultHeaderHeight;
    private View header;
    private a_2 listener;
    private SimpleXRefreshListener simpleListener;
    private OnTopRefreshTime topRefreshTime;
    private com.andview.refreshview.b.b topRefreshTimeB;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private int pinnedTime;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private int offset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setCustomHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** Loading more is started by a pull at the bottom, which this container leaves to its content. */
    public void setPullLoadEnable(boolean enable) {
        // The flag is only stored. This class never calls onLoadMore or a(boolean), whereas the
        // library's XRefreshView shows a footer and calls onLoadMore when the content is pulled up
        // at its end.
        pullLoadEnable = enable;
    }

    /** How long the header stays in place after a refresh ends, in ms. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setXRefreshViewListener(a_2 listener) {
        this.listener = listener;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.simpleListener = listener;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        this.topRefreshTime = topRefreshTime;
    }

    public void setOnTopRefreshTime(com.andview.refreshview.b.b topRefreshTime) {
        this.topRefreshTimeB = topRefreshTime;
    }

    /** stopRefresh */
    public void e() {
        stopRefresh();
    }

    /** stopRefresh after a delay in ms */
    public void a(long delay) {
        stopRefreshDelayTime((int) delay);
    }

    public void stopRefreshDelayTime(int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, delay);
    }

    /** Ends a refresh: the header shows the finished state for the pinned time, then hides. */
    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateFinish(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    setOffset(0);
                }
            }
        }, pinnedTime);
    }

    private boolean isTop() {
        if (topRefreshTime != null) {
            return topRefreshTime.isTop();
        }
        if (topRefreshTimeB != null) {
            return topRefreshTimeB.g();
        }
        View content = getContent();
        return content == null || !content.canScrollVertically(-1);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        return header != null && header.getHeight() > 0 ? header.getHeight() : defaultHeaderHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnable && !refreshing && ev.getY() - downY > touchSlop && isTop()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
                if (header instanceof IHeaderCallBack) {
                    if (offset >= headerHeight()) {
                        ((IHeaderCallBack) header).onStateReady();
                    } else {
                        ((IHeaderCallBack) header).onStateNormal();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (offset >= headerHeight()) {
                    startRefresh();
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        setOffset(headerHeight());
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateRefreshing();
        }
        if (listener != null) {
            listener.a();
        }
        if (simpleListener != null) {
            simpleListener.onRefresh();
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        applyOffset();
        if (offset == 0 && !refreshing && header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).onStateNormal();
        }
    }

    /** The content moves down by the offset and the header sits just above it. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == header ? offset - headerHeight() : offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
