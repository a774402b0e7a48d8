package com.zentafen.common;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encodes a string for use as a URL query parameter and decodes it back (UTF-8).
 * Returns an empty string when the value can't be converted.
 */
public class StringCodec {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
