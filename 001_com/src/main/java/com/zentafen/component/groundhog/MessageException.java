package com.zentafen.component.groundhog;

/**
 * Raised when a message cannot be encoded or decoded.
 */
public class MessageException extends Exception {

	public MessageException(String message) {
		super(message);
	}

	public MessageException(Throwable cause) {
		super(cause);
	}
}
