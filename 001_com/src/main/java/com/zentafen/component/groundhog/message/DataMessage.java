/*
 * Encodes and decodes a message carrying a topic and a string payload along with a code, a start
 * and end offset, and a mode. Both directions handle the tag, session id and timestamp through
 * HeaderMessage first. The remaining fields then follow in the same order each way: code, payload
 * length, mode, two-byte topic, start and end offsets, and the payload bytes.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: E
 *
 */
public class DataMessage extends HeaderMessage {
    public int code;
    public long startOffset;
    public long endOffset;
    public String topic;
    public String payload;

    /**
     * Written as a short on encode; decoding overwrites it with the received value.
     */
    private short mode = 1;

    public DataMessage() {
        this.type = (byte) 'E';
    }

    @Override
    public byte[] encodeBody() throws GroundhogMessageException {
        byte[] header = super.encodeBody();

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        try {
            dos.write(header, 0, header.length);
            dos.writeInt(this.code);
            int payloadLength = this.payload.getBytes(charset).length;
            payloadLength = (payloadLength > Integer.MAX_VALUE) ? Integer.MAX_VALUE : payloadLength;

            dos.writeInt(payloadLength);
            dos.writeShort(this.mode);
            // Only the first two bytes of the topic are written, so the topic must encode to at
            // least two bytes or write throws IndexOutOfBoundsException.
            dos.write(this.topic.getBytes(charset), 0, 2);
            dos.writeLong(this.startOffset);
            dos.writeLong(this.endOffset);
            dos.write(this.payload.getBytes(charset), 0, payloadLength);
            dos.flush();
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return bo.toByteArray();
    }

    @Override
    public int decodeBody(byte[] body, byte status) throws GroundhogMessageException {

        int offset = super.decodeBody(body, status);

        ByteArrayInputStream bi = new ByteArrayInputStream(body, offset, body.length
                - offset);
        DataInputStream dis = new DataInputStream(bi);

        try {
            this.code = dis.readInt();
            offset += 4;
            int size = dis.readInt();
            // Rejects a payload length that is zero, negative or above 262144, the same cap
            // MessageCodec.read puts on a whole body; the IOException is rethrown as a
            // GroundhogMessageException.
            if (size <= 0 || size > 262144) {
                throw new IOException("message length is invalid");
            }
            offset += 4;

            this.mode = dis.readShort();
            byte[] twoBytes = new byte[2];
            dis.readFully(twoBytes);
            this.topic = new String(twoBytes, charset);
            this.startOffset = dis.readLong();
            this.endOffset = dis.readLong();

            byte[] data = new byte[size];
            dis.readFully(data);
            this.payload = new String(data, charset);

            // The mode, topic and offset widths are added here. For a 5-byte payload after the
            // 18-byte header: 18 + 4 + 4 + 2 + 2 + 8 + 8 + 5 = 51.
            offset = offset + 2 + 2 + 8 + 8 + size;
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return offset;
    }
}
