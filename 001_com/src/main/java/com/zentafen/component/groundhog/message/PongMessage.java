package com.zentafen.component.groundhog.message;

/**
 * Corresponding Protocol type: e
 *
 */
public class PongMessage extends AbstractMessage {
    public PongMessage() {
        this.type = (byte) 'e';
    }
}
