/*
 * Encodes and decodes the shared start of a body: the tag bytes, then the session id and timestamp
 * as big-endian longs. Subclasses call super.encodeBody and write its bytes before their own, or
 * call super.decodeBody and continue reading at the returned offset.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message whose body starts with the tag, session id and timestamp.
 *
 */
public abstract class HeaderMessage extends AbstractMessage {
    public long timestamp;

    @Override
    public byte[] encodeBody() throws GroundhogMessageException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        try {
            // Writes the whole encoded tag, while decodeBody reads exactly two bytes, so a tag
            // must encode to two bytes for both sides to line up.
            dos.write(this.tag.getBytes(charset));
            dos.writeLong(this.sessionId);
            dos.writeLong(this.timestamp);
            dos.flush();
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return bo.toByteArray();
    }

    @Override
    public int decodeBody(byte[] body, byte status)
            throws GroundhogMessageException {
        ByteArrayInputStream bi = new ByteArrayInputStream(body);
        DataInputStream dis = new DataInputStream(bi);

        int offset = 0;

        try {
            byte[] twoBytes = new byte[2];
            dis.readFully(twoBytes);
            this.tag = new String(twoBytes, charset);

            this.sessionId = dis.readLong();

            offset = 2 + 8;

            this.timestamp = dis.readLong();

            offset += 8;
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        // Returns 18 once all three fields are read.
        return offset;
    }
}
