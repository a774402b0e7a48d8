/*
 * Public-key request with function id 0x65 and no fields.
 */
package com.zentafen.component.groundhog.message;

public class GetPublicKeyRequestMessage extends RequestMessage {
	
	public GetPublicKeyRequestMessage() {
		functionId = 0x65;
	}

}
