/*
 * Performs one HTTP request on a worker thread and reports back through the handler given at
 * construction. It sends a GET when no form fields were set and a UTF-8 form POST otherwise.
 * setRequest must run before run; XNHttpClient calls it just before handing the runnable to its
 * executor.
 */
package com.mitenia.xnbase;

import android.os.Handler;

import com.mitenia.utils.XNData;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One request of the chat SDK. XNHttpClient gives it the address (and the form fields of a POST)
 * and runs it; the answer goes to the handler as message XNData.REQUEST_SUCCESSED with the body
 * as text, a failure as XNData.REQUEST_FAILED.
 */
public class XNRunnable implements Runnable {
	private static final int TIMEOUT = 15000;

	private final Handler handler;
	private String url;
	private List<NameValuePair> params;

	public XNRunnable(Handler handler) {
		this.handler = handler;
	}

	void setRequest(String url, List<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 15 seconds and applies separately to connecting and to each read, not
			// to the whole exchange.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (params != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(encode(params).getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success; any other status, other 2xx codes included, is reported
			// as a failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				handler.sendEmptyMessage(XNData.REQUEST_FAILED);
				return;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			handler.sendMessage(handler.obtainMessage(XNData.REQUEST_SUCCESSED, body.toString("UTF-8")));
		} catch (Exception e) {
			handler.sendEmptyMessage(XNData.REQUEST_FAILED);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Joins URL-encoded name=value pairs with &. A null value becomes empty and spaces become +,
	 * so the pairs (k, v) and (a b, null) give k=v&a+b=.
	 */
	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder builder = new StringBuilder();
		for (NameValuePair pair : params) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return builder.toString();
	}
}
