package com.mitenia.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the chat's function panel: one given view per page, as the emoji panel's ViewPagerAdapter.
 */
public class FacePagerAdapter extends ViewPagerAdapter {

	public FacePagerAdapter(List<View> pageViews) {
		super(pageViews);
	}
}
