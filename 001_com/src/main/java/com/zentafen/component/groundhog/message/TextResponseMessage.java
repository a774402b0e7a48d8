/*
 * Decodes the whole body as text in the inherited charset and reports every byte as consumed.
 */
package com.zentafen.component.groundhog.message;

/**
 * Corresponding Protocol type: f
 *
 */
public class TextResponseMessage extends AbstractResponse {
    public String text;

    public TextResponseMessage() {
        this.type = (byte) 'f';
    }

    @Override
    public int decodeBody(byte[] body, byte status) throws GroundhogMessageException {
        this.text = new String(body, charset);
        return body.length;
    }
}
