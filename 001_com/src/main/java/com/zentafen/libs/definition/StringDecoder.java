package com.zentafen.libs.definition;

import android.util.Base64;

/**
 * Decodes the Base64 text fields of a pushed chat message (summary, content) to their bytes.
 */
public class StringDecoder {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
