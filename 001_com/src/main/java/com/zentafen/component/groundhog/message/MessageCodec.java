/*
 * Turns GroundhogMessage objects into framed binary records on a DataOutputStream and back again.
 * Each frame is a fixed header (magic, protocol version, type, flags, request id, options, body
 * length) followed by the body. write deflates large bodies and then encrypts with Triple DES in
 * CBC mode; read undoes these steps in reverse order, decrypting before inflating. Bits in the
 * options short record which steps were applied: 4 for deflate and 2 for encryption. setKey must
 * be called before any encrypted body is written or read, because the key and the one Cipher are
 * shared instance state.
 */
package com.zentafen.component.groundhog.message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.zentafen.component.groundhog.Packet;

public class MessageCodec {
    /**
     * Message Magic Number
     */
    public final static byte[] magic = new byte[]{35, 35, 35, 35};

    private SecretKeyFactory keyFactory;
    private DESedeKeySpec keySpec;
    private SecretKey secretKey;
    /**
     * One Cipher serves both directions; encrypt and decrypt each re-initialise it with the mode
     * they need before use.
     */
    private Cipher cipher;
    private IvParameterSpec ivSpec;

    /**
     * 构造函数
     */
    public MessageCodec() {
        try {
            this.keyFactory = SecretKeyFactory.getInstance("DESede");

            // CBC - msg Encryption Mode
            // PKCS5Padding - msg Padding Scheme
            this.cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            this.ivSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
        } catch (Exception e) {
            // On failure the error is only printed and the fields stay null, so a later setKey or
            // encrypt call fails instead.
            e.printStackTrace();
        }
    }

    /**
     * 设置密钥
     */
    public void setKey(byte[] keyValue) {
        try {
            // DESedeKeySpec takes the first 24 bytes of keyValue; a shorter array throws
            // InvalidKeyException, which is rethrown as IllegalArgumentException.
            this.keySpec = new DESedeKeySpec(keyValue);
            this.secretKey = keyFactory.generateSecret(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("The key is invalid", e);
        }
    }

    /**
     * 将消息转为二进制写入流中
     */
    public synchronized void write(Packet msg, DataOutputStream out)
            throws IOException, GroundhogMessageException {
        // Only GroundhogMessage has the header fields and encodeBody needed here; any other Packet
        // is refused before a single byte is written.
        if (!(msg instanceof GroundhogMessage)) {
            throw new GroundhogMessageException("It is not a GroundhogMessage");
        }

        GroundhogMessage message = (GroundhogMessage) msg;
        // The first 16 bytes are 4 magic, 2 version, 1 type, 1 flags and 8 request id; options and
        // length are written only after the body is processed, because the steps below change
        // options.
        out.write(magic);
        out.writeShort(message.protocolVersion);
        out.writeByte(message.type);
        out.writeByte(message.flags);
        out.writeLong(message.requestId);

        byte[] body = message.encodeBody();

        // A null body is sent as length 0 with options written unchanged.
        if (body != null) {
            // Types 69 and 91 are deflated only when the caller already set option bit 4 and the
            // body exceeds 1024 bytes; every other type is deflated whenever it exceeds 1024
            // bytes. For example, a 2000-byte type 64 body is deflated and bit 4 set, a 2000-byte
            // type 69 body without bit 4 stays raw, and a 1024-byte body is never deflated.
            int length = body.length;
            // too large message body using deflate (DataMessage = 69, RecordMessage = 91)
            if (((message.type == 69 || message.type == 91) && ((message.options & 4) != 0) && length > 1024)
                    || (message.type != 69 && message.type != 91 && length > 1024)) {
                body = this.deflate(body);
                message.options |= 4; //0000 0100
            } else {
                // Clearing the bit stops the reader from inflating a body that was sent raw.
                message.options &= ~4; //1111 1011
            }

            // The length is taken again after deflate so the written length matches the bytes
            // actually sent.
            length = body.length;
            // DeviceInfoMessage is always encrypted
            if (message.type == 65) {
                message.options |= 2; //0000 0010
            }

            // encrypt
            if ((message.options & 2) != 0) {
                // Encryption runs after deflate, matching read, which decrypts first; encrypt
                // yields null if the cipher fails, for example when setKey was never called.
                body = this.encrypt(body);
                if (body == null) {
                    throw new GroundhogMessageException("The message body could not be encrypted");
                }
                length = body.length;
            }

            // Options go out after the bit changes above, so the reader sees exactly which steps
            // were applied.
            out.writeShort(message.options);
            out.writeInt(length);
            out.write(body, 0, length);
            out.flush();
        } else {
            out.writeShort(message.options);
            out.writeInt(0);
            out.flush();
        }
    }

    /**
     * 从输入流中解码二进制为消息
     */
    public GroundhogMessage read(DataInputStream in) throws IOException,
            GroundhogMessageException {
        byte[] temp = new byte[4];
        // readFully blocks until four bytes arrive or throws EOFException if the stream ends
        // first.
        in.readFully(temp);

        if (!Arrays.equals(this.magic, temp)) {
            throw new GroundhogMessageException(
                    "The message magic number is invalid");
        }

        short protocolVersion = in.readShort();
        // The type byte sits between version and flags, as write placed it; a type with no case in
        // createMessage gives null, which becomes an exception.
        GroundhogMessage rawMessage = this.createMessage(in.readByte());

        if (rawMessage == null) {
            throw new GroundhogMessageException("The message is not known");
        }

        rawMessage.protocolVersion = protocolVersion;
        rawMessage.flags = in.readByte();
        rawMessage.requestId = in.readLong();
        rawMessage.options = in.readShort();
        int length = in.readInt();

        // A zero or negative length leaves the body undecoded, so the message keeps only its
        // header fields.
        if (length > 0) {
            // The cap limits the allocation before reading; it applies to the length on the wire,
            // not to the size after inflate.
            if (length > 262144) {
                throw new GroundhogMessageException(
                        "The message length: "
                                + length
                                + " is too large, exceeds 262144");
            }

            byte[] body = new byte[length];
            in.readFully(body);

            // decrypt
            if ((rawMessage.options & 2) != 0) {
                body = this.decrypt(body);
                if (body == null) {
                    throw new GroundhogMessageException("The message body could not be decrypted");
                }
            }

            // Inflate follows decrypt because write compressed before it encrypted.
            body = (rawMessage.options & 4) != 0 ? this.inflate(body) : body;
            // The header's flags byte is handed to decodeBody as its status.
            rawMessage.decodeBody(body, rawMessage.flags);
        }

        return rawMessage;
    }

    /**
     * 根据type值获取Message对应实例
     */
    private GroundhogMessage createMessage(int type) {
        GroundhogMessage message = null;

        // Maps the header type byte to a new, empty message whose fields read fills in afterwards;
        // any other value returns null.
        switch (type) {
            case 71:
                message = new SignalMessage();
                break;
            case 64:
                message = new TextMessage();
                break;
            case 66:
                message = new ValueMessage();
                break;
            case 92:
                message = new ResultMessage();
                break;
            case 68:
                message = new PushMessage();
                break;
            case 102:
                message = new TextResponseMessage();
                break;
            case 69:
                message = new DataMessage();
                break;
            default:
                message = null;
                break;
        }

        return message;
    }

    /**
     * 加密
     */
    private byte[] encrypt(byte[] src) {
        byte[] dist = null;

        try {
            // Re-initialising on each call restarts the CBC chain from the same IV, so each body
            // is encrypted on its own; PKCS5 padding makes the output 1 to 8 bytes longer, a
            // multiple of 8.
            this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ivSpec);
            dist = this.cipher.doFinal(src);
        } catch (Exception e) {
            // The failure is printed and null returned, which write turns into
            // GroundhogMessageException.
            e.printStackTrace();
        }

        return dist;
    }

    /**
     * 解密
     */
    private synchronized byte[] decrypt(byte[] src) {
        byte[] dist = null;

        try {
            // A wrong key, or an input length that is not a multiple of 8, makes doFinal throw;
            // the resulting null is turned into an exception by read.
            this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ivSpec);
            dist = this.cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dist;
    }

    /**
     * 将二进制数据解压
     */
    private byte[] inflate(byte[] src) {
        byte[] data = new byte[0];

        Inflater inflater = new Inflater();
        inflater.setInput(src);
        ByteArrayOutputStream bo = new ByteArrayOutputStream(src.length);

        // Output is collected 1024 bytes at a time until the compressed stream's end marker is
        // reached.
        byte[] temp = new byte[1024];

        try {
            while (!inflater.finished()) {
                int i = inflater.inflate(temp);
                // Zero output while more input or a dictionary is needed means the data ends
                // early; without this check the loop would never finish.
                if (i == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("The compressed data is incomplete");
                }
                bo.write(temp, 0, i);
            }

            data = bo.toByteArray();
        } catch (Exception e) {
            // Any failure is printed and an empty array returned, so decodeBody receives zero
            // bytes rather than an exception.
            e.printStackTrace();
        } finally {
            // end releases the native zlib memory held by the Inflater.
            inflater.end();

            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * 将二进制数据压缩
     */
    private byte[] deflate(byte[] src) {
        byte[] data = new byte[0];

        Deflater deflater = new Deflater();
        deflater.setInput(src);
        // finish marks all input as supplied, so deflate emits the final block and finished
        // eventually turns true.
        deflater.finish();
        ByteArrayOutputStream bo = new ByteArrayOutputStream(src.length);

        byte[] temp = new byte[1024];

        try {
            while (!deflater.finished()) {
                int i = deflater.deflate(temp);
                bo.write(temp, 0, i);
            }

            data = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // end releases the native zlib memory held by the Deflater.
            deflater.end();

            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }
}
