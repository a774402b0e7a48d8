package com.zentafen.ui.order.orderhistory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the order history: succeeded and failed orders, in the factory's tab order. Each page's
 * fragment is made once.
 */
public class OrderHistoryAdapter extends FragmentPagerAdapter {

    private final OrderTabBarFactory factory;
    private final Fragment[] fragments = new Fragment[2];

    public OrderHistoryAdapter(FragmentManager fm, OrderTabBarFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            fragments[position] = factory.getTab(position) == OrderTabBarFactory.Tab.left
                    ? factory.getLeft() : factory.getMid();
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
