/*
 * A ViewPager that pads both sides by SIDE_RATIO of its width for each side page, so neighbouring
 * pages show beside the current one. The padding applies only after enableCenterLock has turned
 * off child clipping and while sidePages is above 0. It is recomputed on every size change.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 当前页居中、两侧露出相邻页的 ViewPager（画廊效果）
 */
public class CenterViewPager extends ViewPager {

    /** 一侧露出部分占控件宽度的比例 */
    private static final float SIDE_RATIO = 0.1f;

    private boolean centerLock = false;
    private int sidePages = 0;

    public CenterViewPager(Context context) {
        super(context);
    }

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 相邻页画在两侧的内边距里，不被裁掉
     */
    public void enableCenterLock() {
        centerLock = true;
        setClipToPadding(false);
        setClipChildren(false);
        updateSidePadding(getWidth());
    }

    /**
     * 当前页两侧各露出的相邻页数，0 时当前页占满宽度
     */
    public void setCurrentItemInCenter(int sidePages) {
        this.sidePages = sidePages;
        updateSidePadding(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When the setters run before layout, getWidth is still 0 and gives 0 padding, so the
        // padding is worked out again here from the real width.
        updateSidePadding(w);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateSidePadding(int width) {
        // For example, a width of 1000 px with 1 side page gives 100 px on each side, and 2 side
        // pages give 200 px. Without center lock, or with 0 side pages, the padding returns to 0.
        int side = centerLock && sidePages > 0 ? (int) (width * SIDE_RATIO * sidePages) : 0;
        if (side != getPaddingLeft() || side != getPaddingRight()) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
    }

    public interface PageTransformer extends ViewPager.PageTransformer {
    }
}
