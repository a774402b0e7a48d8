/*
 * Base for every message. It holds the frame header fields that MessageCodec writes and reads
 * around a body, plus default body hooks that return 0 and null; MessageCodec.write sends a null
 * body as an empty one.
 */
package com.zentafen.component.groundhog.message;

import com.zentafen.component.groundhog.Packet;

public abstract class GroundhogMessage extends Packet {
    public short protocolVersion = 1000;
    public byte type;
    public byte flags = 0;
    public long requestId;
    // compress algorithm (1 bit), encryption algorithm (1 bit); reserved
    public short options = 0;
    public long sessionId;
    public String tag;
    public long nonce;

    /**
     * 解码Message body
     */
    public int decodeBody(byte[] body, byte status) throws GroundhogMessageException {
        return 0;
    }

    /**
     * 编码Message body
     */
    public byte[] encodeBody() throws GroundhogMessageException {
        return null;
    }

}
