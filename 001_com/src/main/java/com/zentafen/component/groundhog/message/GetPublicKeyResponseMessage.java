/*
 * Public-key response with function id 0x66; decode reads the whole body as UTF-8 text, ignores
 * errorCode and reports every byte consumed.
 */
package com.zentafen.component.groundhog.message;

public class GetPublicKeyResponseMessage extends ResponseMessage {
	
	public String publicKey;

	public GetPublicKeyResponseMessage() {
		functionId = 0x66;
	}

	@Override
	public int decode(byte[] bytes, byte errorCode)
			throws GroundhogMessageException {
		publicKey = new String(bytes, DEFAULT_CHARSET);
		return bytes.length;
	}

}
