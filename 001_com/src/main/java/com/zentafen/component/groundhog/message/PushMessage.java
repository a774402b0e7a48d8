/*
 * Decodes an incoming push body: message id, sequence, a byte-length-prefixed topic, size,
 * channel, session id and timestamp, all big-endian. It only reads, and returns the number of
 * bytes consumed.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: D
 *
 */
public class PushMessage extends AbstractResponse {
    public int messageId;
    public String topic;
    public int size;

    private short sequence = 1;
    private short channel = 1;
    private long timestamp;

    public PushMessage() {
        this.type = (byte) 'D';
    }

    @Override
    public int decodeBody(byte[] buffer, byte status) throws GroundhogMessageException {
        ByteArrayInputStream bi = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bi);

        int offset = 0;

        try {
            this.messageId = dis.readInt();
            this.sequence = dis.readShort();
            byte nameLen = dis.readByte();

            byte[] data = new byte[nameLen];
            dis.readFully(data);

            this.topic = new String(data, charset);

            this.size = dis.readShort();
            this.channel = dis.readShort();
            this.sessionId = dis.readLong();

            // The 7 covers the 4-byte id, the 2-byte sequence and the 1-byte length. With a 5-byte
            // topic the offset is 7 + 5 + 2 + 2 + 8 = 24, and 32 after the timestamp.
            offset = 7 + nameLen + 2 + 2 + 8;

            timestamp = dis.readLong();

            offset += 8;

        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return offset;
    }
}
