/*
 * Supplies the two payment pages and maps a pager position to a Tab value.
 */
package com.zaldanix.common;

import android.support.v4.app.Fragment;

public interface IPaymentFragmentFactory {
    enum Tab {right, left, Tab}

    Fragment createPaymentInFragment();

    Fragment createPaymentSuccessFragment();

    Tab getTab(int currentItem);
}
