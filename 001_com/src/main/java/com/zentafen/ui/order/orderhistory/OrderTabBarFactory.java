/*
 * Contract for a two-fragment tab bar that builds each fragment and converts tabs to and from
 * positions.
 */
package com.zentafen.ui.order.orderhistory;

import android.support.v4.app.Fragment;

public interface OrderTabBarFactory {
	public enum Tab {left,mid,Tab};
	public Fragment getLeft();
	public Fragment getMid();
	public int getTabNumber(Tab tab);
	public Tab getTab(int num);
}
