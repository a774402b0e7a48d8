/*
 * A grid layout manager that sizes its RecyclerView from its own content instead of from the
 * parent. onMeasure visits every adapter position and calls measureChild, which fills the shared
 * childSize array with one item's margin-inclusive width and height. onMeasure adds one item
 * extent for each new row or column and takes the other dimension from position 0. A parent size
 * given as EXACTLY still wins.
 */
package com.zentafen.ui.driverhome.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch output of measureChild: index 0 is width plus left and right margins, index 1 is
     * height plus top and bottom margins; it keeps the last values when a measure is skipped or
     * fails.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                // A new column starts when the position divides evenly by the span; e.g. 7 items
                // with span 3 add widths at positions 0, 3 and 6, giving 3 widths.
                if (i % span == 0) { //第一列
                    width = width + childSize[0];
                }
                // Height is set once, from position 0, to a single item's height.
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                // Same for rows: 5 items with span 2 add heights at positions 0, 2 and 4, giving 3
                // item heights.
                if (i % span == 0) {
                    height = height + childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // For AT_MOST and UNSPECIFIED the computed content size is used as is, not clamped to the
        // given limit.
        widthSize = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        heightSize = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 测量单个item的宽、高
     *
     * @param position  Adapter下标
     * @param childSize 0：宽 1：高
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int childSize[]) {
        // A position at or past the item count leaves childSize unchanged.
        if (position < getItemCount()) {
            try {
                // 只测量第一个item
                View view = recycler.getViewForPosition(0);
                if (null != view) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Combines the given spec, the manager's padding and the item's layout-param
                    // width (match, wrap or fixed) into the child's spec.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(),
                            p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    childSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // Hands the view back to the recycler so it can be reused.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, so the previous childSize values are used.
                e.printStackTrace();
            }
        }

    }

}
