/*
 * Base for incoming messages; adds nothing to GroundhogMessage.
 */
package com.zentafen.component.groundhog.message;

public abstract class ResponseMessage extends GroundhogMessage {
	public ResponseMessage() {
	}
}
