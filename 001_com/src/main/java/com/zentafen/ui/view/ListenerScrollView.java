/*
 * A NestedScrollView that reports each scroll change to one optional listener, passing itself with
 * the new and old offsets.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ListenerScrollView extends NestedScrollView {

    public interface ScrollListener {
        void onScrollChanged2(ListenerScrollView v, int l, int t, int oldL, int oldT);
    }

    /**
     * Holds a single listener; setting another replaces it and null stops notifications.
     */
    private ScrollListener listener = null;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first, so the listener sees the scroll already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }
}
