package com.zentafen.oauth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.common.CreatePackage;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.ChannelUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DialogUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.PackageUtil;
import com.zentafen.util.YCExit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;

public class HttpUtils_2 {
	private static final String TAG = HttpUtils_2.class.getSimpleName();
	private static final int HTTP_CONNECTION_TIMEOUT = 1000 * 15;
	private static OkHttpClient mClient = null;

	public static String doDelete(String url, List<NameValuePair> params) {

		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);

		// Pairs are joined with '&' and encoded, spaces become '+'. For example, a=1 and b="x y"
		// give "a=1&b=x+y", then "?a=1&b=x+y" once the '?' is added.
		String paramsStr = URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		// The '?' is added only when there is a query, but addCommonParams always adds entries, so
		// here it is always present.
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		Request requestGet = new Request.Builder()
				.url(url + paramsStr)
				.headers(getOkHttpHeaders(url, "DELETE")).delete().build();
		String result = "";

		try {
			Response response = getOkHttpClient().newCall(requestGet).execute();
			// A status other than 200 leaves result as "" and the body unread, so callers cannot
			// tell a server error from an empty reply.
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			}

			// The log is written only after a reply; on an IOException nothing is logged except
			// the stack trace.
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http delete url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String doPut(String url, List<NameValuePair> params, String key, File file) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);

		MultipartBuilder builder = new MultipartBuilder();
		builder.type(MultipartBuilder.FORM);

		// The file part is added before the common params, so it comes first in the multipart
		// body.
		builder.addFormDataPart(""+key,"file",RequestBody.create(MediaType.parse("jpeg/png"),file));
		if(params!=null){
			for (NameValuePair nameValuePair : params) {
				builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		RequestBody requestBody = builder.build();

		Request requestPost = new Request.Builder()
				.url(url).put(requestBody)
				.headers(getOkHttpHeaders(url, "PUT")).build();
		String result = "";

		try {
			Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			}
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http put url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String doPut(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);
		
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (NameValuePair nameValuePair : params) {
			builder.add(nameValuePair.getName(), nameValuePair.getValue());
		}
		RequestBody requestBody = builder.build();

		Request requestPost = new Request.Builder()
				.url(url).put(requestBody)
				.headers(getOkHttpHeaders(url, "PUT")).build();
		String result = "";

		try {
			Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			}

			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http put url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	

	public static String doPost(String url, List<NameValuePair> params,
			String key, File file) {

		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);
		
		MultipartBuilder builder = new MultipartBuilder();
		builder.type(MultipartBuilder.FORM);


		builder.addFormDataPart(""+key,".jpg",RequestBody.create(MediaType.parse("jpeg/png"),file));
		
		if(params!=null){
			for (NameValuePair nameValuePair : params) {
				builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		RequestBody requestBody = builder.build();
		
		Request requestPost = new Request.Builder()
				.url(url).post(requestBody)
				.headers(getOkHttpHeaders(url, "POST")).build();
		String result = "";

		try {
			Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			}
			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);

			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http post url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String doPost(String url, List<NameValuePair> params,
			String[] keys, File[] files) {

		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);
		
		MultipartBuilder builder = new MultipartBuilder();
		builder.type(MultipartBuilder.FORM);

		// keys and files are read by the same index; a shorter files array throws
		// ArrayIndexOutOfBoundsException, and files beyond keys.length are ignored.
		for (int i = 0; i < keys.length; i++) {
			builder.addFormDataPart(""+keys[i],".jpg",RequestBody.create(MediaType.parse("jpeg/png"),files[i]));
		}
		
		if(params!=null){
			for (NameValuePair nameValuePair : params) {
				builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		RequestBody requestBody = builder.build();

		Request requestPost = new Request.Builder()
				.url(url).post(requestBody)
				.headers(getOkHttpHeaders(url, "POST")).build();
		String result = "";

		try {
			Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			}
			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http post url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String doPost(String url, List<NameValuePair> params) {

		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);
		
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (NameValuePair nameValuePair : params) {
			builder.add(nameValuePair.getName(), nameValuePair.getValue());
		}
		RequestBody requestBody = builder.build();

		Request requestPost = new Request.Builder()
				.url(url).post(requestBody).headers(getOkHttpHeaders(url, "POST")).build();
		String result = "";


		try {
			Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			}
			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http post url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			// Only this overload returns "-1" on an IOException; the others return "" on failure.
			result = "-1";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This builds the same signed query string as doGet, access_token included, without sending
	 * any request, and returns the full URL.
	 */
	public static String getGetUrl(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);

		String paramsStr = URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		Request requestGet = new Request.Builder()
				.url(url + paramsStr).headers(getOkHttpHeaders(url, "GET")).build();
		return requestGet.httpUrl().toString();
	}

	/**
	 * The caller must close the returned stream, since it holds the response body; null means a
	 * non-200 status or an IOException.
	 */
	public static InputStream doGetFile(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);

		String paramsStr = URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		Request requestGet = new Request.Builder()
				.url(url + paramsStr).headers(getOkHttpHeaders(url, "GET")).build();

		try {
			Response response = getOkHttpClient().newCall(requestGet).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						return new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
					}
				}
				return response.body().byteStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String doGet(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		addCommonParams(params);

		String paramsStr = URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		Request requestGet = new Request.Builder()
				.url(url + paramsStr).headers(getOkHttpHeaders(url, "GET")).build();
		String result = "";
		try {
			Response response = getOkHttpClient().newCall(requestGet).execute();
			if (response.code() == 200) {
				Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(HTTP.CONTENT_ENCODING) != null && headers.get(HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result =response.body().string();
					}

				} else {
					result =response.body().string();
				}

			}

			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);

			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http get url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected static OkHttpClient getOkHttpClient(){
		
		if (mClient == null) {
			mClient = new OkHttpClient();
		}
		// The shared client gets its timeouts set again on every call: 15 000 ms each for connect,
		// read and write.
		mClient.setConnectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		mClient.setReadTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		mClient.setWriteTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		return mClient;
	}
	
	protected static Headers getOkHttpHeaders(String url, String method) {
		Headers.Builder builder = new Headers.Builder();
		// The signature covers only the method, the bare url without the query string, and an
		// empty parameter list, so changing the params never changes the Authorization value.
		String authorization = OAuthHttpClient.getAuthorization(method, url, new PostParameter[0], ZentafenApplication.getApplication().getAuthToken());
		
		builder.add("Content-Type", "application/x-www-form-urlencoded");
		// Sending Accept-Encoding by hand makes OkHttp pass the body through still compressed, so
		// every caller checks Content-Encoding and wraps the stream in GZIPInputStream itself.
		builder.add("Accept-Encoding", "gzip");
		builder.add("Authorization", authorization);
		builder.add("User-Agent", PackageUtil.getUserAgent());
		return builder.build();
	}

	/**
	 * This appends to the caller's list, so the list grows by ten entries per call; passing the
	 * same list to a second request sends every common param twice.
	 */
	private static void addCommonParams(List<NameValuePair> params)
	{
		if (params != null) {
			// String concatenation turns a null device id into the text "null" instead of leaving
			// the value empty.
			params.add(new BasicNameValuePair("imei", "" + ZentafenApplication.getApplication().getTelephonyManager().getDeviceId()));
			params.add(new BasicNameValuePair("version", "" + ZentafenConfig.VERSION));
			params.add(new BasicNameValuePair("x_auth_mode", "client_auth"));
			params.add(new BasicNameValuePair("is_gzip", "true"));
			params.add(new BasicNameValuePair("device_type", "1"));
			params.add(new BasicNameValuePair("os_name", CommonUtil.getOsName()));
			params.add(new BasicNameValuePair("os_version", CommonUtil.getOsVersion()));
			params.add(new BasicNameValuePair("access_token", ZentafenApplication.getApplication().getAccessToken()));
			params.add(new BasicNameValuePair("city", YCPreferenceManager.getInstance().getLocationCity("")));

			// channel_source stays "" unless the UMENG_CHANNEL meta-data entry exists and is
			// non-empty.
			String channel_source = "";
			String umeng_channel = ChannelUtil.getAppMetaData(ZentafenApplication.getApplication(), "UMENG_CHANNEL");
			if (!TextUtils.isEmpty(umeng_channel)) {
				channel_source = CreatePackage.getMETA_DATA_Value(umeng_channel);
			}
			params.add(new BasicNameValuePair("channel_source", channel_source));
		}
	}

	// 日志中隐藏 access_token 的值
	private static String paramsForLog(List<NameValuePair> params) {
		List<NameValuePair> masked = new ArrayList<NameValuePair>();
		for (NameValuePair pair : params) {
			// Only the access_token value is replaced by "***"; the log shows the list as pairs
			// such as "[imei=..., access_token=***]".
			masked.add("access_token".equals(pair.getName()) ? new BasicNameValuePair(pair.getName(), "***") : pair);
		}
		return masked.toString();
	}

	/**
	 * 根据server返回的code，来判断处理event 事件
	 * @param result 返回的json 字符串
	 */
	private static void showAuthErrorDialog(String result) {
		try {
			int code = NBSJSONObjectInstrumentation.init(result).optInt("code");
			Logger.d("XNR", "result code: " + code);
			// token失效，提醒用户重新登录
			if (code == 499500) {
				//退出登录
				Looper looper = Looper.getMainLooper();
				Handler handler = new Handler(looper);
				// The request methods block the calling thread on execute(), so the dialog is
				// posted to the main looper, where UI work has to happen.
				handler.post(new Runnable() {
					@Override
					public void run() {
						String title = "下线通知";
						String content = "您的账号已在其他设备登录，如需继续操作，请重新登录";
						final String[] btn_title = {"重新登录", "关闭"};
						DialogUtils.showTwoBtnDialog(ZentafenApplication.getApplication().getApplicationContext(), title, content, btn_title[0], btn_title[1], false, true, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								NBSEventTraceEngine.onClickEventEnter(view, this);
								switch (view.getId()) {
									// The left button sends the user to the login screen, and the
									// right one ends the whole process with System.exit(0).
									case R.id.btn_left:

										//退出
										YCExit.getInstance().stopCommonAciton();
										NewLoginActivity.actionStart(ZentafenApplication.getApplication().getApplicationContext(), "MUILTI_USERS");
										break;
									case R.id.btn_right:
										//取消
										YCExit.getInstance().stopCommonAciton();
										System.exit(0);
										break;
								}
								DialogUtils.dismissDialog();
								NBSEventTraceEngine.onClickEventExit();
							}
						});
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
