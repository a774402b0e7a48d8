/*
 * Draws a vertical wheel of adapter-supplied item views with the current item centred between two
 * lines, and turns it by touch or by code. Measuring and drawing both fill one private
 * LinearLayout with item views starting at index firstItem; onDraw translates that layout so
 * currentItem sits in the middle, shifted by scrollingOffset. WheelScroller reports distances
 * through onScroll2, and doScroll adds them to scrollingOffset and turns whole items of it into
 * steps of currentItem, leaving the remainder as offset. When scrolling ends the leftover offset
 * is cleared and scroll listeners hear of the end; item views that leave the visible range go to
 * WheelRecycler for reuse.
 */
package com.zentafen.customview.wheel2;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：项目视图由WheelViewAdapter提供，当前项显示在中间两条线之间。
 * Dragging or flinging turns the wheel; on release it settles on the nearest item. Item views
 * that scroll out are handed to a WheelRecycler and reused.
 */
public class WheelView extends View {

    /** 顶部和底部阴影颜色 */
    private static final int[] SHADOWS_COLORS = new int[]{0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

    /** Share of an item height (in percent, top and bottom together) that the view leaves out. */
    private static final int ITEM_OFFSET_PERCENT = 10;

    /** 左右边距 */
    private static final int PADDING = 10;

    /**
     * Default number of rows when the height is not fixed; buildViewForMeasuring also places
     * visibleItems / 2 items on each side of the current one.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /**
     * Duration in ms of the animated turn made by setCurrentItem(index, true).
     */
    private static final int SCROLLING_DURATION = 400;

    private static final int LINE_COLOR = 0xFFDDDDDD;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached pixel height of one item; 0 means not yet known, and setViewAdapter resets it so the
     * new adapter's views are measured afresh.
     */
    private int itemHeight = 0;

    private boolean drawShadows = true;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private Paint linePaint;

    private WheelScroller scroller;
    private boolean isScrollingPerformed;
    /**
     * Pixel shift of the items from their rest place, positive when they move down; doScroll folds
     * whole items of it into currentItem, so between the ends of a non-cyclic wheel it stays
     * within about half an item.
     */
    private int scrollingOffset;

    private boolean isCyclic = false;

    /** Item views from firstItem on, stacked top to bottom. */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child, which may be below 0 or past the end for blank
     * rows; drawItems uses it to find currentItem inside the layout.
     */
    private int firstItem;

    private WheelViewAdapter viewAdapter;

    /**
     * Keeps item views taken out of itemsLayout so getItemView can hand them back to the adapter
     * as convertView.
     */
    private WheelRecycler recycle = new WheelRecycler(this);

    /**
     * Listeners are called in the order they were added; adding the same one twice makes it called
     * twice.
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    /**
     * Registered with the adapter by setViewAdapter: a change keeps the cached views for reuse, an
     * invalidation drops them and resets the offset.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    /**
     * Every constructor runs this, so the scroller and line paint exist before any touch or draw.
     */
    private void initData(Context context) {
        scroller = new WheelScroller(context, scrollingListener);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // Lines one density-independent pixel thick, but never thinner than 1 px.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    private WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        @Override
        public void onScrollStarted() {
            // Marks a drag or fling in progress; onTouchEvent reads it on ACTION_UP to tell a tap
            // from a drag, and onScrollFinished reports an end only after a start.
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll2(int distance) {
            doScroll(distance);
            // Keeps the items from running further than the wheel's height past their place.
            int height = getHeight();
            if (scrollingOffset > height) {
                scrollingOffset = height;
                scroller.stop();
            } else if (scrollingOffset < -height) {
                scrollingOffset = -height;
                scroller.stop();
            }
        }

        @Override
        public void onScrollFinished() {
            if (isScrollingPerformed) {
                notifyScrollingListenersAboutEnd();
                isScrollingPerformed = false;
            }
            // Any leftover offset is dropped so the items rest exactly on currentItem.
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // Offsets of one pixel or less are not animated; a larger one is handed to the
            // scroller as a distance to move.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.scroll(scrollingOffset, 0);
            }
        }
    };

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * 设置可见项目数; the wheel's height is that many items.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // onMeasure derives the height from visibleItems, so a new count needs a new layout pass.
        requestLayout();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            // The old adapter must stop calling dataObserver, or its changes would still rebuild
            // this wheel.
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cleared so getDesiredHeight and getItemHeight take the new adapter's item height.
        itemHeight = 0;
        invalidateWheel(true);
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项. An index outside the items wraps round on a cyclic wheel and is ignored
     * otherwise; animated, the wheel turns to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no adapter or no items there is nothing to select, so the call does nothing.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        // Wrapping example with 5 items: index -7 becomes -2, then 3, and 3 % 5 stays 3; index 12
        // becomes 12 % 5 = 2.
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (isCyclic) {
                    // Steps the other way round the cycle; e.g. 10 items, from 1 to 8 directly is
                    // +7, round is 10 + 1 - 8 = 3, so the wheel turns -3 items through 0 and 9.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                // currentItem is not set here; it changes only as doScroll steps through items.
                scroll(itemsToScroll, SCROLLING_DURATION);
            } else {
                // Jumping straight to the item drops any part-item shift.
                scrollingOffset = 0;
                int old = currentItem;
                currentItem = index;
                notifyChangingListeners(old, currentItem);
                invalidate();
            }
        }
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 是否循环: a cyclic wheel goes on from its last item to its first.
     */
    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Views kept for reuse survive, but blank rows and wrapped indexes differ between the two
        // modes, so the layout is refilled on the next draw.
        invalidateWheel(false);
    }

    public boolean drawShadows() {
        return drawShadows;
    }

    /**
     * 是否绘制顶部和底部的阴影
     */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * Drops the item views; with clearCaches the recycled ones go as well and the wheel comes to
     * rest.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemRange());
        }
        invalidate();
    }

    private void initResourcesIfNecessary() {
        if (topShadow == null) {
            // Created once, from measuring or drawing; the same colours fade from the top edge
            // down and from the bottom edge up.
            topShadow = new GradientDrawable(Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        }
        if (bottomShadow == null) {
            bottomShadow = new GradientDrawable(Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
    }

    private int getDesiredHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            // Uses the measured height, as this runs during onMeasure before any layout; it also
            // fills the itemHeight cache.
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }
        // e.g. items 40 px high with 5 visible give 200 - 400 / 50 = 192 px, raised to the
        // suggested minimum if that is larger.
        int desired = itemHeight * visibleItems - itemHeight * ITEM_OFFSET_PERCENT / 50;
        return Math.max(desired, getSuggestedMinimumHeight());
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            // Cached only once a laid-out child reports its height.
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        // Not cached, so a later call can still pick up the real child height.
        return getHeight() / visibleItems;
    }

    private int calculateLayoutWidth(int widthSize, int mode) {
        initResourcesIfNecessary();
        itemsLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // First pass measures the items at their natural width so the widest one sets the wheel's
        // width outside EXACTLY mode.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // PADDING goes on both sides, matching the translate in drawItems and the width given
            // to layout.
            width += 2 * PADDING;
            width = Math.max(width, getSuggestedMinimumWidth());
            // e.g. items 120 px wide make 140 px; under AT_MOST 100 the wheel takes 100.
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        // Second pass fixes the items to the width inside the padding, so every item view spans
        // the content width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The items must be in itemsLayout before measuring, since both width and height come from
        // them.
        buildViewForMeasuring();

        int width = calculateLayoutWidth(widthSize, widthMode);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getDesiredHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only itemsLayout is laid out, in the view's own coordinates, sized from these bounds.
        layout(r - l, b - t);
    }

    private void layout(int width, int height) {
        int itemsWidth = width - 2 * PADDING;
        itemsLayout.layout(0, 0, itemsWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // Runs on every draw, so scrolling, which only changes the offset and invalidates,
            // gets the layout refilled before it is painted.
            updateView();
            drawItems(canvas);
            drawCenterRect(canvas);
        }
        if (drawShadows) {
            drawShadows(canvas);
        }
    }

    private void drawShadows(Canvas canvas) {
        initResourcesIfNecessary();
        // Each shadow covers one and a half items from its edge.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        // e.g. height 200, items 40 px, currentItem two rows below firstItem: top = 80 + (40 -
        // 200) / 2 = 0, so with no offset the layout is not shifted and that row spans 80 to 120,
        // centred on 100.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(PADDING, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    private void drawCenterRect(Canvas canvas) {
        int center = getHeight() / 2;
        // The two lines lie half an item above and below the centre, framing the row where
        // drawItems puts currentItem.
        int offset = getItemHeight() / 2;
        canvas.drawLine(0, center - offset, getWidth(), center - offset, linePaint);
        canvas.drawLine(0, center + offset, getWidth(), center + offset, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getViewAdapter() == null) {
            // A disabled wheel or one without an adapter still consumes the touch but does nothing
            // with it.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops scrolling parents from taking the gesture once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag turns the wheel to the tapped item.
                if (!isScrollingPerformed) {
                    // Rounds the distance from centre to the nearest row: with 40 px items, a tap
                    // 50 px below gives (50 + 20) / 40 = 1 item, and 15 px below gives 35 / 40 =
                    // 0, the current item.
                    int distance = (int) event.getY() - getHeight() / 2;
                    if (distance > 0) {
                        distance += getItemHeight() / 2;
                    } else {
                        distance -= getItemHeight() / 2;
                    }
                    int items = distance / getItemHeight();
                    // The index given to listeners is not wrapped, so on a cyclic wheel it can be
                    // below 0 or past the end; currentItem is not changed here.
                    if (items != 0 && isValidItemIndex(currentItem + items)) {
                        notifyClickListenersAboutClick(currentItem + items);
                    }
                }
                break;
        }
        // Every event, taps included, still goes to the scroller.
        return scroller.onTouchEvent(event);
    }

    /**
     * Moves the items by delta pixels; see the wheel package's text WheelView for the rule.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        if (itemHeight == 0) {
            return;
        }
        // Example, 10 items, not cyclic, 40 px items, offset 90, currentItem 5: count 2, pos 3,
        // fixPos 10 is at most 20 so it becomes 0; currentItem becomes 3 and the offset 90 - 80 =
        // 10.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % itemHeight;
        // A remainder up to half an item stays as offset; a larger one counts as one more item in
        // its direction, leaving a negative remainder.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            if (pos < 0) {
                // At the ends the step stops at the first or last item and the uncounted distance
                // stays in scrollingOffset, where onScroll2 caps it at the wheel's height.
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // Saved because setCurrentItem resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        // Folds an offset beyond one wheel height back; e.g. height 200, offset 450 becomes 450 %
        // 200 + 200 = 250.
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * 滚动 itemsToScroll 项 (down the list when above zero) over time ms.
     */
    public void scroll(int itemsToScroll, int time) {
        // The current part-item offset is added to the whole-item distance.
        int distance = itemsToScroll * getItemHeight() + scrollingOffset;
        scroller.scroll(distance, time);
    }

    /**
     * The items that must be shown now: those from the middle out to both edges, plus the ones the
     * scrolling offset brings in.
     */
    private ItemRange getItemsRange() {
        // Null while the item height is still 0; rebuildItems then only recycles.
        if (getItemHeight() == 0) {
            return null;
        }
        int first = currentItem;
        int count = 1;
        // Adds one row above and below until the rows cover the height; e.g. 200 px high with 40
        // px items: count goes 1, 3, 5 and first ends at currentItem - 2.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;
        }
        // While shifted, one more row comes in on the uncovered side, above when the offset is
        // positive, plus one per whole item of offset.
        if (scrollingOffset != 0) {
            if (scrollingOffset > 0) {
                first--;
            }
            count++;
            int emptyItems = scrollingOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemRange(first, count);
    }

    /**
     * Brings the item views in line with getItemsRange, reusing views that scrolled out.
     * @return whether the items changed
     */
    private boolean rebuildItems() {
        boolean updated;
        ItemRange range = getItemsRange();
        if (itemsLayout != null) {
            // The recycler's result becomes the index of the first view left in the layout.
            int first = recycle.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            // On first use the layout is created empty and counts as changed.
            createItemsLayout();
            updated = true;
        }
        if (range == null) {
            return updated;
        }
        if (!updated) {
            // Also changed when the kept views differ from the range in start or count.
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }
        // If the kept views start inside the range, missing items are added above them one by one;
        // otherwise filling restarts at range.getFirst().
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        int first = firstItem;
        // Starts at the current child count, so only the shortfall is appended below.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            // An item giving no view while the layout is still empty moves the first index on by
            // one, keeping firstItem matched to the first child.
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    private void updateView() {
        if (rebuildItems()) {
            // Changed rows are re-measured at the current width and laid out again, since the new
            // views have not been through layout.
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layout(getWidth(), getHeight());
        }
    }

    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Puts the visible items in the layout, so the widest of them sets the wheel's width.
     */
    private void buildViewForMeasuring() {
        if (itemsLayout != null) {
            recycle.recycleItems(itemsLayout, firstItem, new ItemRange());
        } else {
            createItemsLayout();
        }
        int addItems = visibleItems / 2;
        // Adds from the bottom up, each at the top, so firstItem ends at the lowest index added;
        // e.g. 5 visible, current 7: items 9 down to 5.
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }
            return true;
        }
        return false;
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            // Rows outside a non-cyclic list still get a blank view, so each row keeps one child
            // and currentItem stays centred.
            return viewAdapter.getEmptyItemView(recycle.getEmptyItem(), itemsLayout);
        }
        // Wraps indexes on a cyclic wheel; e.g. 5 items, -1 becomes 4, and 7 becomes 7 % 5 = 2.
        while (index < 0) {
            index = count + index;
        }
        index %= count;
        return viewAdapter.getItemView(index, recycle.getItem(), itemsLayout);
    }

    /**
     * 停止滚动
     */
    public void stopScrolling() {
        scroller.stop();
    }
}
