/*
 * Maps the three tab slots to new order fragments and converts between tabs and their indexes 0, 1
 * and 2.
 */
package com.zentafen.ui.order.fragment;

import android.support.v4.app.Fragment;

public class MyOrderFragmentFactory implements TabBarFactory {
    @Override
    public Fragment getLeft() {
        return AllOrderFragment.newInstance();
    }

    @Override
    public Fragment getMid() {
        return DayOrderFragment.newInstance();
    }

    @Override
    public Fragment getRight() {
        return MonthOrderFragment.newInstance();
    }

    @Override
    public int getTabNumber(Tab tab) {
        return tab == Tab.left ? 0 : (tab == Tab.mid ? 1 : 2);
    }

    @Override
    public Tab getTab(int number) {
        // Any number other than 0 or 1, such as 5 or -1, maps to Tab.right.
        return number == 0 ? Tab.left : (number == 1 ? Tab.mid : Tab.right);
    }
}
