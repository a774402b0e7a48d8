/*
 * Supplies the order-history tab fragments, with successes on the left and failures in the middle,
 * and converts between tabs and positions.
 */
package com.zentafen.ui.order.orderhistory;

import android.support.v4.app.Fragment;

import com.zentafen.ui.order.fragment.FailFragment;
import com.zentafen.ui.order.fragment.SuccessFragment;

public class OrderHistoryFactory implements OrderTabBarFactory {

	@Override
	public Fragment getLeft() {
		return SuccessFragment.newInstance();
	}

	@Override
	public Fragment getMid() {
		return FailFragment.newInstance();
	}

	@Override
	public int getTabNumber(Tab tab) {
		return tab == Tab.left ? 0 : 1;
	}

	@Override
	public Tab getTab(int number) {
		// Any number other than 0, including out-of-range ones, yields mid.
		return number == 0 ? Tab.left : Tab.mid;
	}

}
