package com.zentafen.ui.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentafen.R;
import com.zentafen.ui.transformer.adapter.LoopPagerAdapter;
import com.zentafen.ui.transformer.factory.ViewHolderFactory;
import com.zentafen.ui.transformer.pager.IndicatorPageChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of swipeable pages (the action slider of an order): each item of the list becomes a page
 * made by the holder factory; the listener hears which page the driver has swiped to.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public interface PageStateChangeListener {
        void onPageSelected(int index);
    }

    private final ViewPager viewPager;
    private PageStateChangeListener pageStateChangeListener;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ConvenientBanner<T> setPages(ViewHolderFactory holderFactory, List<T> items) {
        viewPager.setAdapter(new LoopPagerAdapter<T>(holderFactory, items));
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /** Every page change, by swipe or by setCurrentItem, scrolls for this many milliseconds. */
    public ConvenientBanner<T> setScrollDuration(int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext());
            scroller.setDuration(duration);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Puts one dot per page at the bottom of the given layout (the banner itself) and keeps the
     * selected dot on the current page. Call it after setPages.
     */
    public ConvenientBanner<T> bindIndicator(RelativeLayout parent) {
        int[] dotResIds = {R.drawable.banner_dot_normal, R.drawable.banner_dot_select};
        ArrayList<ImageView> dots = new ArrayList<ImageView>();
        LinearLayout dotRow = new LinearLayout(getContext());
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == viewPager.getCurrentItem() ? dotResIds[1] : dotResIds[0]);
            dotRow.addView(dot);
            dots.add(dot);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        parent.addView(dotRow, params);
        viewPager.addOnPageChangeListener(new IndicatorPageChangeListener(dots, dotResIds));
        return this;
    }

    public ConvenientBanner<T> setPageStateChangeListener(PageStateChangeListener listener) {
        this.pageStateChangeListener = listener;
        return this;
    }
}
