/*
 * Sends one form request in the background and hands the parsed JSON to the callback that the
 * constructor received. The caller picks the callback and the method ("GET" or "POST") in the
 * constructor, calls setRequestParams with the url and parameters, and then executes.
 * doInBackground sends getParams() with that method, and onPostExecute turns the text into a
 * JSONObject or into a failure code. Each constructor fills only one callback field, so only one
 * callback is ever set.
 */
package com.zentafen.net.service;

import android.content.Context;

import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.HttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用网络请求：GET 或 POST 到 setRequestParams 给出的地址，结果在主线程回调。
 * execute() 与 execute("") 都可以启动，参数不使用。
 */
public class CommonService extends GreencarBaseService {
	private static final String TAG = "CommonService";
	private Context context;
	private String method;
	private String url;
	private ICommonGetCallback getCallback;
	private ICommonPostCallback postCallback;

	public interface ICommonGetCallback {
		void onCommonGetSuccess(JSONObject obj);
		void onCommonGetFail(int errorCode, String errorMsg);
	}

	public interface ICommonPostCallback {
		void onCommonPostSuccess(JSONObject obj);
		void onCommonPostFail(int errorCode, String errorMsg);
	}

	public CommonService(Context context, ICommonGetCallback callback, String method) {
		this.context = context;
		this.getCallback = callback;
		this.method = method;
	}

	public CommonService(Context context, ICommonPostCallback callback, String method) {
		this.context = context;
		this.postCallback = callback;
		this.method = method;
	}

	/**
	 * params are added to getParams(); passing getParams() itself is fine.
	 */
	public void setRequestParams(String url, Map<String, ?> params) {
		this.url = url;
		// The identity check skips putAll when the caller passes getParams() itself, which would
		// otherwise copy the map into itself. A null map leaves the parameters gathered earlier as
		// they are.
		if (params != null && params != getParams()) {
			getParams().putAll(params);
		}
	}

	@Override
	protected Object doInBackground(String... args) {
		String strJson = null;
		try {
			// Any other method string sends nothing and returns null, including "get" in lower
			// case, because the match is case-sensitive. onPostExecute then reports that null as
			// code 0.
			if ("GET".equals(method)) {
				strJson = HttpUtils.sendGet(url, PhoneUtils.buildNameValuePairs(getParams()));
			} else if ("POST".equals(method)) {
				strJson = HttpUtils.sendPostForm(url, PhoneUtils.buildNameValuePairs(getParams()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * Failure codes as in HttpRequestTask: 0 when no answer came (server unreachable), 1 when
	 * the answer is not JSON.
	 */
	@Override
	protected void onPostExecute(Object result) {
		String response = (String) result;
		// An empty body counts as no answer, just as null does, so both give code 0 and not a JSON
		// parse failure.
		if (response == null || "".equals(response)) {
			fail(0, "请求失败!");
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			Log2.warn(TAG, e.getMessage());
			fail(1, e.getMessage());
			return;
		}
		// Only one callback field is non-null, so the order of these checks only decides which
		// interface is tried first.
		if (postCallback != null) {
			postCallback.onCommonPostSuccess(jsonObject);
		} else if (getCallback != null) {
			getCallback.onCommonGetSuccess(jsonObject);
		}
	}

	private void fail(int errorCode, String errorMsg) {
		if (postCallback != null) {
			postCallback.onCommonPostFail(errorCode, errorMsg);
		} else if (getCallback != null) {
			getCallback.onCommonGetFail(errorCode, errorMsg);
		}
	}
}
