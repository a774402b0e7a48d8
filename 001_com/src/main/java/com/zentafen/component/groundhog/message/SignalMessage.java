package com.zentafen.component.groundhog.message;

/**
 * Corresponding Protocol type: G
 *
 */
public class SignalMessage extends AbstractMessage {
    public SignalMessage() {
        type = (byte) 'G';
    }
}
