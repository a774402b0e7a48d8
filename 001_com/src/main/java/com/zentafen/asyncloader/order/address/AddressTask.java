/*
 * Reduces a JSON response to one short business value and saves it on an order. analysisResult
 * stores that value through setData. doSomeThingUI shows it in a TextView, and doSomeThingIO
 * writes it to the cached OrderEntry and the provider row. checkDataValid accepts only a non-empty
 * value.
 */
package com.zentafen.asyncloader.order.address;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.asyncloader.loader.base.IData;
import com.zentafen.asyncloader.loader.task.CommonNetTask;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.util.CommonUtil;

import org.json.JSONObject;

public class AddressTask extends CommonNetTask{

	public AddressTask(IData data) {
		super(data);
	}

	@Override
	public void analysisResult(String result) {
		// Stays empty unless a fitting value is found, so failures and no-match cases still store
		// "" through setData below.
		String bussiness = "";
		try {
			JSONObject resultObj = NBSJSONObjectInstrumentation.init(result);
			// getString and getJSONObject throw JSONException when the key is missing; the catch
			// then sets error code -1.
			if("OK".equals(resultObj.getString("status"))){
				JSONObject reult = resultObj.getJSONObject("result");
				String str_business = reult.optString("business", "");
				if(str_business.contains(",")){ //多个商圈
					String[] buss = str_business.split(",");
					// Takes the first segment of at most 4 chars; e.g. "Wangfujing Street,CBD"
					// skips the first (length 17) and picks "CBD". If no segment fits, the value
					// stays empty.
					for(int j=0;j<buss.length;j++){
						if(buss[j] != null && buss[j].length() <= 4){ //商圈只显示一个,中文字符数最多为4
							bussiness = buss[j];
							break;
						}
					}
				}else if(str_business.length() <=4){ //兼容地点只有一个商圈
					bussiness = str_business;
				}
			}
		} catch (Exception e) {
			setErrorCode(-1);
			e.printStackTrace();
		}
		
		setData(bussiness);
	}

	@Override
	public void doSomeThingUI(View v) {
		v.setVisibility(View.VISIBLE);
		TextView tv = (TextView)v;
		tv.setText(getData());
	}

	@Override
	public void doSomeThingIO() {
		AddressData data = getDataSource();
		if(data != null){
			ContentValues values = new ContentValues();
			OrderEntry orderEntry = YCMessageCenter.getYCMessageCenter(ZentafenApplication.getApplication()).getOrderEntryById(data.getOrderId());
			boolean f_changed = false;
			// Type 0 writes the start-address column and type 1 the end-address column; any other
			// type changes nothing and skips the provider update.
			if(data.getType() == 0){
				f_changed = true;
				values.put("start_address_bussiness", getData());
				if(orderEntry != null){
					orderEntry.setStart_address_bussiness(getData());
				}
			}else if(1 == data.getType()){
				f_changed = true;
				values.put("end_address_bussiness", ""+getData());
				if(orderEntry != null){
					orderEntry.setEnd_address_bussiness(getData());
				}
			}
			
			if(f_changed){
				ZentafenProviderData.getInStance(ZentafenApplication.getApplication()).updateOrderById(data.getOrderId(), values);
			}
		}
	}

	@Override
	public boolean checkDataValid() {
		return !CommonUtil.isEmpty(getData());
	}
	
	@Override
	public boolean needRetry() {
		return false;
	}
	
	@Override
	public AddressData getDataSource() {
		// The data source must be an AddressData, otherwise this cast throws ClassCastException.
		return (AddressData)super.getDataSource();
	}
}
