/*
 * Keeps old names on top of StringUtils: subString calls ellipsize and parseNumberByText calls
 * colorSpan, with the arguments unchanged.
 */
package com.zentafen.util;

import android.text.SpannableString;

import com.zentafen.libs.utils.StringUtils;

/**
 * 字符串工具：StringUtils 的旧名
 */
public class StringUtil extends StringUtils {

    /**
     * 超过 20 个字时截断并加 "..."
     */
    public static String subString(String str) {
        return ellipsize(str);
    }

    /**
     * 给 [start, end) 的文字着色
     */
    public static SpannableString parseNumberByText(String s, int color, int start, int end) {
        return colorSpan(s, color, start, end);
    }
}
