package com.zentafen.ui.view.tablayoutcompat;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs with a line under the selected one; it scrolls sideways when the tabs are wider than
 * the view and stretches them when they are narrower. TabItem children declared in a layout
 * become tabs. Joined to a ViewPager, the tabs take the pager's page titles, a tab tap turns the
 * pager, and the pager's page selects its tab. Listeners added with addOnTabSelectedListener hear
 * a tab selected, unselected and selected again.
 */
public class TabLayout extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int INDICATOR_COLOR = 0xFFFF8200;
    /** Text size, in sp. */
    private static final int TEXT_SIZE = 14;
    /** Indicator height and tab padding, in dp. */
    private static final int INDICATOR_HEIGHT = 2;
    private static final int TAB_PADDING = 12;

    /**
     * Tab selection callbacks.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * One tab: its text, icon or custom view, and its place in the row.
     */
    public static final class Tab {
        private CharSequence text;
        private Drawable icon;
        private View customView;
        private int position = -1;
        private TabLayout parent;
        private View view;

        /**
         * The tab's position in the row, or -1 when it is in none.
         */
        public int getPosition() {
            return position;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (parent != null) {
                parent.updateTabView(this);
            }
            return this;
        }
    }

    private final List<Tab> tabs = new ArrayList<Tab>();
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<OnTabSelectedListener>();
    private Tab selectedTab;
    private final TabStrip strip;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerAdapterObserver;
    private PageListener pageListener;
    private OnTabSelectedListener pagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Tabs narrower than the view together are stretched to fill it.
        setFillViewport(true);
        strip = new TabStrip(context);
        super.addView(strip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a tab selection listener.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        return tab;
    }

    /**
     * Adds a tab at the end; the first tab added is selected.
     */
    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    private void addTab(Tab tab, boolean setSelected) {
        tab.parent = this;
        tab.position = tabs.size();
        tabs.add(tab);
        tab.view = createTabView(tab);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        strip.addView(tab.view, lp);
        updateTabView(tab);
        if (setSelected) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public void removeAllTabs() {
        for (Tab tab : tabs) {
            tab.position = -1;
            tab.parent = null;
        }
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    /**
     * Makes tab the selected one and tells the listeners; a tab selected again is reported with
     * onTabReselected.
     */
    void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            updateTabView(t);
        }
        if (tab != null) {
            strip.setIndicator(tab.position, 0f);
            scrollToTab(tab.position);
        }
        if (current != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    /**
     * Joins the tabs to viewPager: one tab per page, titled with the page title.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            if (pageListener != null) {
                viewPager.removeOnPageChangeListener(pageListener);
            }
            if (pagerAdapter != null && pagerAdapterObserver != null) {
                pagerAdapter.unregisterDataSetObserver(pagerAdapterObserver);
            }
        }
        if (pagerTabListener != null) {
            removeOnTabSelectedListener(pagerTabListener);
            pagerTabListener = null;
        }
        viewPager = pager;
        pagerAdapter = null;
        if (pager == null) {
            removeAllTabs();
            return;
        }
        if (pageListener == null) {
            pageListener = new PageListener();
        }
        pager.addOnPageChangeListener(pageListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
                    viewPager.setCurrentItem(tab.position);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            if (pagerAdapterObserver == null) {
                pagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            pagerAdapter.registerDataSetObserver(pagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        }
        // The pager's page is selected, and the listeners hear it.
        if (viewPager != null && count > 0) {
            int current = viewPager.getCurrentItem();
            selectTab(getTabAt(current < count ? current : 0));
        }
    }

    private View createTabView(final Tab tab) {
        View view;
        if (tab.customView != null) {
            view = tab.customView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            int padding = dp(TAB_PADDING);
            textView.setPadding(padding, 0, padding, 0);
            view = textView;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        return view;
    }

    void updateTabView(Tab tab) {
        if (tab.view == null) {
            return;
        }
        boolean selected = tab == selectedTab;
        tab.view.setSelected(selected);
        TextView textView = tab.view instanceof TextView ? (TextView) tab.view
                : (TextView) tab.view.findViewById(android.R.id.text1);
        if (textView != null) {
            if (tab.text != null) {
                textView.setText(tab.text);
            }
            textView.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            if (tab.icon != null && textView == tab.view) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, tab.icon, null, null);
            }
        }
    }

    private void scrollToTab(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View child = strip.getChildAt(position);
                if (child != null) {
                    smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * A TabItem from a layout becomes a tab; other children are not taken.
     */
    private void addViewInternal(View child) {
        if (!(child instanceof TabItem)) {
            throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
        }
        TabItem item = (TabItem) child;
        Tab tab = newTab();
        tab.text = item.text;
        tab.icon = item.icon;
        if (item.customLayout != 0) {
            tab.customView = LayoutInflater.from(getContext()).inflate(item.customLayout, strip, false);
        }
        addTab(tab);
    }

    @Override
    public void addView(View child) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            strip.setIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tab views, drawing the indicator under the selected tab (or between two tabs
     * while the pager is being swiped).
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private int indicatorPosition = 0;
        private float indicatorOffset = 0f;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(INDICATOR_COLOR);
        }

        void setIndicator(int position, float offset) {
            indicatorPosition = position;
            indicatorOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(indicatorPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(indicatorPosition + 1);
            if (indicatorOffset > 0f && next != null) {
                left += (next.getLeft() - left) * indicatorOffset;
                right += (next.getRight() - right) * indicatorOffset;
            }
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT), right, getHeight(), indicatorPaint);
        }
    }
}
