/*
 * Supplies the settings tab fragments: SetFragment on the left, NavigationFragment in the middle
 * and LineFragment on the right, each created fresh on every call. It maps tabs to the indices 0,
 * 1 and 2. Any number other than 0 or 1 maps to the right tab.
 */
package com.zentafen.ui.more.fragment;

import android.support.v4.app.Fragment;

import com.zentafen.ui.order.fragment.TabBarFactory;

public class SettingFragmentFactory implements TabBarFactory{

    @Override
    public Fragment getLeft() {
        return SetFragment.newInstance();
    }

    @Override
    public Fragment getMid() {
        return NavigationFragment.newInstance();
    }

    @Override
    public Fragment getRight() {
        return LineFragment.newInstance();
    }

    @Override
    public int getTabNumber(Tab tab) {
        return tab== Tab.left?0:tab== Tab.mid?1:2;
    }

    @Override
    public Tab getTab(int number) {
        return number==0? Tab.left:number==1? Tab.mid:Tab.right;
    }
}
