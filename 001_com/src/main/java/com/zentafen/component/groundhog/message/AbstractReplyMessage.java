/*
 * Decodes the fixed start of a reply body: a two-byte tag, a session id and a server time, both
 * read as big-endian longs. Subclasses such as ResultMessage call this first and read their own
 * fields from the returned offset.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The Groundhog Message received by the client side.
 *
 */
public abstract class AbstractReplyMessage extends AbstractResponse {
    public long serverTime;

    @Override
    public int decodeBody(byte[] body, byte status) throws GroundhogMessageException {
        ByteArrayInputStream bi = new ByteArrayInputStream(body);
        DataInputStream dis = new DataInputStream(bi);

        int offset = 0;

        try {
            byte[] twoBytes = new byte[2];
            dis.readFully(twoBytes);
            this.tag = new String(twoBytes, charset);

            this.sessionId = dis.readLong();

            offset = 2 + 8;

            this.serverTime = dis.readLong();

            offset += 8;
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        // Returns 18 (2 + 8 + 8), the byte offset where a subclass's own fields begin.
        return offset;
    }
}
