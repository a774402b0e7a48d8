package com.zentafen.ui.fragment;

/**
 * Base of the side-menu fragments that SlideFragmentFactory hands out (car owner, driver info,
 * tourist).
 */
public class SlideBaseFragment extends BaseFragment {
}
