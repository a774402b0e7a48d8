/*
 * Holds a reply whose body is either a fixed binary record followed by a text payload or, when the
 * status is non-zero, server text wrapped into a JSON error string. Its type byte is 92, the value
 * MessageCodec maps to this class.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: \
 *
 */
public class ResultMessage extends AbstractReplyMessage {
    public int statusCode;
    public String body;

    public String tag2;
    public long cursor;
    public long total;

    public ResultMessage() {
        this.type = (byte) '\\';
    }

    @Override
    public int decodeBody(byte[] body, byte status) throws GroundhogMessageException {
        // A non-zero status means the whole body is plain error text: it is escaped, wrapped with
        // ret_code 500 and ret_msg, and counted as fully consumed.
        if (status != 0) {
            // escape the server text so it cannot break out of the JSON string
            String message = new String(body, charset)
                    .replace("\\", "\\\\").replace("\"", "\\\"");
            this.body = "{\"ret_code\":\"" + Integer.toString(500)
                    + "\",\"ret_msg\":\"" + message
                    + "\"}";

            return body.length;
        }

        // The parent decodes its own leading fields and returns the offset where this class's
        // fields begin.
        int offset = super.decodeBody(body, status);

        ByteArrayInputStream bi = new ByteArrayInputStream(body, offset, body.length
                - offset);
        DataInputStream dis = new DataInputStream(bi);

        // The fixed part is 28 bytes: status code 4, payload length 4, an ignored short 2, a
        // two-byte tag 2, cursor 8 and total 8. If the parent returns 10 and the payload length is
        // 5, the result is 10 + 28 + 5 = 43.
        try {
            this.statusCode = dis.readInt();
            offset += 4;
            int bodyLength = dis.readInt();
            offset += 4;
            dis.readShort();
            offset += 2;
            byte[] twoBytes = new byte[2];
            dis.readFully(twoBytes);
            this.tag2 = new String(twoBytes, charset);
            offset += 2;
            this.cursor = dis.readLong();
            offset += 8;
            this.total = dis.readLong();
            offset += 8;

            byte[] data = new byte[bodyLength];
            dis.readFully(data);
            this.body = new String(data, charset);
            offset += bodyLength;
        } catch (IOException e) {
            // Running out of bytes raises EOFException, which is reported as
            // GroundhogMessageException.
            throw new GroundhogMessageException(e);
        }

        return offset;
    }
}
