/*
 * Builds OAuth 1.0 Authorization headers signed with HMAC-SHA1 from a consumer key and secret plus
 * an optional token. generateAuthorizationHeader gathers the oauth_ parameters, adds the request
 * parameters that carry no file, and adds the url's query pairs. It normalizes them into the
 * signature base string, signs that string with sign, and appends oauth_signature. encode supplies
 * the percent-encoding used for names, values, the base url and the signing key.
 */
package com.zentafen.oauth;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 request signing (HMAC-SHA1) of the consumer and its access token.
 */
public class OAuth {
	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final SecureRandom RAND = new SecureRandom();

	private final String consumerKey;
	private final String consumerSecret;

	public OAuth(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/**
	 * Builds the value of the Authorization header. The signature covers the method, the url
	 * without its query, the url's query parameters, the given parameters (files left out) and
	 * the oauth parameters. A null token signs with the consumer alone.
	 */
	public String generateAuthorizationHeader(String method, String url, PostParameter[] params, OAuthToken token) {
		long timestamp = System.currentTimeMillis() / 1000;
		// The nonce adds a random long to the timestamp, so two requests made in the same second
		// still differ.
		long nonce = timestamp + Math.abs(RAND.nextLong());

		List<PostParameter> oauthParams = new ArrayList<PostParameter>();
		oauthParams.add(new PostParameter("oauth_consumer_key", consumerKey));
		oauthParams.add(new PostParameter("oauth_signature_method", "HMAC-SHA1"));
		oauthParams.add(new PostParameter("oauth_timestamp", String.valueOf(timestamp)));
		oauthParams.add(new PostParameter("oauth_nonce", String.valueOf(nonce)));
		oauthParams.add(new PostParameter("oauth_version", "1.0"));
		// A null or empty token string leaves out oauth_token. The token secret is still used in
		// sign whenever token itself is non-null.
		if (token != null && token.getToken() != null && token.getToken().length() > 0) {
			oauthParams.add(new PostParameter("oauth_token", token.getToken()));
		}

		List<PostParameter> signatureParams = new ArrayList<PostParameter>(oauthParams);
		if (params != null) {
			for (PostParameter p : params) {
				// Parameters that carry a file are left out of the signature, and so are null
				// entries.
				if (p != null && p.getFile() == null) {
					signatureParams.add(p);
				}
			}
		}
		String baseUrl = url == null ? "" : url;
		int query = baseUrl.indexOf('?');
		if (query >= 0) {
			parseQuery(baseUrl.substring(query + 1), signatureParams);
			baseUrl = baseUrl.substring(0, query);
		}

		// Each of the three parts is encoded on its own, so the '&' and '=' inside the normalized
		// parameters become %26 and %3D. Only the two joining '&' stay literal.
		String baseString = method.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(normalize(signatureParams));
		String signature = sign(baseString, token == null ? null : token.getTokenSecret());
		oauthParams.add(new PostParameter("oauth_signature", signature));

		StringBuilder header = new StringBuilder("OAuth ");
		// The header lists only the oauth parameters, in the order they were added, with the
		// signature last. Request parameters are signed but are not listed here.
		for (int i = 0; i < oauthParams.size(); i++) {
			PostParameter p = oauthParams.get(i);
			if (i > 0) {
				header.append(",");
			}
			header.append(p.getName()).append("=\"").append(encode(p.getValue())).append("\"");
		}
		return header.toString();
	}

	private String sign(String baseString, String tokenSecret) {
		try {
			// The key is the encoded consumer secret, '&', and the encoded token secret. A null
			// token secret is treated as empty.
			String key = encode(consumerSecret) + "&" + encode(tokenSecret == null ? "" : tokenSecret);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
			byte[] digest = mac.doFinal(baseString.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked exceptions from Mac or getBytes are rethrown unchecked, so callers do not
			// declare them.
			throw new IllegalStateException(e);
		}
	}

	private static void parseQuery(String query, List<PostParameter> out) {
		for (String pair : query.split("&")) {
			// Empty pieces, as from "&&" or a trailing '&', are skipped.
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				out.add(new PostParameter(name, value));
			} catch (UnsupportedEncodingException ignore) {
			}
		}
	}

	private static String normalize(List<PostParameter> params) {
		List<PostParameter> sorted = new ArrayList<PostParameter>(params);
		Collections.sort(sorted, new Comparator<PostParameter>() {
			@Override
			public int compare(PostParameter a, PostParameter b) {
				// Pairs are sorted by encoded name and then by encoded value, comparing the
				// strings. Duplicate names are kept and ordered by value.
				int c = encode(a.getName()).compareTo(encode(b.getName()));
				return c != 0 ? c : encode(a.getValue()).compareTo(encode(b.getValue()));
			}
		});
		StringBuilder sb = new StringBuilder();
		for (PostParameter p : sorted) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(p.getName())).append("=").append(encode(p.getValue()));
		}
		return sb.toString();
	}

	/**
	 * RFC 3986 percent-encoding, as OAuth requires.
	 */
	public static String encode(String value) {
		// null encodes as empty, so a null value is signed and printed as empty.
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder does form encoding. These replacements turn '+' into %20 and '*' into
			// %2A, and leave '~' as it is. Example: "a b*~" becomes "a+b*%7E", then "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
