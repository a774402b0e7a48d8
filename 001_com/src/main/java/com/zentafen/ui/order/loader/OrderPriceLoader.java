/*
 * Fills an order row's price widget from the OrderEntry carried by a PriceLoadRule. displayRun
 * finds four child views by tag in the wrapped layout. It sets the price text, its pixel font size
 * and the icon's visibility from the estimate kind. Then it shows at most one price flag and an
 * optional add-amount label.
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
import com.zentafen.util.CommonUtil;

public class OrderPriceLoader extends TextLoader {
	
	
	/**
	 * Resolved once per loader instance as pixel dimensions, which is why the text size is later
	 * set with COMPLEX_UNIT_PX.
	 */
	protected float fontSizeForSmallCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.dp_30);
	protected float fontSizeForBigCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.fs_big);
	protected float fontSizeForHugeCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.fs_mid);
	
	@Override
	public void displayRun(LoadRule rule, ViewAware textAware) {
		// Precondition: the wrapped view is a RelativeLayout with children tagged as below, and
		// the rule passed in is a PriceLoadRule.
		RelativeLayout countContainer = (RelativeLayout)textAware.getWrappedView();
		ImageView ivCountIcon = (ImageView)countContainer.findViewWithTag("iv_count_icon");
		TextView tvCount = (TextView)countContainer.findViewWithTag("tv_count");
		TextView tvCountFlag = (TextView)countContainer.findViewWithTag("tv_count_flag");
		TextView tvCountAdd = (TextView)countContainer.findViewWithTag("tv_count_add");
		
		PriceLoadRule priceLoadRule = (PriceLoadRule)rule;
		OrderEntry orderEntry = priceLoadRule.entry;
		
		double estimate_price = orderEntry.getEstimate_price();
		int is_estimate = orderEntry.getIs_estimate();
		
		boolean showIcon = false;
		float fontSize = fontSizeForSmallCount;
		StringBuilder sb = new StringBuilder();
		// The double is appended as is, so a price of 25 shows as "25.0".
		sb.append(estimate_price);
		
		// Kinds 1 and 3 shrink the font as the price grows: 12000 picks the huge size, 1500 the
		// big size and 800 the small one. Any kind other than 1, 2 or 3 keeps the small size with
		// no icon.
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
		
		// The fixed-price flag takes precedence over the add-price flag. When neither is 1, the
		// flag view is hidden.
		tvCountFlag.setVisibility(View.GONE);
		if(1 == orderEntry.getIs_yop_localfixed()){//是否一口价  1是
			tvCountFlag.setVisibility(View.VISIBLE);
			tvCountFlag.setText("一口价");
			
		}else {
			if(1 == orderEntry.getDriver_add_price_tag()){//是否可加价 1是
				tvCountFlag.setVisibility(View.VISIBLE);
				tvCountFlag.setText("可加价");
			}
			
		}
		
		// 加价金额不为空且不为0时，显示加价金额
		String addAmount = orderEntry.getAdd_amount();
		// Hidden first so a reused view never keeps a previous entry's amount.
		tvCountAdd.setVisibility(View.GONE);
		if(!CommonUtil.isEmpty(addAmount)){
			if(!"0".equals(addAmount)){
				// replace removes every occurrence, so "再5" displays as "5".
				if(addAmount.contains("再")){
					addAmount = addAmount.replace("再", "");
				}
				
				tvCountAdd.setVisibility(View.VISIBLE);
				tvCountAdd.setText(addAmount);
			}
			
		}
		
		
    }

}
