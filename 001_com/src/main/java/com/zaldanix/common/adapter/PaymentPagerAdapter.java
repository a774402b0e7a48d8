/*
 * Pages the two payment fragments made by the given factory: the success fragment at position 0
 * and the payment-in fragment at position 1. Both are created once in the constructor. Positions
 * outside 0 to 1 throw from the list.
 */
package com.zaldanix.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zaldanix.common.IPaymentFragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class PaymentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public PaymentPagerAdapter(FragmentManager fm, IPaymentFragmentFactory fragmentFactory) {
        super(fm);
        fragments.add(fragmentFactory.createPaymentSuccessFragment());
        fragments.add(fragmentFactory.createPaymentInFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
