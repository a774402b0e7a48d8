package com.zentafen.component.groundhog.message;

import com.zentafen.component.groundhog.MessageException;

/**
 * Raised when a GroundhogMessage cannot be written or read.
 */
public class GroundhogMessageException extends MessageException {

	public GroundhogMessageException(String message) {
		super(message);
	}

	public GroundhogMessageException(Throwable cause) {
		super(cause);
	}
}
