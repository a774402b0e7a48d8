/*
 * Pretty-prints JSON text for logcat. logDebug and logError cut the input into 3000-character
 * pieces, pass each through formatJson, and write it under the given tag. formatJson adds line
 * breaks and two-space indentation around structural characters outside quoted strings, then
 * unescapeUnicode turns backslash escapes into real characters. Any exception while formatting
 * returns the input unchanged. Output is gated by isLogEnabled, which returns false, so neither
 * log method writes anything.
 */
package com.zentafen.android.network;

import android.util.Log;

/**
 * Description: json格式日志输出类,方便观察
 */
public class JsonLogger {

    /**
     * Both url and json must be non-null. Pieces are formatted separately, so indentation restarts
     * at zero for each one; a 7000-character string gives pieces 0-3000, 3000-6000 and 6000-7000.
     */
    public static void logDebug(String url, String json) {
        if (url != null && json != null) {
            if (isLogEnabled()) {
                int strLength = json.length();
                for (int i = 0; i <= strLength / 3000; i++) {
                    int start = i * 3000;
                    int end = start + 3000;
                    if (end > json.length()) {
                        end = json.length();
                    }
                    Log.d(url, formatJson(json.substring(start, end)));
                }
            }
        }
    }

    /**
     * Logs under the fixed tag NET. formatJson uses this for its own failures.
     */
    public static void logNetError(String errorMsg) {
        logError("NET", errorMsg);
    }

    public static void logError(String url, String errorMsg) {
        if (url != null && errorMsg != null) {
            if (isLogEnabled()) {
                int strLength = errorMsg.length();
                for (int i = 0; i <= strLength / 3000; i++) {
                    int start = i * 3000;
                    int end = start + 3000;
                    if (end > errorMsg.length()) {
                        end = errorMsg.length();
                    }
                    Log.e(url, formatJson(errorMsg.substring(start, end)));
                }
            }
        }
    }

    /**
     * The input is the JSON text, whatever the parameter name. For {"a":1,"b":[2]}, each opening
     * brace or bracket raises the indent and starts a new line, and each comma starts a new line
     * at the current depth. Each closing one lowers the depth before its own line. The result is
     * the lines {, then two-space "a":1, then "b":[, then four-space 2, then two-space ], then }.
     */
    public static String formatJson(String url) {
        try {
            char[] chars = url.toCharArray();
            int i = 0, indentCount = 0, length = chars.length;
            StringBuilder sb = new StringBuilder();
            while (i < length) {
                //1. check double quotes
                if (chars[i] == '\"') {
                    // Copies a whole quoted string unchanged so commas and brackets inside it add
                    // no line breaks. The loop stops at the first quote whose preceding backslash
                    // run has even length.
                    sb.append(chars[i++]);//prepend the first "

                    for (; i < length; i++) {
                        // i - 1 is at least the opening quote's index here, so the backslash scan
                        // never starts below zero.
                        if (chars[i] == '\"' && isEscapedQuote(chars, i - 1)) {
                            sb.append(chars[i++]);//prepend the last "
                            break;
                        }
                        sb.append(chars[i]);
                    }
                    continue;
                }

                //2. Check other tokens
                if (chars[i] == ',') {
                    sb.append(',');
                    sb.append('\n');
                    sb.append(indent(indentCount));
                    i++;
                    continue;
                }
                if (chars[i] == '{' || chars[i] == '[') {
                    indentCount++;
                    sb.append(chars[i]);
                    sb.append('\n');
                    sb.append(indent(indentCount));
                    i++;
                    continue;
                }
                if (chars[i] == '}' || chars[i] == ']') {
                    // Extra closing characters can push indentCount below zero, and indent then
                    // appends nothing.
                    indentCount--;
                    sb.append('\n');
                    sb.append(indent(indentCount));
                    sb.append(chars[i]);
                    i++;
                    continue;
                }
                sb.append(chars[i++]);
            }
            // Runs after layout, so a decoded \n inside a string becomes a real line break in the
            // output.
            String desJson = unescapeUnicode(sb.toString());
            return desJson;
        } catch (Exception e) {
            e.printStackTrace();
            // With isLogEnabled false, this call writes nothing as well, and the unformatted input
            // is returned below.
            logNetError(e.toString());
        }
        return url;
    }

    // true when the quote following index is preceded by an even number of backslashes
    private static boolean isEscapedQuote(char[] json, int index) {
        // Counts consecutive backslashes walking left from index. For text ab\\" the count before
        // the quote is 2, so the method returns true.
        int escapeCount = 0;
        for (int n = index; n > -1; n--) {
            if (json[n] == '\\') {
                escapeCount++;
                continue;
            }
            break;
        }
        return escapeCount % 2 == 0;
    }

    private static String indent(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }

    private static String unescapeUnicode(String url) {
        int i = 0;
        int len = url.length();
        char aChar;
        StringBuffer outBuffer = new StringBuffer(len);
        while (i < len) {
            aChar = url.charAt(i++);
            if (aChar == '\\') {
                aChar = url.charAt(i++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int m = 0; m < 4; m++) {
                        aChar = url.charAt(i++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                // Propagates to formatJson's catch, which returns the original
                                // text.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }

                    }
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't'){
                        aChar = '\t';
                    }else if (aChar == 'r'){
                        aChar = '\r';
                    }else if (aChar == 'n'){
                        aChar = '\n';
                    }else if (aChar == 'f'){
                        aChar = '\f';
                    }
                    outBuffer.append(aChar);
                }
            } else {
                outBuffer.append(aChar);
            }
        }
        return outBuffer.toString();
    }

    private static boolean isLogEnabled() {
        return false;
    }
}
