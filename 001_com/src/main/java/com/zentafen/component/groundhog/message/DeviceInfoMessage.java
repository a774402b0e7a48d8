/*
 * Builds the outgoing device-info body. It writes HeaderMessage's tag, session id and timestamp,
 * then a byte-length-prefixed device id, the client id and a fixed short 17. Last comes a
 * short-length-prefixed query string with the OS, network, CPU ABI and process uid.
 * MessageCodec.write always sets the encryption bit for this message's type.
 */
package com.zentafen.component.groundhog.message;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Corresponding Protocol type: A
 *
 */
public class DeviceInfoMessage extends HeaderMessage {
    public int clientId;

    public String deviceId;
    public String network;

    public DeviceInfoMessage() {
        this.type = (byte) 'A';
    }

    @Override
    public byte[] encodeBody() throws GroundhogMessageException {
        byte[] header = super.encodeBody();

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);

        // The prefix counts the chars of deviceId, but the write takes that many bytes of its
        // encoding, so the id must encode to one byte per char for the prefix to match.
        byte idLength = (byte) this.deviceId.length();
        idLength = (idLength > Byte.MAX_VALUE) ? Byte.MAX_VALUE : idLength;

        try {
            dos.write(header, 0, header.length);
            dos.writeByte(idLength);
            dos.write(this.deviceId.getBytes(charset), 0, idLength);
            dos.writeInt(this.clientId);
            dos.writeShort(17);

            String extra = "os=android&net=" + this.network + "&abi="
                    + Build.CPU_ABI + "&uid=" + android.os.Process.myUid();
            short extraLength = (short) extra.length();
            extraLength = (extraLength > Short.MAX_VALUE) ? Short.MAX_VALUE : extraLength;
            dos.writeShort(extraLength);
            dos.write(extra.getBytes(charset), 0, extraLength);

            dos.flush();
        } catch (IOException e) {
            throw new GroundhogMessageException(e);
        }

        return bo.toByteArray();
    }
}
