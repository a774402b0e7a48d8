/*
 * Supplies the left, middle and right fragments of a tab bar, and converts between Tab values and
 * integer tab numbers.
 */
package com.zentafen.ui.order.fragment;

import android.support.v4.app.Fragment;

public interface TabBarFactory {
    enum Tab {
        left, mid, Tab, right
    }

    Fragment getLeft();

    Fragment getMid();

    Fragment getRight();

    int getTabNumber(Tab tab);

    Tab getTab(int number);
}
