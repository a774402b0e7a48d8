/*
 * Fetches the global init configuration with a GET request and reports the outcome to the caller's
 * Handler. getConfigInfo starts the request, and the callback posts one message for success or
 * failure. When the reply code is 200, the callback also parses the country list on a new thread
 * and stores it in the application. Each country and province gets a pinyin-derived sort letter.
 */
package com.zentafen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.model.Country;
import com.zentafen.model.PlateModel;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;

import java.util.ArrayList;
import java.util.List;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取基础配置信息.
 * @title InitConfigInfo
 * 
 */
public class InitConfigInfo {

	private static String TAG=InitConfigInfo.class.getSimpleName();
	private Context context=null;
	private Handler mHandler=null;
	/**
	 * Message code used for both the success and the failure message, so the handler tells them
	 * apart only through msg.obj.
	 */
	private int what=-1;
	private BaseActivity baseActivity;
	/**
	 * Self reference that the anonymous background thread uses to reach getCountryList.
	 */
	private InitConfigInfo initConfigInfo;
	/**
	 * When true, messages carry no obj; when false, obj is 1 on success and -1 on failure.
	 */
	private boolean isLoading=false;
	
	public InitConfigInfo(Context context, Handler mHandler, int what,BaseActivity baseActivity,boolean isLoading) {
		this.context = context;
		this.mHandler = mHandler;
		this.what = what;
		this.baseActivity=baseActivity;
		this.isLoading=isLoading;
		this.initConfigInfo=this;
	} 

	/**
	 * The request is asynchronous, and its result arrives only through vICommonGetCallback.
	 */
	public void getConfigInfo() {
		CommonService service = new CommonService(context, vICommonGetCallback,
				"GET");
		service.setRequestParams(ZentafenConfig.URL_POST_GLOBAL_INITINFO, null);

		service.execute();

	}

	CommonService.ICommonGetCallback vICommonGetCallback = new CommonService.ICommonGetCallback() {
		@Override
		public void onCommonGetSuccess(final JSONObject obj) {
			Logger.i(TAG,obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj):obj.toString());

			try {
				// Any other code, or a JSONException here, skips parsing, but the success message
				// below is still sent.
				if (obj.getInt("code") == 200) {

					// 国家列表在后台线程中解析
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								List<Country> countryList=initConfigInfo.getCountryList(obj);
								ZentafenApplication.getApplication().setCountryList(countryList);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent right after the parsing thread starts, without waiting for it, so the handler
			// may run before setCountryList has stored anything.
			Message msg = new Message();
			msg.what = what;
			if (!isLoading) {
                msg.obj = 1;
            }
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCommonGetFail(int errorCode, String errorMsg) {
			
			baseActivity.toastMsg("请检查您的网络或稍后重试");
			
			Message msg = new Message();
			msg.what = what;
			if (!isLoading) {
                msg.obj = -1;
            }
			mHandler.sendMessage(msg);
		}

	};
	
	/**
	 * Reads the "msg" array. Any missing key throws JSONException, which aborts the whole list, so
	 * nothing is stored.
	 */
	private List<Country> getCountryList(JSONObject obj) throws JSONException {
		  List<Country> countryList = new ArrayList<Country>();
		  JSONArray jSONArray = obj.getJSONArray("msg");
		  for (int i = 0; i < jSONArray.length(); i++) {
			  JSONObject jSONObject = jSONArray.getJSONObject(i);
			  Country country = new Country();
			  
			  country.area_code = jSONObject.getString("area_code");
			  country.countryName = jSONObject.getString("name");
			  country.service_phone = jSONObject.getString("service_phone");
			  
			  country.plateModel = getProviceList(jSONObject.getJSONArray("provice"));
			  // Takes the first pinyin letter of the name. For example, a name whose pinyin begins
			  // with "b" gives "B", and a name starting with a digit gives "#". The name must be
			  // non-empty for substring(0,1).
			  String tempString=PinyinHelper.convertToPinyinString(country.countryName, "", PinyinFormat.WITHOUT_TONE).substring(0,1).toUpperCase();
			  if(tempString.matches("[A-Z]")){
				  country.sortLetters = tempString.toUpperCase();
			  }else{
				  country.sortLetters ="#";
			  }
			  countryList.add(country);
		  }
		  
		  return countryList;
	}
	
	
	private List<PlateModel> getProviceList(JSONArray jSONArray) throws JSONException {
		  List<PlateModel> plateModelList = new ArrayList<PlateModel>();
		  for (int j = 0; j < jSONArray.length(); j++) {
			  JSONObject jSON= jSONArray.getJSONObject(j);
			  PlateModel plateModel =new PlateModel();
			  
			  plateModel.name = jSON.getString("name");
			  // The province's short form comes from the "short" key.
			  plateModel.popName = jSON.getString("short");
			  
			  String prevString=PinyinHelper.convertToPinyinString(plateModel.name, "", PinyinFormat.WITHOUT_TONE).substring(0,1).toUpperCase();
			  if(prevString.matches("[A-Z]")){
				  plateModel.sortLetters = prevString.toUpperCase();
			  }else{
				  plateModel.sortLetters ="#";
			  }
			  plateModelList.add(plateModel);
		  }
		  
		  return plateModelList;
	}
}
