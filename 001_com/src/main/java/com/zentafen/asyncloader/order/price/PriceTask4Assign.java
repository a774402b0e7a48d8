/*
 * Renders a price into a card found by view ids: the price text, its font size and a marker icon,
 * all chosen from is_estimate.
 */
package com.zentafen.asyncloader.order.price;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.asyncloader.loader.base.IData;

public class PriceTask4Assign extends PriceTask {

	public PriceTask4Assign(IData data) {
		super(data);
	}

	@Override
	protected void doUI(View view) {
		ImageView ivCountIcon = (ImageView)view.findViewById(R.id.iv_count_icon);
		TextView tvCount = (TextView)view.findViewById(R.id.tv_count);
		
		PriceData data =  getDataSource();
		double estimate_price = data.getEstimate_price();
		int is_estimate = data.getIs_estimate();
		boolean showIcon = false;
		float fontSize = fontSizeForSmallCount;
		StringBuilder count = new StringBuilder();
		// StringBuilder.append(double) prints the Java double form, e.g. 35.5 gives "35.5" and
		// 12000 gives "12000.0".
		count.append(estimate_price);
		// For 1 or 3 the icon shows and the size follows strict thresholds: 12000 uses the huge
		// size, 1500 the big size, and exactly 1000 stays small.
		if (1 == is_estimate || 3 == is_estimate) {
			// 预估价
			showIcon = true;
			// 设置价格字体大小
			if (estimate_price > 10000) {
				fontSize = fontSizeForHugeCount;
			} else if (estimate_price > 1000) {
				fontSize = fontSizeForBigCount;
			} else {
				fontSize = fontSizeForSmallCount;
			}
		} else if (2 == is_estimate) {
			// 已经开始计价
			showIcon = false;
			count.append("元起");
			fontSize = fontSizeForBigCount;
		}
		
		// For is_estimate outside 1 to 3, the text is the bare price in the small font with the
		// icon hidden.
		tvCount.setText(count.toString());
		tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		if(showIcon){
			ivCountIcon.setVisibility(View.VISIBLE);
		}else{
			ivCountIcon.setVisibility(View.GONE);
		}
	}
}
