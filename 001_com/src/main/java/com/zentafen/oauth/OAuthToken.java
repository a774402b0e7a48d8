/*
 * Holds OAuth credentials, a token and its secret, with optional user, XMPP and device IDs. It is
 * built either from given strings or by parsing a form-style reply of name=value pairs joined by
 * &. Equality and hashing use only the token, the secret and the transient key spec.
 */
package com.zentafen.oauth;

import java.io.Serializable;

import javax.crypto.spec.SecretKeySpec;

public class OAuthToken implements Serializable {

	private static final long serialVersionUID = -3903870960068121671L;
	private String token;

	private String tokenSecret;

	private String deviceId;  //设备ID

	/**
	 * Transient, so it is null after deserialization; because equals and hashCode include it, a
	 * copy read back can differ from an instance that had one set.
	 */
	private transient SecretKeySpec secretKeySpec;

	/**
	 * Set only by the string constructor; getParameter reads it, so that method fits only tokens
	 * built that way.
	 */
	private String[] responseStr = null;

	private String userId; //用户ID

	private String xmppToken; //xmpp token

	/**
	 * Create a request token object
	 * 
	 * @param response
	 *            response return from http access
	 */
	public OAuthToken(String response) {
		// Splits a reply such as oauth_token=a&user_id=7 into pairs; any name absent from the
		// reply leaves its field null.
		responseStr = response.split("&");
		this.tokenSecret = getParameter("oauth_token_secret");
		this.token = getParameter("oauth_token");
		this.userId = getParameter("user_id");
		this.xmppToken = getParameter("xmpp_token");
		this.deviceId = getParameter("device_id");
	}

	
	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}
	
	public OAuthToken(String token, String tokenSecret,String userId){
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.userId = userId;
	}
	
	public OAuthToken(String token, String tokenSecret,String userId,String xmppToken,String deviceId){
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.userId = userId;
		this.xmppToken = xmppToken;
		this.deviceId = deviceId;
	}


	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
	public String setToken(String t) {
		token = t;
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String setUserId(String userId){
		this.userId = userId;
		return this.userId;
	}
	
	public String setTokenSecret(String t) {
		tokenSecret = t;
		return tokenSecret;
	}
	
	public String getXmppToken(){
		return this.xmppToken;
	}
	
	public void setXmppToken(String xmppToken){
		this.xmppToken = xmppToken;
	}

	void setSecretKeySpec(SecretKeySpec secretKeySpec) {
		this.secretKeySpec = secretKeySpec;
	}

	SecretKeySpec getSecretKeySpec() {
		return secretKeySpec;
	}

	public String getParameter(String parameter) {
		for (String param : responseStr) {
			if (param.startsWith(parameter + "=")) {
				// Returns the text between the first and second '=', trimmed: oauth_token=abc
				// gives abc, and oauth_token= gives an empty string. The match is on the name plus
				// '=', so asking for user does not match user_id=7.
				return param.split("=", -1)[1].trim();
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OAuthToken)) return false;

		OAuthToken that = (OAuthToken) o;

		if (secretKeySpec != null ? !secretKeySpec.equals(that.secretKeySpec) : that.secretKeySpec != null)
			return false;
		// token and tokenSecret must be non-null here and in hashCode; userId, deviceId and
		// xmppToken take no part in equality.
		if (!token.equals(that.token)) return false;
		if (!tokenSecret.equals(that.tokenSecret)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = token.hashCode();
		result = 31 * result + tokenSecret.hashCode();
		result = 31 * result + (secretKeySpec != null ? secretKeySpec.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "OAuthToken{" +
				"token='" + token + '\'' +
				", tokenSecret='" + tokenSecret + '\'' +
				", secretKeySpec=" + secretKeySpec +
				'}';
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
