/*
 * Renders an order's estimated price into a RelativeLayout holding a count TextView and an icon,
 * looking both up by resource id. The order's is_estimate code picks the text, the font size and
 * whether the icon shows.
 */
package com.zentafen.ui.order.loader;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.OrderEntry;

public class AssignOrderPriceLoader extends TextLoader {
	
	/**
	 * Resolved once per instance as pixel dimensions, which is why setTextSize below uses
	 * COMPLEX_UNIT_PX.
	 */
	protected float fontSizeForSmallCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.dp_30);
	protected float fontSizeForBigCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.fs_big);
	protected float fontSizeForHugeCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.fs_mid);
	
	@Override
	public void displayRun(LoadRule rule, ViewAware textAware) {
		RelativeLayout countContainer = (RelativeLayout)textAware.getWrappedView();
		ImageView ivCountIcon = (ImageView)countContainer.findViewById(R.id.iv_count_icon);
		TextView tvCount = (TextView)countContainer.findViewById(R.id.tv_count);
		
		PriceLoadRule priceLoadRule = (PriceLoadRule)rule;
		OrderEntry orderEntry = priceLoadRule.entry;
		
		double estimate_price = orderEntry.getEstimate_price();
		int is_estimate = orderEntry.getIs_estimate();
		
		boolean showIcon = false;
		float fontSize = fontSizeForSmallCount;
		StringBuilder sb = new StringBuilder();
		// Appending a double uses Java's Double.toString, so a price of 1500 shows as "1500.0".
		sb.append(estimate_price);
		
		// For codes 1 and 3 the icon shows and the font shrinks as the price grows: 12000 takes
		// the huge-count size, 1500 the big size and 800 the small size.
		if(1 == is_estimate || 3 == is_estimate){
			showIcon = true;
			if(estimate_price > 10000){
				fontSize = fontSizeForHugeCount;
			}else if(estimate_price > 1000){
				fontSize = fontSizeForBigCount;
			}else {
				fontSize = fontSizeForSmallCount;
			}
		}else if(2 == is_estimate){
			showIcon = false; 
			sb.append("元起");
			fontSize = fontSizeForBigCount;
		}
		
		tvCount.setText(sb.toString());
		tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		
		if(showIcon){
			ivCountIcon.setVisibility(View.VISIBLE);
		}else{
			ivCountIcon.setVisibility(View.GONE);
		}
	}

}
