/*
 * Joins name-value pairs into one query-style string, appending names and values without any
 * encoding.
 */
package com.zentafen.libs.utils;

import java.util.List;

/**
 * 把参数列表拼接成 name=value&name=value 形式
 */
public class ParamJoiner {
    public static String joinParams(List<NameValuePair> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (NameValuePair nameValuePair : list) {
            // Each pair is prefixed with "&" and the leading one is cut afterwards, so [a=1, b=2]
            // gives "a=1&b=2" and an empty list gives "".
            stringBuffer.append("&");
            stringBuffer.append(nameValuePair.getName());
            stringBuffer.append("=");
            stringBuffer.append(nameValuePair.getValue());
        }
        if (stringBuffer.length() > 0){
            stringBuffer.replace(0,1,"");
        }
        return stringBuffer.toString();
    }
}
