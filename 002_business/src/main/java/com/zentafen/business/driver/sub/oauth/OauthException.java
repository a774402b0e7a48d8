package com.zentafen.business.driver.sub.oauth;

/**
 * Exception whose no-argument constructor supplies a fixed message.
 */
public class OauthException extends Exception {

	public OauthException() {
		super("\u8ba4\u8bc1\u5931\u8d25\uff0c\u9700\u8981\u91cd\u65b0\u8ba4\u8bc1.");
	}


}
