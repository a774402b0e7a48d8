/*
 * Renders a price into a list row, finding views by tag rather than id. It applies the same price
 * text, font and icon rules as the assign card, then adds fixed-price and add-amount labels from
 * the PriceData flags.
 */
package com.zentafen.asyncloader.order.price;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.asyncloader.loader.base.IData;
import com.zentafen.util.CommonUtil;

public class PriceTask4List extends PriceTask {
	
	public PriceTask4List(IData data) {
		super(data);
	}
	
	@Override
	protected void doUI(View view) {
		// Each tagged view must exist in the row, or the calls on it below throw
		// NullPointerException.
		ImageView ivCountIcon = (ImageView)view.findViewWithTag("iv_count_icon");
		TextView tvCount = (TextView)view.findViewWithTag("tv_count");
		
		TextView tvCountFlag = (TextView)view.findViewWithTag("tv_count_flag");
		TextView tvCountAdd = (TextView)view.findViewWithTag("tv_count_add");
		TextView tvCountFlagYkj = (TextView)view.findViewWithTag("tv_count_flag_ykj");
		
		PriceData data =  getDataSource();
		double estimate_price = data.getEstimate_price();
		int is_estimate = data.getIs_estimate();
		boolean showIcon = false;
		float fontSize = fontSizeForSmallCount;
		StringBuilder count = new StringBuilder();
		count.append(estimate_price);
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
		
		tvCount.setText(count.toString());
		tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		if(showIcon){
			ivCountIcon.setVisibility(View.VISIBLE);
		}else{
			ivCountIcon.setVisibility(View.GONE);
		}
		
		// A driver fixed value of 1 shows only the tv_count_flag_ykj label and skips the other
		// label and the add amount.
		boolean driver_tag = (1 == data.getIs_driver_fixed());
		
		if(driver_tag){  //司机端一口价
			tvCountFlagYkj.setVisibility(View.VISIBLE);
		}else{  //普通小件
			// is_yop_localfixed takes precedence over driver_add_price_tag; if neither is 1, the
			// flag label is left as it is.
			if(1 == data.getIs_yop_localfixed()){
				tvCountFlag.setVisibility(View.VISIBLE);
				tvCountFlag.setText("一口价");
			}else if(1 == data.getDriver_add_price_tag()){
				tvCountFlag.setVisibility(View.VISIBLE);
				tvCountFlag.setText("可加价");
			}
			
			String addAmount = data.getAdd_amount();
			// An empty amount or "0" shows nothing; otherwise every 再 is removed, e.g. "再5元"
			// becomes "5元".
			if(!CommonUtil.isEmpty(addAmount) && !"0".equals(addAmount)){
				if(addAmount.contains("再")){
					addAmount = addAmount.replace("再", "");
				}
				tvCountAdd.setVisibility(View.VISIBLE);
				tvCountAdd.setText(addAmount);
			}
		}
	}
}
