/*
 * Holds only a two-value enum naming invoke and response entries.
 */
package com.zentafen.libs.utils;

public class ApiLogUtil {

    public static enum Type {
        invoke, response
    }

}
