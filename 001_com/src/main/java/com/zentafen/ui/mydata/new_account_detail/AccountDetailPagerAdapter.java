/*
 * Serves prebuilt page views to a ViewPager, one per title. The title array decides the page count
 * and tab labels, and each page view is both the view added to the container and the key returned
 * for it, so isViewFromObject can compare by identity.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AccountDetailPagerAdapter extends PagerAdapter {
    private String[] titles;
    private List<NewAccountDetailPageView> pageViews;

    public AccountDetailPagerAdapter(String[] titles, List<NewAccountDetailPageView> pageViews) {
        this.titles = titles;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is taken from the list rather than inflated, so pageViews must hold at least
        // titles.length entries, and a page removed in destroyItem comes back as the same object
        // with its state.
        NewAccountDetailPageView view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
