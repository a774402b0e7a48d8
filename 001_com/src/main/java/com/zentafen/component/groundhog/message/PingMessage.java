/*
 * Encodes a ping body without calling HeaderMessage.encodeBody. It writes a version short, then
 * the first two tag bytes, the session id and the timestamp, 20 bytes in all.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: C
 */
public class PingMessage extends HeaderMessage {
    private short version = 1;

    public PingMessage() {
        this.type = (byte) 'C';
    }

    @Override
    public byte[] encodeBody() throws GroundhogMessageException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        try {
            dos.writeShort(this.version);
            // Writes exactly two tag bytes, so a shorter encoded tag throws
            // IndexOutOfBoundsException.
            dos.write(this.tag.getBytes(charset), 0, 2);
            dos.writeLong(this.sessionId);
            dos.writeLong(this.timestamp);
            dos.flush();
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return bo.toByteArray();
    }
}
