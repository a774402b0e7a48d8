/*
 * Creates a new slide panel fragment chosen by an integer tag, building a fresh instance on every
 * call.
 */
package com.zentafen.ui.order.fragment;

import com.zentafen.ui.fragment.DriverInfoFragment;
import com.zentafen.ui.fragment.SlideBaseFragment;
import com.zentafen.ui.fragment.SlideCarownerFragment;
import com.zentafen.ui.fragment.SlideTouristFragment;

public class SlideFragmentFactory  {

    public static SlideBaseFragment getSlideFragement(int tag){
        SlideBaseFragment result;
        // Tag 0 gives SlideCarownerFragment and tag 1 gives DriverInfoFragment; any other value,
        // negative ones included, gives SlideTouristFragment.
        switch (tag) {
            case 0:
                result = new SlideCarownerFragment();
                break;
            case 1:
                result = new DriverInfoFragment();
                break;
            default:
                result = new SlideTouristFragment();
                break;
        }
       return result;
    }
}
