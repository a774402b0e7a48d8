/*
 * Fetches an order's price estimate over HTTP GET, stores it in the PriceData source, persists it,
 * and leaves rendering to subclasses through doUI. analysisResult writes estimate_price and the
 * mapped is_estimate onto the data source and sets the task's data string, which checkDataValid
 * needs to be non-empty. doSomeThingIO then copies both values to the cached OrderEntry and to the
 * provider row. Subclasses choose which of the three font size fields to apply.
 */
package com.zentafen.asyncloader.order.price;

import android.content.ContentValues;
import android.util.Log;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.asyncloader.loader.base.BaseTask;
import com.zentafen.asyncloader.loader.base.IData;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PriceTask extends BaseTask {
	protected float fontSizeForSmallCount;
	protected float fontSizeForBigCount;
	protected float fontSizeForHugeCount;
	public PriceTask(IData data) {
		super(data);
		// getDimension returns pixels, which is why the subclasses apply these sizes with
		// COMPLEX_UNIT_PX.
		fontSizeForSmallCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.dp_30);
		fontSizeForBigCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.fs_big);
		fontSizeForHugeCount = ZentafenApplication.getApplication().getResources().getDimension(R.dimen.fs_mid);
	}

	@Override
	public String fromNet() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request parameters are copied into a new list, and that list, not the uri's own,
		// goes to HttpUtils.
		params.addAll(getUri().params);
		String resultJson = HttpUtils.doGet(getUri().baseUri, params);
		return resultJson;
	}

	@Override
	public void analysisResult(String result) {
		Log.i("@@@analysisResult", result);
		try {
			JSONObject resultObj = NBSJSONObjectInstrumentation.init(result);
			int resultCode = resultObj.optInt("code");
			// A non-200 code, a missing msg or a JSONException leaves both the data and the data
			// source untouched.
			if(resultCode == 200){
				JSONObject msg = resultObj.optJSONObject("msg");
				if(msg != null){
					double estimate_price = msg.optDouble("estimate_price");
					// Maps 0 to 2 and any other value to 3; a missing key reads as 0 through
					// optInt, so it also gives 2.
					int is_estimate = msg.optInt("is_estimate") == 0? 2:3;
					
					setEstimate_price(estimate_price);
					setIs_estimate(is_estimate);
					
					//必须设置data，checkDataValid依赖它
					setData(String.valueOf(estimate_price));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setEstimate_price(double estimate_price){
		getDataSource().setEstimate_price(estimate_price);
	}
	
	private void setIs_estimate(int is_estimate){
		getDataSource().setIs_estimate(is_estimate);
	}
	
	@Override
	public void doSomeThingUI(View view) {
		doUI(view);
	}
	
	abstract protected void doUI(View view);

	@Override
	public void doSomeThingIO() {
		PriceData data = getDataSource();
		ContentValues values = new ContentValues();
		// is_estimate is written as a string and estimate_price as a double; the provider update
		// runs even when no cached entry exists.
		values.put("is_estimate", ""+data.getIs_estimate());
		values.put("estimate_price", data.getEstimate_price());
		OrderEntry orderEntry = YCMessageCenter.getYCMessageCenter(ZentafenApplication.getApplication()).getOrderEntryById(data.getOrderId());
		if(orderEntry != null){
			orderEntry.setIs_estimate(data.getIs_estimate());
			orderEntry.setEstimate_price(data.getEstimate_price());
		}
		ZentafenProviderData.getInStance(ZentafenApplication.getApplication()).updateOrderById(data.getOrderId(), values);
	}

	@Override
	public boolean checkDataValid() {
		return !CommonUtil.isEmpty(getData());
	}
	
	@Override
	public boolean needRetry() {
		return true;
	}
	
	@Override
	public PriceData getDataSource() {
		return (PriceData)super.getDataSource();
	}
}
