/*
 * Base for outgoing messages; adds nothing to GroundhogMessage.
 */
package com.zentafen.component.groundhog.message;

public abstract class RequestMessage extends GroundhogMessage {
	public RequestMessage() {

	}
}
