/*
 * Wraps HttpUtils so callers can send POST, GET and DELETE requests and upload or download files,
 * turning parameter maps into name-value lists first. Methods that take a Context pass the
 * response body to isHaveSystemException. That check reads the body as JSON and sends app-wide
 * broadcasts for certain server codes. Methods without a Context skip the check. The class keeps
 * no state between calls.
 */
package com.zentafen.oauth;

import android.content.Context;
import android.content.Intent;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenConfig;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuthHttpClient {
	private static final String TAG = OAuthHttpClient.class.getSimpleName();

	/**
	 * A null response becomes an empty string, so this overload never returns null; the empty body
	 * then fails JSON parsing, which is caught and logged.
	 */
	public static String actionAuthentication(Context context, String url, Map<String, Object> params) {
		List<NameValuePair> lparams = convertToList(params);
		String result = HttpUtils.doPost(url, lparams);
		if (result == null) {
			result = "";
		}
		isHaveSystemException(context, result);
		return result;
	}

	/**
	 * Unlike actionAuthentication, this may return null; the check simply returns early on null.
	 */
	public static String post(Context context, String url, Map<String, Object> params, OAuthToken authToken) {
		List<NameValuePair> lparams = convertToList(params);
		String result = HttpUtils.doPost(url, lparams);
		isHaveSystemException(context, result);
		return result;
	}

	public static String post(Context context, String url, List<NameValuePair> lparams, OAuthToken authToken) {
		String result = HttpUtils.doPost(url, lparams);
		isHaveSystemException(context, result);
		return result;
	}

	/**
	 * Wraps the single key and file into one-element arrays for the multi-file overload of
	 * HttpUtils.doPost.
	 */
	public static String postFile(String url, Map<String, Object> params, String key, File file) {
		String result = HttpUtils.doPost(url, CommonUtil.convertToList(params), new String[]{key}, new File[]{file});
		return result;
	}

	public static String postFils(String url, Map<String, Object> params, String[] keys, File[] files) {
		return HttpUtils.doPost(url, CommonUtil.convertToList(params), keys, files);
	}

	public static String get(Context context, String url, Map<String, Object> params, OAuthToken authToken) {
		String result = get(url, params);
		isHaveSystemException(context, result);
		return result;
	}

	public static String get(String url, Map<String, Object> params) {
		return HttpUtils.doGet(url, CommonUtil.convertToList(params));
	}

	public static String delete(Context context, String url, Map<String, Object> params, OAuthToken authToken) {
		String result = delete(url, params);
		isHaveSystemException(context, result);
		return result;
	}

	public static String delete(String url, Map<String, Object> params) {
		return HttpUtils.doDelete(url, CommonUtil.convertToList(params));
	}

	public static InputStream getFile(String url, List<NameValuePair> params, OAuthToken authToken) {
		InputStream result = getFile(url, params);
		return result;
	}

	public static InputStream getFile(String url, List<NameValuePair> params) {
		return HttpUtils.doGetFile(url, params);
	}

	/**
	 * A new OAuth instance is built on each call and signs the method, URL and parameters into an
	 * Authorization header value.
	 */
	public static String getAuthorization(String method, String url, PostParameter[] params, OAuthToken oauthToken) {
		String authorization = null;
		OAuth oauth = new OAuth("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		if (oauth != null) {
			authorization = oauth.generateAuthorizationHeader(method, url, params, oauthToken);
		}
		return authorization;
	}

	/**
	 * A null or empty map yields an empty list, never null. Each value goes through
	 * String.valueOf, so {"page": 2} gives page=2 and a null value gives the text "null". The list
	 * follows the map's iteration order.
	 */
	public static List<NameValuePair> convertToList(Map<String, Object> params) {
		List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		if (params != null && params.size() > 0) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				lParams.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
		}
		return lParams;
	}

	/**
	 * A missing or JSON-null "code" counts as 0, which triggers nothing. Parse errors are caught
	 * and logged, never thrown to the caller.
	 */
	private static void isHaveSystemException(Context context, String result) {
		if (result == null) {
			return;
		}
		try {
			JSONObject obj = NBSJSONObjectInstrumentation.init(result);
			int code;
			if (obj.isNull("code")) {
				code = 0;
			} else {
				code = obj.getInt("code");
			}

			// The range is inclusive, so 500, 503 and 510 all send the system-exception broadcast.
			if (code >= 500 & code <= 510) {
				Logger.e(TAG, "system exception:" + result);
				broadcastSystemException(context);
			}

			// The broadcast carries the server's "msg", or a fixed fallback text when "msg" is
			// absent.
			if (code == 498) {
				String s;
				if (obj.isNull("msg")) {
					s = "请尽快修改为正确时间！";
				} else {
					s = obj.getString("msg");
				}

				Logger.d(TAG, "result :" + result);
				broadcastDateException(context, s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(TAG, e.getMessage());
		}
	}

	private static void broadcastDateException(Context context, String msg) {
		Intent mIntent = new Intent();
		mIntent.putExtra("msg", msg);
		mIntent.setAction(ZentafenConfig.ACTION_DATE_EXCEPTION);
		context.sendBroadcast(mIntent);
	}

	/**
	 * It is public so other code can raise the same broadcast; the intent carries no extras.
	 */
	public static void broadcastSystemException(Context context) {
		Intent mIntent = new Intent();
		mIntent.setAction(ZentafenConfig.ACTION_SYSTEM_EXCEPTION);
		context.sendBroadcast(mIntent);
	}
}
