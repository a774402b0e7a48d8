/*
 * Immutable pair of a request parameter's name and value. toString joins them without any
 * encoding, so name "a" with value "b c" gives "a=b c", and a null value gives "a=null".
 */
package com.zentafen.libs.utils;

/**
 * 请求参数的名称和值
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
