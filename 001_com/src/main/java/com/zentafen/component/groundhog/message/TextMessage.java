/*
 * Decodes an incoming text body by turning every byte into a string with the inherited charset,
 * and returns the full body length.
 */
package com.zentafen.component.groundhog.message;

/**
 * Corresponding Protocol type: @
 *
 */
public class TextMessage extends AbstractResponse {
    public String text;

    public TextMessage() {
        this.type = (byte) '@';
    }

    @Override
    public int decodeBody(byte[] buffer, byte status) throws GroundhogMessageException {

        try {
            this.text = new String(buffer, charset);
        } catch (NullPointerException e) {
            throw new GroundhogMessageException(e);
        }

        return buffer.length;
    }
}
