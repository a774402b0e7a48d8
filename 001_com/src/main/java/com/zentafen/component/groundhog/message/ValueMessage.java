/*
 * Decodes an incoming body holding a single big-endian int and returns 4 as the bytes consumed;
 * any further bytes are ignored.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: B
 *
 */
public class ValueMessage extends AbstractResponse {
    public int value;

    public ValueMessage() {
        this.type = (byte) 'B';
    }

    @Override
    public int decodeBody(byte[] body, byte status) throws GroundhogMessageException {
        ByteArrayInputStream bi = new ByteArrayInputStream(body);
        DataInputStream dis = new DataInputStream(bi);

        int offset = 0;

        try {
            // A body shorter than four bytes raises EOFException, which is rethrown as a
            // GroundhogMessageException.
            this.value = dis.readInt();
            offset = 4;
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return offset;
    }
}
