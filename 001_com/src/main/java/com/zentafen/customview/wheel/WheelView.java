/*
 * Draws a wheel of text items around currentItem and turns touch into changes of that item.
 * Touches go to a WheelScroller, which reports distances through scrollingListener. doScroll adds
 * each distance to scrollingOffset. For each item passed, it moves currentItem and takes that
 * item's height back off the offset, so the offset stays a remainder that onDraw uses to shift
 * every row. When the scroller asks to justify, the wheel scrolls that remainder back, and
 * onScrollFinished clears what is left. Every position is measured in itemHeight, which init fixes
 * once from the text size.
 */
package com.zentafen.customview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zentafen.customview.wheel2.WheelScroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel of text items read from a WheelAdapter. The current item sits in the middle between two
 * lines; dragging or flinging turns the wheel, and on release it settles on the nearest item.
 * Scroll listeners hear when a turn starts and when it has settled; changing listeners hear every
 * change of the current item.
 */
public class WheelView extends View {

    /** Scroll duration of an animated setCurrentItem, in ms. */
    private static final int SCROLLING_DURATION = 400;

    /**
     * The number of rows onMeasure asks for when the parent does not fix the height.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /** Text size of the items, in sp. */
    private static final int TEXT_SIZE = 18;

    /** Vertical padding above and below each item's text, in dp. */
    private static final int ITEM_PADDING = 8;

    /**
     * ITEM_COLOR is for the other rows, VALUE_COLOR for the current one, and LINE_COLOR for the
     * two lines around it.
     */
    private static final int ITEM_COLOR = 0xFF999999;
    private static final int VALUE_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * One row's height in pixels: the font's top to bottom, plus the padding on both sides. For
     * example, a top of -40, a bottom of 10 and 16 px of padding give 50 + 32 = 82.
     */
    private int itemHeight;
    private boolean cyclic;

    private TextPaint itemPaint;
    private TextPaint valuePaint;
    private Paint linePaint;

    private WheelScroller scroller;
    /**
     * Set when a turn starts, so an end is announced only for a turn whose start was announced.
     */
    private boolean scrollingPerformed;
    /** Pixels the items are moved down from their resting place; below zero they are moved up. */
    private int scrollingOffset;

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice. A callback must not add or remove listeners, because the for-each loop would throw
     * ConcurrentModificationException.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Both paints share one size, so a row fits whichever paint draws it.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
                context.getResources().getDisplayMetrics());
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(ITEM_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(VALUE_COLOR);
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // The line is at least one pixel wide on low-density screens.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));

        Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING,
                context.getResources().getDisplayMetrics());
        itemHeight = fm.bottom - fm.top + 2 * padding;

        // scrollingListener is already set here, because field initializers run before the
        // constructor body calls init.
        scroller = new WheelScroller(context, scrollingListener);
    }

    private final WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
        @Override
        public void onScrollStarted() {
            scrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }

        @Override
        public void onScroll2(int distance) {
            doScroll(distance);
        }

        @Override
        public void onScrollFinished() {
            if (scrollingPerformed) {
                notifyScrollingListenersAboutEnd();
                scrollingPerformed = false;
            }
            // onJustify leaves up to one pixel unscrolled. Clearing the offset here snaps the rows
            // onto their resting places.
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // Doing the rest of the way back to the nearest item's resting place.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.scroll(scrollingOffset, 0);
            }
        }
    };

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // The current item is kept if the new adapter still has it. Otherwise it is reset to 0
        // without telling the changing listeners.
        if (adapter == null || currentItem >= adapter.getItemsCount()) {
            currentItem = 0;
        }
        // Layout runs again because the measured width depends on the items' text.
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // This only changes the height measured when the parent does not fix it.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored otherwise. Animated,
     * the wheel turns to the item and scroll listeners hear the turn; else the item is set at
     * once.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = adapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (cyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                // For example, with 10 items, -3 becomes 7 and 23 becomes 3.
                index %= itemCount;
            } else {
                return;
            }
        }
        // An unchanged item sends no notification and starts no turn.
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            // With 10 items, going from 1 to 8 is 7 items forward or 10 + 1 - 8 = 3 back. 3 is
            // shorter, so itemsToScroll becomes -3 and the wheel passes 0 and 9 on the way to 8.
            // During the turn doScroll changes the current item one step at a time, notifying the
            // changing listeners at each step.
            if (cyclic) {
                // The shorter way round.
                int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, SCROLLING_DURATION);
        } else {
            // The new value is already current when the listeners are called.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /**
     * Turns the wheel by itemsToScroll items (down the list when above zero) over time ms.
     */
    public void scroll(int itemsToScroll, int time) {
        // The distance the rows already stand off their resting place is added, as in onJustify,
        // so the turn ends with the rows at rest.
        int distance = itemsToScroll * itemHeight + scrollingOffset;
        scroller.scroll(distance, time);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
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

    /**
     * Moves the items by delta pixels. Each whole item passed changes the current item; past the
     * middle of an item the wheel counts the next one as current. A wheel that is not cyclic
     * stops at its first and last items.
     */
    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset += delta;
        // Worked example: itemHeight 50, 10 items, current item 5, not cyclic, offset 0 and delta
        // 130. The offset becomes 130, count 2 and pos 3. The remainder of 30 is past half an
        // item, so pos becomes 2 and count 3. Item 2 becomes current and the offset ends at 130 -
        // 150 = -20, which draws item 2 20 px above its resting place.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = adapter.getItemsCount();
        // Java's % keeps the offset's sign, so fixPos tells which way the partial item lies. Up to
        // half an item counts as none.
        int fixPos = scrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (cyclic) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // Cyclic positions wrap, so -1 becomes itemCount - 1.
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // At either end the move is cut to the first or last item, and the offset keeps the
            // surplus. For example, with current item 1 and offset 130, pos -1 gives count 1 and
            // pos 0, leaving an offset of 80 past the first item.
            if (pos < 0) {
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
        // setCurrentItem clears scrollingOffset, so the offset is saved first and the remainder is
        // worked out from the saved value afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        // A downward offset larger than the view's height is cut to between one and two heights.
        // For example, height 300 and offset 700 give 100 + 300 = 400.
        if (getHeight() > 0 && scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    private String getItemText(int index) {
        if (adapter == null) {
            return null;
        }
        int itemCount = adapter.getItemsCount();
        if (itemCount == 0) {
            return null;
        }
        // Outside the range a non-cyclic wheel has no text, and onDraw skips those rows. A cyclic
        // wheel wraps the index instead.
        if (index < 0 || index >= itemCount) {
            if (!cyclic) {
                return null;
            }
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }
        return adapter.getItem(index);
    }

    private int getMaxTextWidth() {
        if (adapter == null) {
            return 0;
        }
        int maxLength = adapter.getMaximumLength();
        // With a maximum length, the width is that many zeros: a 10 px zero and length 4 give 40
        // px. Otherwise it is the widest of at most the first 100 items, measured with the current
        // item's bold paint.
        if (maxLength > 0) {
            return (int) Math.ceil(valuePaint.measureText("0") * maxLength);
        }
        int width = 0;
        int count = Math.min(adapter.getItemsCount(), 100);
        for (int i = 0; i < count; i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                width = Math.max(width, (int) Math.ceil(valuePaint.measureText(text)));
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // One itemHeight is added to the widest text.
            width = Math.max(getMaxTextWidth() + itemHeight, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // For example, 5 visible rows of 82 px ask for 410 px.
            height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        // Lines above and below the current item.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        // The two lines are drawn even when there are no items.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        Paint.FontMetricsInt fm = itemPaint.getFontMetricsInt();
        // This moves the baseline so the text is centred on a row's centre line. With a top of -40
        // and a bottom of 10 it is 15.
        int baseline = -(fm.top + fm.bottom) / 2;
        // Rows are drawn on each side of the current one: as many as fit in half the view, plus
        // two, so rows sliding in during a turn are drawn too. For example, 410 / 82 / 2 + 2 = 4,
        // so rows -4 to 4 are drawn.
        int half = getHeight() / itemHeight / 2 + 2;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            int y = centerY + i * itemHeight + scrollingOffset;
            // Whichever row is within half an item of the centre uses the bold paint at full
            // opacity, even while the wheel is turning.
            boolean isCurrent = Math.abs(y - centerY) < itemHeight / 2;
            TextPaint paint = isCurrent ? valuePaint : itemPaint;
            // Items fade out towards the edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (float) Math.max(centerY, 1));
            // Alpha falls from 255 near the centre to about 76 at the edge. For example, with
            // centerY 205, a row 82 px away has distance 0.4 and alpha 255 × 0.72 = 183.
            paint.setAlpha(isCurrent ? 255 : (int) (255 * (1f - 0.7f * distance)));
            CharSequence shown = TextUtils.ellipsize(text, paint, getWidth(), TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), centerX, y + baseline, paint);
        }
        // Puts back the item paint's own alpha, which the loop changed.
        itemPaint.setAlpha(Color.alpha(ITEM_COLOR));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // A disabled wheel, or one without an adapter, still consumes the touch but does not
            // turn.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger moves, a scrolling parent is kept from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
