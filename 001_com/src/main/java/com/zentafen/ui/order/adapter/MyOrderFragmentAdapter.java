package com.zentafen.ui.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentafen.ui.order.fragment.TabBarFactory;

/**
 * Pages of "my orders": all, day and month, in the factory's tab order. Each page's fragment is
 * made once, so getItem gives the screen the fragment that is showing.
 */
public class MyOrderFragmentAdapter extends FragmentPagerAdapter {

    private final TabBarFactory factory;
    private final Fragment[] fragments = new Fragment[3];

    public MyOrderFragmentAdapter(FragmentManager fm, TabBarFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            TabBarFactory.Tab tab = factory.getTab(position);
            fragments[position] = tab == TabBarFactory.Tab.left ? factory.getLeft()
                    : (tab == TabBarFactory.Tab.mid ? factory.getMid() : factory.getRight());
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
