/*
 * Wraps another pager adapter and adds one shadow page at each end so the pager can wrap around.
 * Virtual position 0 shows the last real page, and the position after the last real page shows the
 * first. Every page call is forwarded with its position converted by getRealPosition.
 */
package com.zentafen.ui.view;

import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {
	
	private PagerAdapter adapter;
	private int leftBound;
	private int rightBound;
	

	public LoopPagerAdapter(PagerAdapter adapter){
		this.adapter = adapter;
		leftBound = 1;
		// rightBound is fixed from the real count at construction; for 3 pages it is 3.
		rightBound = leftBound + getRealCount() - 1;
	}
	
	@Override
	public int getCount() {
		return adapter.getCount() + 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = getRealPosition(position);
		return adapter.instantiateItem(container, realPosition); //page
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		boolean isNeedToRemove = ( adapter instanceof FragmentPagerAdapter 
							    || adapter instanceof FragmentStatePagerAdapter);
		int realPosition = getRealPosition(position); // 页码
		// Fragment adapters are asked to destroy only positions strictly between the bounds, so
		// the shadow and bound positions keep their fragments; any other adapter destroys every
		// position.
		if (!isNeedToRemove || (position > leftBound && position < rightBound)){
			adapter.destroyItem(container, realPosition, object);
		}
	}

	/* 去掉"影子"部分 */
	protected int getRealPosition(int position) {
		// For 3 real pages, virtual 0 maps to 2, virtual 1 to 3 map to 0 to 2, and virtual 4 maps
		// to 0. An empty adapter maps every position to 0.
		final int realCount = getRealCount();
		if (realCount == 0) {
			return 0;
		}
		int a = position - 1;
		a = a % realCount;
		return a < 0 ? (a + realCount) : a;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public void restoreState(Parcelable bundle, ClassLoader classLoader) {
		adapter.restoreState(bundle, classLoader);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		adapter.setPrimaryItem(container, getRealPosition(position), object);
	}
	

	/* 实际数据从下标1开始 */
	public int toVirtualPosition(final int n) {
		return n + 1;
	}

}
