/*
 * Posts a statistics parameter map to DriverConstants.mapCallDailyUrl through an NR request and
 * logs the result. The request is an anonymous NR subclass typed to JSONObject. On success it logs
 * the parsed result with the raw body, and on failure it logs the message. setMethod,
 * setUrlAndParams and start are chained on that subclass in this order.
 */
package com.zentafen.orderstat;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatRequest {

	
	private static final String logTag = StatRequest.class.getSimpleName();
	
	public static void send(Context context,StatParams statParams){
		
		HashMap<String, Object> params = statParams.getParams();
		
		// With no map there is nothing to post, so no request is built.
		if(params == null){
			return;
		}
		
		// The empty anonymous TypeReference subclass captures JSONObject as the response type NR
		// parses into.
		new NR<JSONObject>(new TypeReference<JSONObject>(){
				
		}){

			/***
			 * 处理统计接口返回的数据
			 */
			@Override
			public void onResultWithBody(JSONObject result, String body) {
				
				super.onResultWithBody(result, body);
				Log2.info(logTag, "sucess:"+result+"="+body);
				try {
					// A missing or non-integer "code" only prints a stack trace. It does not turn
					// the response into an error.
					result.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
					
				}

			}
			
			/***
			 * 接口请求错误
			 * 
			 */
			@Override
			public void onErrorWithMessage(String message) {
				super.onErrorWithMessage(message);
				Log2.info(logTag, "fail:"+message);
			}
			
		}.setMethod(NR.Method.POST)
		 .setUrlAndParams(DriverConstants.mapCallDailyUrl,params)
		 .start();
	}
}
