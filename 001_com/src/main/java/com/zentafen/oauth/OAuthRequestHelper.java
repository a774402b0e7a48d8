package com.zentafen.oauth;

import android.content.Context;
import android.content.Intent;

import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.libs.utils.NameValuePair;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Signed requests that also report the server's error codes app-wide (OAuthHttpClient): a code
 * of 500 to 510 as a system exception, 498 as a date exception.
 */
public class OAuthRequestHelper {

	/**
	 * The OAuth Authorization header of a request, signed with the session's token and the given
	 * token secret.
	 */
	public static String buildAuthorizationHeader(String method, String url, PostParameter[] params, String tokenSecret) {
		OAuthToken token = new OAuthToken(ZentafenApplication.getInstance().getToken(), tokenSecret);
		return OAuthHttpClient.getAuthorization(method, url, params, token);
	}

	/**
	 * Tells the app that the server rejected the device's clock (code 498); receivers read the
	 * text from the "msg" extra.
	 */
	public static void broadcastResult(Context context, String msg) {
		Intent intent = new Intent(ZentafenConfig.ACTION_DATE_EXCEPTION);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}

	/**
	 * POST of the parameters.
	 */
	public static String signAndBroadcast(Context context, String url, Map<String, Object> params, Object authToken) {
		return OAuthHttpClient.post(context, url, params, null);
	}

	/**
	 * POST of the parameter list, in its order.
	 */
	public static String signListAndBroadcast(Context context, String url, List<NameValuePair> params, Object authToken) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (params != null) {
			for (NameValuePair pair : params) {
				map.put(pair.getName(), pair.getValue());
			}
		}
		return OAuthHttpClient.post(context, url, map, null);
	}

	/**
	 * GET with the parameters; null sends none.
	 */
	public static String signMapAndBroadcast(Context context, String url, Map<String, Object> params, Object authToken) {
		return OAuthHttpClient.get(context, url, params, null);
	}

	/**
	 * Multipart POST of the parameters and the file under fieldName.
	 */
	public static String signMultipart(String url, Map<String, Object> params, String fieldName, File file) {
		return OAuthHttpClient.postFile(url, params, fieldName, file);
	}
}
