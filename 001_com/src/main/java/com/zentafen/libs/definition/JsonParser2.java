/*
 * A thin wrapper that parses JSON into the given class with a new Gson instance on each call.
 */
package com.zentafen.libs.definition;

import com.google.gson.Gson;
import com.zentafen.libs.utils.log.Log2;

/**
 * JSON 字符串解析，封装gson
 */

public class JsonParser2 {
    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson2(String json, Class<T> clazz) {
        T result = null;
        try {
            // Any exception, such as malformed JSON or a type mismatch, is logged and becomes a
            // null result.
            result = (new Gson()).fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            Log2.debug("Gson parse failed:" + e.getMessage());
        }

        return result;
    }
}
