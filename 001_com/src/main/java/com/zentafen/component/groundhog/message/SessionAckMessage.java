/*
 * Encodes a session acknowledgement body as 18 big-endian bytes: sequence, lower bound and upper
 * bound. It does not call HeaderMessage.encodeBody, so the tag, session id and timestamp are not
 * sent. The layout matches SessionMessage; only the type byte differs.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: W
 *
 */
public class SessionAckMessage extends HeaderMessage {
    public long lowerBound;
    public long upperBound;
    public short sequence;

    public SessionAckMessage() {
        this.type = (byte) 'W';
    }

    @Override
    public byte[] encodeBody() throws GroundhogMessageException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        try {
            dos.writeShort(this.sequence);
            dos.writeLong(this.lowerBound);
            dos.writeLong(this.upperBound);
            dos.flush();
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return bo.toByteArray();
    }
}
