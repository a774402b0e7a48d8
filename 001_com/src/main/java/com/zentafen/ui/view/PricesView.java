/*
 * Draws the strings side by side in slots of width/maxVisibleItems each, placed around the
 * horizontal centre by their distance from selectedIndex plus the current drag offset. While the
 * finger moves, touch events update dragOffset. On release, the offset is rounded to whole slots,
 * added to selectedIndex, clamped to the list, and then cleared. The listener hears onScrollStart
 * on the first move and onItemSelected on release, and only when a move happened. The setters just
 * store their value and redraw.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal wheel of price texts. The item in the middle is the selected one; dragging moves
 * the wheel and letting go snaps it to the nearest item. The recommended item is marked below its
 * text. Styles: text location 1 draws the text above the middle line, lined type 1 draws a line
 * under the items, mark type 1 marks the recommended item with a dot.
 */
public class PricesView extends View {

    public interface OnWheelItemSelectedListener {
        void onScrollStart(PricesView wheelView, int position);

        void onItemSelected(PricesView wheelView, int position);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    /**
     * -1 means no recommended item; no index equals it, so no dot is drawn.
     */
    private int recommendIndex = -1;
    /**
     * The number of slots across the width. setMaxVisibleItems keeps it at 1 or more, so itemWidth
     * never divides by zero.
     */
    private int maxVisibleItems = 5;
    private int textLocation;
    private int linedType;
    private int markType;
    /** Offset of the wheel in pixels while it is dragged. */
    private float dragOffset;
    /**
     * The x of ACTION_DOWN; each move measures its offset from this point.
     */
    private float downX;
    /**
     * Set on the first ACTION_MOVE of a gesture. A tap with no move leaves it false, so the
     * listener is not called.
     */
    private boolean dragging;
    private OnWheelItemSelectedListener listener;

    public PricesView(Context context) {
        this(context, null);
    }

    public PricesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setItems(List<String> items) {
        // A null list is replaced by an empty one, so the drawing and touch code never see null.
        this.items = items == null ? new ArrayList<String>() : items;
        // Keeps the selection inside the new list. Example: index 7 with a new list of 5 items
        // becomes 4; an empty list gives 0.
        selectedIndex = Math.min(selectedIndex, Math.max(0, this.items.size() - 1));
        invalidate();
    }

    /** Marks the recommended item and shows it in the middle. */
    public void setRecommendIndex(int index) {
        recommendIndex = index;
        // An out-of-range index is still stored and gets its mark if a later list makes it valid,
        // but the selection does not move.
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
        invalidate();
    }

    public void setMaxVisibleItems(int count) {
        maxVisibleItems = Math.max(1, count);
        invalidate();
    }

    public void setTextLocation(int textLocation) {
        this.textLocation = textLocation;
        invalidate();
    }

    public void setLinedType(int linedType) {
        this.linedType = linedType;
        invalidate();
    }

    public void setMarkType(int markType) {
        this.markType = markType;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemWidth() {
        return (float) getWidth() / maxVisibleItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemWidth = itemWidth();
        // The width is 0 before layout, and nothing is drawn then.
        if (itemWidth <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        // Text location 1 puts the baseline just above the middle line. Any other value puts it a
        // third of the text size below the middle line.
        float textY = textLocation == 1 ? getHeight() / 2f - textPaint.descent() : getHeight() / 2f + textPaint.getTextSize() / 3;
        if (linedType == 1) {
            canvas.drawLine(0, getHeight() - linePaint.getStrokeWidth(), getWidth(), getHeight() - linePaint.getStrokeWidth(), linePaint);
        }
        for (int i = 0; i < items.size(); i++) {
            // Example: width 500 with 5 slots gives 100 px per slot. With index 2 selected and no
            // drag, item 0 sits at 50, item 2 at 250 and item 4 at 450.
            float x = centerX + (i - selectedIndex) * itemWidth + dragOffset;
            // Items more than one slot outside the view are skipped. That one slot of margin lets
            // partly visible items slide in during a drag.
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            // An item is red when it is within half a slot of the centre, so the colour follows
            // the drag before release.
            boolean middle = Math.abs(x - centerX) < itemWidth / 2;
            textPaint.setColor(middle ? Color.parseColor("#ff5252") : Color.parseColor("#999999"));
            canvas.drawText(items.get(i), x, textY, textPaint);
            if (markType == 1 && i == recommendIndex) {
                // The dot is filled with textPaint, so it takes the colour just chosen for this
                // item.
                canvas.drawCircle(x, textY + textPaint.getTextSize() / 2, linePaint.getStrokeWidth() * 3, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means no later events of the gesture arrive. This also
        // keeps the clamp on release away from an index of -1.
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                // Claiming ACTION_DOWN is what makes the view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    if (listener != null) {
                        listener.onScrollStart(this, selectedIndex);
                    }
                }
                // The offset is measured from the down point, not from the last move, so it is the
                // total drag so far.
                dragOffset = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging left makes the offset negative and moves the selection forward.
                // Example: with a 100 px slot, a drag of -230 px gives round(2.3) = 2, so index 3
                // becomes 5; a drag of -40 px rounds to 0 and snaps back.
                int moved = Math.round(-dragOffset / itemWidth());
                // A drag past either end stops at the first or last item.
                selectedIndex = Math.max(0, Math.min(items.size() - 1, selectedIndex + moved));
                dragOffset = 0;
                invalidate();
                // This fires even when the index did not change, as long as the finger moved.
                if (dragging && listener != null) {
                    listener.onItemSelected(this, selectedIndex);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
