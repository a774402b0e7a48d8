/*
 * Two string codecs for byte arrays: encode and decode implement basE91 with ENCODE_TABLE and its
 * reverse DECODE_TABLE, and encrypt and decrypt delegate to Android Base64. The static initializer
 * builds both tables before the shared instance is created.
 */
package com.talrazo.maptoollib.encoding;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Text codecs for values kept in preferences: encode/decode use basE91,
 * encrypt/decrypt use Base64 (without line breaks).
 */
public class CodecFactory {

    private static final char[] ENCODE_TABLE = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            + "0123456789!#$%&()*+,./:;<=>?@[]^_`{|}~\"").toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            // Characters not in the table map to -1, which decode skips.
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < ENCODE_TABLE.length; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = i;
        }
    }

    private static final CodecFactory INSTANCE = new CodecFactory();

    public static CodecFactory getInstance() {
        return INSTANCE;
    }

    private CodecFactory() {
    }

    public String encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        int b = 0;
        int n = 0;
        for (byte value : data) {
            b |= (value & 255) << n;
            n += 8;
            if (n > 13) {
                int v = b & 8191;
                // Takes 13 bits when their value exceeds 88 and 14 bits otherwise, so each pair of
                // output characters carries 13 or 14 bits and its value stays below 91 × 91.
                if (v > 88) {
                    b >>= 13;
                    n -= 13;
                } else {
                    v = b & 16383;
                    b >>= 14;
                    n -= 14;
                }
                out.append(ENCODE_TABLE[v % 91]).append(ENCODE_TABLE[v / 91]);
            }
        }
        // Leftover bits give one character, or two when more than 7 bits remain or the value
        // exceeds 90. Example: the single byte 65 encodes as %A.
        if (n > 0) {
            out.append(ENCODE_TABLE[b % 91]);
            if (n > 7 || b > 90) {
                out.append(ENCODE_TABLE[b / 91]);
            }
        }
        return out.toString();
    }

    public byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int v = -1;
        int b = 0;
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int d = c < 256 ? DECODE_TABLE[c] : -1;
            if (d == -1) {
                continue;
            }
            if (v < 0) {
                v = d;
            } else {
                v += d * 91;
                b |= v << n;
                // Repeats the encoder's choice between 13 and 14 bits based on the pair's value,
                // then emits whole bytes while at least 8 bits are pending.
                n += (v & 8191) > 88 ? 13 : 14;
                do {
                    out.write(b & 255);
                    b >>= 8;
                    n -= 8;
                } while (n > 7);
                v = -1;
            }
        }
        if (v != -1) {
            // A final unpaired character supplies the remaining bits of the last byte.
            out.write((b | v << n) & 255);
        }
        return out.toByteArray();
    }

    public String encrypt(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public byte[] decrypt(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
