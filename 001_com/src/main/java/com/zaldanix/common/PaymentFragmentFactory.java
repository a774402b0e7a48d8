/*
 * Creates the payment-in and payment-success fragments through their newInstance methods, and
 * converts a pager index into a Tab.
 */
package com.zaldanix.common;

import android.support.v4.app.Fragment;

import com.zaldanix.common.fragment.PaymentInFragment;
import com.zaldanix.common.fragment.PaymentSuccessFragment;

public class PaymentFragmentFactory implements IPaymentFragmentFactory {
    @Override
    public Fragment createPaymentInFragment() {
        return PaymentInFragment.newInstance();
    }

    @Override
    public Fragment createPaymentSuccessFragment() {
        return PaymentSuccessFragment.newInstance();
    }

    /**
     * Position 0 gives right and 1 gives left. Any other value, negatives included, keeps the
     * initial right. Tab.Tab is never returned.
     */
    @Override
    public Tab getTab(final int currentItem) {
        Tab tab = Tab.right;
        switch (currentItem) {
            case 0:
                tab = Tab.right;
                break;
            case 1:
                tab = Tab.left;
                break;
            default:
                break;
        }
        return tab;
    }
}
