/*
 * A load rule for one order's estimated price, always marked intranet. analysisJson parses the
 * server reply into the order entry and sets txt. onLoadComplete then copies the values to the
 * message center's cached order and to the stored row.
 */
package com.zentafen.ui.order.loader;

import android.content.ContentValues;
import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;

import org.json.JSONObject;

public class PriceLoadRule extends LoadRule{

	/**
	* @Fields entry : 订单
	*/
	OrderEntry entry;
	
	Context context;
	
	public PriceLoadRule(OrderEntry orderEntry,Context context) {
		super();
		this.entry = orderEntry;
		this.intranet = true;
		this.context = context;
	}

	@Override
	public String analysisJson(String jsonStr) {
		String res = "";
		try{
			JSONObject result = NBSJSONObjectInstrumentation.init(jsonStr);
			// Only a reply with code 200 and a msg object changes anything; otherwise "" is
			// returned and the entry is untouched.
			if(result.optInt("code")==200){
				JSONObject msg = result.optJSONObject("msg");
				if(null != msg){
					// optDouble yields NaN when the field is absent.
					double estimate_price = msg.optDouble("estimate_price");
					int temp_is_estimate = msg.optInt("is_estimate");
					int is_estimate = 0;
					// count decides how the server flag maps to the local code. For count 1 only
					// flag 1 is accepted (giving 3); any other flag returns "" before the entry is
					// updated. For count 2, flag 0 gives 2 and any other gives 3; any other count
					// stores 0. Example: count 2, flag 0, price 35.5 stores code 2 and returns
					// "35.5".
					if(count == 1){
						if(temp_is_estimate == 1){
							is_estimate = 3;
						}else
						{
							return "";
						}
					}else if(count == 2){
						if(temp_is_estimate == 0){
							is_estimate = 2;
						}else{
							is_estimate = 3;
						}
					}
					entry.setIs_estimate(is_estimate);
					entry.setEstimate_price(estimate_price);
					res = String.valueOf(estimate_price);
					txt = res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	@Override
	public void onLoadComplete(LoadRule rule) {
		PriceLoadRule priceLoadRule = (PriceLoadRule)rule;
		if(priceLoadRule.entry != null){
	        ContentValues values = new ContentValues();
	        values.put("is_estimate",priceLoadRule.entry.getIs_estimate()+"");
	        values.put("estimate_price",Double.valueOf(priceLoadRule.entry.getEstimate_price()));
	        //同步更新消息中心中缓存的订单
	        OrderEntry orderEntry = YCMessageCenter.getYCMessageCenter(context).getOrderEntryById(priceLoadRule.entry.getId());
	        if(orderEntry!=null){
	        	orderEntry.setIs_estimate(priceLoadRule.entry.getIs_estimate());
	        	orderEntry.setEstimate_price(priceLoadRule.entry.getEstimate_price());
	        }
	        ZentafenProviderData.getInStance(context).updateOrderById(priceLoadRule.entry.getId(), values);
		}
		
	}
	

}
