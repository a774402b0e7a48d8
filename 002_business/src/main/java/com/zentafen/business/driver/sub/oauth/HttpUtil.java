/*
 * Provides static helpers that send one HTTP POST or GET and return the response body as a string.
 * Each call builds a fresh client with getHttpClient and shuts down that client's connection
 * manager in finally, so no connection is reused across calls. The result is the body for an
 * accepted status, "" for any other status, or the JSON {"ret_code":555} when any exception
 * occurs.
 */
package com.zentafen.business.driver.sub.oauth;

import com.zentafen.business.driver.sub.util.Logger;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	private final static String TAG = HttpUtil.class.getSimpleName();
	
	private final static int HTTP_BUFFER_SIZE = 8 * 1024;
	/**
	 * Used for both the connect timeout and the socket read timeout, 15000 ms each.
	 */
	private final static int HTTP_CONNECTION_TIMEOUT = 15 * 1000;
	
	public static String doPost(String url, List<NameValuePair> params) {
		Logger.e(TAG, "post:"+url);
		HttpPost httpRequest = new HttpPost(url);
		
		String strResult = "";
		HttpClient httpClient = null;
		try {
			httpClient = getHttpClient();
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status_code = httpResponse.getStatusLine().getStatusCode();
			// POST keeps the body for both 200 and 400 responses; GET keeps it only for 200.
			if (status_code == 200 || status_code == 400) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			 // Gives callers parseable JSON with code 555 instead of an exception.
			 JSONObject obj = new JSONObject();
			 try {
				obj.put("ret_code",555);
				strResult = obj.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (httpClient != null) {
				// The client was built for this call only, so its connections are released here.
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		Logger.d(TAG, "strResult:" + strResult);
		return strResult;
	}
	
	protected static String doGet(String url, List<NameValuePair> params) {
		Logger.e(TAG, "url:"+url+";params:"+params.toString());
		StringBuffer paramStr = new StringBuffer();
		NameValuePair nv;
		for (int i = 0; i < params.size(); i++) {
			nv = params.get(i);
			// Each pair is encoded alone and prefixed with "&". For a=1 and b="x y" this builds
			// "&a=1&b=x+y".
			paramStr.append("&").append(URLEncodedUtils.format(params.subList(i, i + 1), HTTP.UTF_8));
		}
		
		String requestUrl = url;
		if (paramStr.length() > 0) {
			// Turns the first "&" into "?", so the example becomes url?a=1&b=x+y; with no params
			// the URL is left as is.
			requestUrl = url + paramStr.toString().replaceFirst("&", "?");
		}
		HttpGet httpRequest = new HttpGet(requestUrl);
		
		String strResult = "";
		HttpClient httpClient = null;
		try {
			httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
			 JSONObject obj = new JSONObject();
			 try {
				obj.put("ret_code",555);
				strResult = obj.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		Logger.d(TAG, "strResult:" + strResult);
		return strResult;
	}
	
	protected static HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		
		HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, HTTP_BUFFER_SIZE);
		
		HttpClientParams.setRedirecting(httpParams, true);
		
		// The device model string is sent as the User-Agent.
		String userAgent = android.os.Build.MODEL;
		HttpProtocolParams.setUserAgent(httpParams, userAgent);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Registers http on port 80 and https on port 443 with the library's default socket
		// factories.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		// The thread-safe manager lets the client serve requests from more than one thread.
		ClientConnectionManager connManager = new ThreadSafeClientConnManager( httpParams, schemeRegistry );
		HttpClient httpClient =new DefaultHttpClient(connManager, httpParams);
		
		return httpClient;
	}
}
