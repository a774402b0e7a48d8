/*
 * Pages a list through a ViewPager, optionally repeating it 300 times so the pager seems to loop.
 * Adapter positions are folded back to data indices with a modulo, and each page view comes from a
 * fresh holder made by holderFactory, which creates the view and binds the item to it.
 */
package com.zentafen.ui.transformer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.R;
import com.zentafen.ui.transformer.factory.ItemViewFactory;
import com.zentafen.ui.transformer.factory.ViewHolderFactory;
import com.zentafen.ui.view.YCLoopViewPager;

import java.util.List;

public class LoopPagerAdapter<T> extends PagerAdapter {

	protected List<T> items;
	protected ViewHolderFactory holderFactory;
	private boolean loopEnabled = false;// 当前是否是循环的
	private final int loopMultiplier = 300;
	private View.OnClickListener itemClickListener;
	public LoopPagerAdapter(ViewHolderFactory holderFactory, List<T> items) {
		this.holderFactory = holderFactory;
		this.items = items;
	}

	public int getRealPosition(int position) {
		int dataCount = getDataCount();
		if (dataCount == 0) {
			return 0;
		} else {
			// E.g. four items in loop mode give getCount 1200, and position 605 maps to 605 % 4 =
			// 1.
			return position % dataCount;
		}
	}

	@Override
	public int getCount() {
		return loopEnabled ? getDataCount() * loopMultiplier : getDataCount();
	}

	public int getDataCount() {
		if(this.items == null) {
			return 0;
		}
		return this.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// Holds because instantiateItem returns the page view itself as the key object.
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// No view is passed in, so every instantiated page gets a new view and holder; destroyItem
		// only detaches it.
		View itemView = getItemView(getRealPosition(position), null, container);
		if(itemClickListener != null) {
			itemView.setOnClickListener(itemClickListener);
		}
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private YCLoopViewPager viewPager;

	public void setLoopEnabled(boolean loopEnabled) {
		this.loopEnabled = loopEnabled;
	}

	public void setViewPager(YCLoopViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * 可重写此方法，使用自己的viewholder
	 */
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ItemViewFactory vh;
        if (convertView == null) {
            vh = (ItemViewFactory) holderFactory.create();

            convertView = vh.createView(parent.getContext());// 设置布局的资源文件

            // Storing the holder under this tag lets a passed-in view bind through its own holder.
            convertView.setTag(R.id.cb_item_tag, vh);
        } else {
            vh = (ItemViewFactory) convertView.getTag(R.id.cb_item_tag);
        }
		// Null or empty data leaves the view unbound.
		if(this.items != null && !items.isEmpty()) {
			vh.bindData(parent.getContext(), position, items.get(position));
		}
        return convertView;
    }
}
