/*
 * Uploads several files in one request by handing the key and file arrays to
 * OAuthHttpClient.postFils, then reports the JSON reply to an IUploadCallback as the single-file
 * service does. It builds no progress entity, so no progress percent is published.
 */
package com.zentafen.net.uploadservice;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.net.service.BaseService;
import com.zentafen.oauth.OAuthHttpClient;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImagesService extends BaseService {
	private static final String TAG = "AudioUploadService";
	private long size;
	private IUploadCallback callback;
	private String request;
	private String[] mKeys;
	private File[] mFiles;
	private Context coyntext;
	private Context mContext;
	public void setCallback(IUploadCallback callback) {
		this.callback = callback;
	}

	public UploadImagesService(Context context, String[] keys, File[] Files) {
		this.mContext=context;
		this.mKeys = keys;
		this.mFiles=Files;
	}

	/**
	 * Adds to the inherited params; null is ignored and repeated keys keep the last value.
	 */
	public void setRequestParams(String request, Map<String, Object> params) {
		this.request = request;
		if(params!=null){
			super.params.putAll(params);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(String... arg0) {
			try {
				// The arrays are passed as given; any exception is printed and turns into a null
				// result.
				return OAuthHttpClient.postFils( request,params, mKeys, mFiles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}   
	@Override
	protected void onPostExecute(String result) {
		// setCallback must run first, as callback is used without a null check; null or non-JSON
		// replies go to onFail.
		if (result != null) {
			try {
				JSONObject tt=NBSJSONObjectInstrumentation.init(result);
				callback.onSuccess(tt);
			} catch (JSONException e) {
				callback.onFail(new JSONObject(), e);
				e.printStackTrace();
			}
			
		}else{
			callback.onFail(new JSONObject(),null);
		} 
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
