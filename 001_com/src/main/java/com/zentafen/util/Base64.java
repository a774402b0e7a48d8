package com.zentafen.util;

/**
 * Base64 of the chat push fields (summary, content): the text arrives Base64-encoded and is
 * decoded to its bytes here.
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
