/*
 * A GridView that reports a height tall enough for all its rows, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.zaldanix.peccancy.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 显示热门品牌
 */
public class PecSelectCarHotGridView extends GridView {

	public PecSelectCarHotGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PecSelectCarHotGridView(Context context) {
		super(context);
	}

	public PecSelectCarHotGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the bits a MeasureSpec leaves for size, because the top
		// two bits hold the AT_MOST mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}	
}
