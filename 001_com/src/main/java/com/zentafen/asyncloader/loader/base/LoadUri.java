package com.zentafen.asyncloader.loader.base;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.util.List;

/**
 * Address of one text load: baseUri and its parameters, and uri, both joined, which also keys the
 * loader's cache.
 */
public class LoadUri {
	public String uri;
	public String baseUri;
	public List<NameValuePair> params;

	private LoadUri(String baseUri, List<NameValuePair> params) {
		this.baseUri = baseUri;
		this.params = params;
		// Params a=1 and b="x y" give "?a=1&b=x+y"; no params leave the bare base URI.
		String paramsStr = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
		if (paramsStr.length() > 0) {
			paramsStr = "?" + paramsStr;
		}
		this.uri = baseUri + paramsStr;
	}

	public static LoadUri createTextLoadUri(String baseUri, List<NameValuePair> params) {
		return new LoadUri(baseUri, params);
	}

	@Override
	public String toString() {
		return "LoadUri{uri='" + uri + "'}";
	}
}
