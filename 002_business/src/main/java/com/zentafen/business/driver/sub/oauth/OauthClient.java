/*
 * Thin facade over HttpUtil. get and post replace a null parameter list with an empty one before
 * delegating. actionAuthentication passes its list to doPost unchanged.
 */
package com.zentafen.business.driver.sub.oauth;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class OauthClient {
	private final static String TAG = OauthClient.class.getSimpleName();
    
    public static String actionAuthentication(String url, List<NameValuePair> params) {
    	return HttpUtil.doPost(url, params);
    }
    
    public static String get(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		
		String result = HttpUtil.doGet(url, params);
		
		return result;
	}
    
    public static String post(String url, List<NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}
		
		String result = HttpUtil.doPost(url, params);
		
		return result;
	}
}
