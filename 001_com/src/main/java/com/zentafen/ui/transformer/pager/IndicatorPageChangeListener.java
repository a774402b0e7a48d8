/*
 * Keeps a row of indicator images in step with a ViewPager's selected page and passes every page
 * callback on to an optional second listener. On selection it repaints the indicators first and
 * then forwards the event, so the second listener sees the indicators already updated.
 */
package com.zentafen.ui.transformer.pager;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ArrayList<ImageView> indicators;
    private int[] indicatorResIds; // Image resources for the indicator views, {defaultBgId, activeBgId}

    public IndicatorPageChangeListener(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.indicators = indicators;
        this.indicatorResIds = indicatorResIds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page's indicator gets indicatorResIds[1] and every other one gets
        // indicatorResIds[0]. For example, position 2 of 4 marks indicator 2 active and indicators
        // 0, 1 and 3 idle. If the list is empty the loop never runs. Otherwise the position must
        // be a valid index, or get throws.
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(position).setImageResource(indicatorResIds[1]);
            if (position != i) {
                indicators.get(i).setImageResource(indicatorResIds[0]);
            }
        }
        if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
    }

    /**
     * Passing null removes the second listener, and the three callbacks then only update the
     * indicators.
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
