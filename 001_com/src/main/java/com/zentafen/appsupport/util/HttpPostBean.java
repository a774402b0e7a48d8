/*
 * Collects parameters, then doPost encodes them as a UTF-8 form and sends them as a POST body or a
 * GET query string, depending on method. The reply body is stored in response, replacing the
 * previous one; for codes of 400 and up the error stream is stored instead. A thrown failure
 * stores the exception message.
 */
package com.zentafen.appsupport.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form request to the support server. doPost blocks; the answer (or the error text) is in
 * getResponse afterwards.
 */
public class HttpPostBean {
	private String url;
	private String method = "post";
	/**
	 * Keeps parameters in the order added; adding a name again replaces its value without moving
	 * it.
	 */
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	/**
	 * Starts empty, so getResponse is never null, even before doPost.
	 */
	private byte[] response = new byte[0];

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public byte[] getResponse() {
		return response;
	}

	/**
	 * True when the server answered 200.
	 */
	public boolean doPost() {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> p : parameters.entrySet()) {
				if (form.length() > 0) {
					form.append("&");
				}
				form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			// Any method other than "post" (in any case) is sent as GET with the form in the URL;
			// an empty form adds no "?".
			boolean post = "post".equalsIgnoreCase(method);
			connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// From 400 on, getInputStream would throw, so the error stream is read instead; it may
			// be null, which leaves an empty body.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				in.close();
			}
			response = body.toByteArray();
			// Only exactly 200 counts as success; a 201 or 204 reply is stored but returns false.
			return code == 200;
		} catch (Exception e) {
			// String.valueOf turns a null message into "null", so response never becomes null; the
			// bytes use the default charset.
			response = String.valueOf(e.getMessage()).getBytes();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
