package com.zentafen.component.groundhog;

import com.zentafen.component.groundhog.message.GroundhogMessageException;

import java.nio.charset.Charset;

/**
 * A unit of the protocol: the text charset, the function id of a request or response and the
 * user it belongs to.
 */
public abstract class Packet {
	public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	protected Charset charset = DEFAULT_CHARSET;
	public int functionId;
	public long userId;

	/**
	 * Decodes a response body.
	 *
	 * @return the number of bytes read
	 */
	public int decode(byte[] bytes, byte errorCode) throws GroundhogMessageException {
		return 0;
	}
}
