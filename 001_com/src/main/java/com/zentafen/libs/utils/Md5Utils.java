/*
 * Computes MD5 digests through java.security.MessageDigest.
 */
package com.zentafen.libs.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = "u";

    public static MessageDigest getDigest(String algo)
            throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algo);
    }

    /**
     * Encodes with the platform default charset, so the digest depends on that charset. Returns
     * the 16-byte MD5 hash.
     */
    public static byte[] md5OfString(String toEncrypt) {
        byte[] bytes = toEncrypt.getBytes();
        return md5(bytes);
    }

    /**
     * Takes a fresh MessageDigest per call, so calls share no state. Returns null only when MD5 is
     * unavailable.
     */
    public static byte[] md5(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = getDigest("MD5");
            digest.update(bytes);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
