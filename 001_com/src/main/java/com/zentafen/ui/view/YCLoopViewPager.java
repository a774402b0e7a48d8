/*
 * A ViewPager that loops its pages and can advance through them on a timer. setAdapter wraps the
 * caller's adapter in a LoopPagerAdapter. setCurrentItem and getCurrentItem translate between the
 * real positions callers see and the wrapper's virtual positions, while getAdapter returns the
 * unwrapped adapter. One internal listener, registered directly on the base class, converts
 * callback positions to real ones and forwards them first to userListener, then to the list kept
 * by the overridden add/remove methods. Auto-scroll is a Handler message that advances one page
 * after delayTime. Each return to the idle state schedules the next message while resumed, and
 * dragging cancels the pending one.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zentafen.R;

import java.util.ArrayList;

public class YCLoopViewPager extends ViewPager {
    /** 通过这个adapter包装好，设置给ViewPager；作用对外是得到真实的position **/
    private LoopPagerAdapter loopWrapper;
    /** target view 所配置的adapter **/
    private PagerAdapter originalAdapter;
    /** 同ViewPager也需要自己的一份listener **/
    private ArrayList<OnPageChangeListener> listeners;
    /** 通过setOnPageChangeListener()设置的listener，先于listeners回调 **/
    private OnPageChangeListener userListener;

    /** to start the auto scroll **/
    private boolean                         autoScrollEnabled = true;
    private boolean                         resumed;
    private Handler                         autoScrollHandler;
    private int                             delayTime = 3000;
    private int                             currentPosition;
    private boolean                         pendingReattach;

    //内部listener，转换为真实position后分发给外部listener
    private OnPageChangeListener            internalListener = new InternalPageChangeListener();

    public YCLoopViewPager(Context context) {
        this(context, null);
    }

    public YCLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must use super, because the overridden addOnPageChangeListener only stores listeners in
        // the local list; the internal listener has to be registered with the base ViewPager to
        // get events at all.
        super.addOnPageChangeListener(internalListener);
        if (attrs != null) {
            TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.YCLoopViewPager);
            // Read by raw index: 0 is the delay and 1 is the auto-scroll flag.
            autoScrollEnabled = ta.getBoolean(1, autoScrollEnabled);
            delayTime = ta.getInteger(0, delayTime);
            ta.recycle();
        }

        // Creates the handler when enabled but schedules nothing; scrolling starts with
        // setResume(true).
        configureAutoScroll(autoScrollEnabled, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // pendingReattach is set only by a detach, so the first attach does not register the
        // internal listener a second time.
        if(pendingReattach) {
            if(internalListener != null) {
                super.addOnPageChangeListener(internalListener);
            }
            pendingReattach = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(internalListener != null) {
            super.removeOnPageChangeListener(internalListener);
        }
        if (null != autoScrollHandler) {
            // Clears all pending auto-scroll messages. resumed keeps its value, so after
            // reattaching, scrolling resumes at the next idle state or at setResume(true).
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        pendingReattach = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // currentPosition is a real position, updated in onPageSelected.
        bundle.putInt("currentPosition", currentPosition);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            currentPosition = bundle.getInt("currentPosition");
        } else {
            super.onRestoreInstanceState(state);
        }

        // The one-argument form moves, with smooth scrolling, only when the restored page differs
        // from the current one.
        setCurrentItem(currentPosition);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        originalAdapter = adapter;
        loopWrapper = new LoopPagerAdapter(adapter);
        super.setAdapter(loopWrapper);
        // Starts at real page 0, mapped to its virtual index, without animation.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the installed wrapper, so code reading the count sees
        // only real pages.
        return originalAdapter;
    }

    /**
     * 返回包装后的循环Adapter
     */
    public LoopPagerAdapter getLoopAdapterWrapper() {
        return loopWrapper;
    }

    public void refresh() {
        if(loopWrapper != null) {
            loopWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Without a wrapper, any requested page becomes virtual 0.
        super.setCurrentItem(loopWrapper == null ? 0 : loopWrapper.toVirtualPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions, so the call does nothing when already on that page.
        if(getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    /**
     * 父view同步onResume / onPause 的回调
     * @param resumed
     */
    public void setResume(boolean resumed) {
        // Ignored when auto-scroll is disabled, which leaves resumed false, so the idle callback
        // never schedules.
        if (!autoScrollEnabled) return;
        this.resumed = resumed;
        if (resumed) {
            if (autoScrollHandler == null) {
                autoScrollHandler = new AutoScrollHandler();
            }
            // Removing first keeps a single pending message even if resume is reported twice.
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, delayTime);
        } else {
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
            }
        }
    }

    public void setmDelayTime(int mDelayTime) {
        // Reschedules at once with the new delay, whether or not resumed is set.
        if (!autoScrollEnabled) return;
        this.delayTime = mDelayTime;
        if (autoScrollHandler == null) {
            autoScrollHandler = new AutoScrollHandler();
        }
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, mDelayTime);
    }

    @Override
    public int getCurrentItem() {
        return loopWrapper == null ? 0 : loopWrapper.getRealPosition(super.getCurrentItem());
    }

    private class InternalPageChangeListener
            implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            final int real = loopWrapper == null ? 0 : loopWrapper.getRealPosition(position);
            currentPosition = real;
            if (userListener != null) {
                userListener.onPageSelected(real);
            }
            if(listeners != null) {
                for(int i = 0, z = listeners.size(); i < z; i++) {
                    OnPageChangeListener listener = listeners.get(i);
                    if(listener != null) {
                        listener.onPageSelected(real);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPx) {
            final int real = loopWrapper == null ? 0 : loopWrapper.getRealPosition(position);
            if (userListener != null) {
                userListener.onPageScrolled(real, offset, offsetPx);
            }
            if(listeners != null) {
                for(int i = 0, z = listeners.size(); i < z; i++) {
                    OnPageChangeListener listener = listeners.get(i);
                    if(listener != null) {
                        listener.onPageScrolled(real, offset, offsetPx);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (autoScrollEnabled && resumed) {
                    // No null check is needed here: the constructor sets autoScrollEnabled only
                    // just before configureAutoScroll, which creates the handler when enabled and
                    // clears both when disabled.
                    autoScrollHandler.sendEmptyMessageDelayed(0, delayTime);
                }

                // Reads the base class's virtual index, because the overridden getCurrentItem
                // returns a real one.
                int pos = YCLoopViewPager.super.getCurrentItem();
                int realCurrent = loopWrapper == null ? 0 : loopWrapper.getRealPosition(pos);
                int count = loopWrapper == null ? 0 : loopWrapper.getCount();
                // Settling on the wrapper's first or last virtual index resets to the same real
                // page through toVirtualPosition, with no animation.
                if(pos == 0 || pos == count - 1) {
                    // 最后一页拉到第一页、第一页拉到最后一页不要动画
                    setCurrentItem(realCurrent, false);
                }

                if(userListener != null) {
                    userListener.onPageScrollStateChanged(state);
                }
                if(listeners != null) {
                    for(int i = 0, z = listeners.size(); i < z; i++) {
                        OnPageChangeListener listener = listeners.get(i);
                        if(listener != null) {
                            listener.onPageScrollStateChanged(state);
                        }
                    }
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // 拖动时暂停自动滚动
                if (autoScrollEnabled) {
                    // Cancels the pending advance; the next one is scheduled when scrolling
                    // returns to idle.
                    autoScrollHandler.removeMessages(0);
                }
            }
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces rather than adds: only one listener is kept here, and it is called before those
        // in listeners.
        this.userListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if(listeners == null) {
            listeners = new ArrayList<OnPageChangeListener>();
        }
        // The same listener can be added twice and is then called once per registration; null
        // entries are skipped when dispatching.
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    public void configureAutoScroll(boolean autoScrollEnabled, int delayTime) {
        this.autoScrollEnabled = autoScrollEnabled;
        this.delayTime = delayTime;
        if (this.autoScrollEnabled) {
            if (autoScrollHandler == null) {
                autoScrollHandler = new AutoScrollHandler();
            }
        } else {
            if (autoScrollHandler != null) {
                // Disabling drops all pending messages and the handler itself.
                autoScrollHandler.removeCallbacksAndMessages(null);
                autoScrollHandler = null;
            }
        }
    }

    private class AutoScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Advances from the real position through the one-argument setCurrentItem, which
            // smooth-scrolls. When the scroll returns to idle, the next message is posted, which
            // keeps the cycle going.
            setCurrentItem(getCurrentItem() + 1);
        }
    }
}
