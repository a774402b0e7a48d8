/*
 * Runs one form-encoded GET or POST on AsyncTask's thread pool and hands the parsed JSON reply to
 * a Get or Post callback on the main thread. A caller builds it with a callback and a method
 * string, fills url and params through setUrlAndParams, then calls startRequest. The background
 * step reads the url and params fields rather than its varargs. The method string picks both the
 * HTTP verb and which callback is invoked, so it has to be "GET" or "POST" and match the
 * constructor used.
 */
package com.zentafen.net.service;

import android.content.Context;
import android.os.AsyncTask;

import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.HttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求异步任务
 */
public class HttpRequestTask extends ParamsAsyncTask {
	private static final String TAG = "b";
	private String method = null;
	private String url;
	private PostCallback postCallback;
	private GetCallback getCallback;

	public interface GetCallback {
		void onFailure2(int errorCode, String message);
		void onSuccess(JSONObject jsonObject);
	}

	public interface PostCallback {
		void onFailure(int errorCode, String message);
		void onSuccess(JSONObject jsonObject);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The varargs become a String[] only to fit performRequest's signature; startRequest
		// passes an empty array.
		return performRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	@Override
	protected void onPostExecute(Object result) {
		handleResponse((String)result);
	}

	public HttpRequestTask(Context context, GetCallback callback, String method) {
		this.context = context;
		this.getCallback = callback;
		this.method = method;
	}

	public HttpRequestTask(Context context, PostCallback callback, String method) {
		this.context = context;
		this.postCallback = callback;
		this.method = method;
	}
	
	public void setUrlAndParams(String url, Map<String, ?> params) {
		this.url = url;
		if (params != null) {
			this.params.putAll(params);
		}
	}
	
	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Any other method string sends nothing and yields null, and then no callback fires; a thrown
	 * exception also yields null.
	 */
	protected String performRequest(String... params) {
		String strJson = null;
		try {
			if (method != null && method.equals("GET")) {
				strJson = HttpUtils.sendGet(url, PhoneUtils.buildNameValuePairs(this.params));
			} else if (method != null && method.equals("POST")) {
				strJson = HttpUtils.sendPostForm(url, PhoneUtils.buildNameValuePairs(this.params));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	protected void handleResponse(String response) {
		super.onPostExecute(response);
		// Failure codes: 0 for a null or empty body, 1 when the body is not valid JSON, with the
		// parser's message.
		if(response != null && !"".equals(response)){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				if (method != null && method.equals("POST")) {
					postCallback.onSuccess(jsonObject);
				} else if (method != null && method.equals("GET")) {
					getCallback.onSuccess(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (method != null && method.equals("POST")) {
                    postCallback.onFailure(1, e.getMessage());
                } else if (method != null && method.equals("GET")) {
                    getCallback.onFailure2(1, e.getMessage());
                }
				Log2.w(TAG, e.getMessage());
			}
		} else {
			if (method != null && method.equals("POST")) {
                postCallback.onFailure(0, "请求失败!");
            } else if (method != null && method.equals("GET")) {
                getCallback.onFailure2(0, "请求失败!");
            }
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public void startRequest() {
		// Runs on the shared pool, so several tasks may run in parallel rather than on AsyncTask's
		// serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
}
