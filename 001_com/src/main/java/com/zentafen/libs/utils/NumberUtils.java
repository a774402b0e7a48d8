/*
 * Checks whether strings hold plain digits or a dotted decimal, and trims trailing zeros from
 * decimal strings.
 */
package com.zentafen.libs.utils;

import java.text.NumberFormat;

public class NumberUtils {

    private static NumberFormat threeDigitFormat;
    private static NumberFormat defaultFormat;

    static {
        // Formats in the default locale with exactly three fraction digits and at least one
        // integer digit; for example, 2 becomes "2.000" and 0.5 becomes "0.500".
        threeDigitFormat = NumberFormat.getNumberInstance();
        threeDigitFormat.setMaximumFractionDigits(3);
        threeDigitFormat.setMinimumFractionDigits(3);
        threeDigitFormat.setMinimumIntegerDigits(1);
        defaultFormat = NumberFormat.getNumberInstance();
    }

    public static boolean isDigits(String str) {

        if (str == null || str.isEmpty()) {
            return false;
        }
        return str.matches("^[0-9]*$");

    }

    /**
     * Requires both a successful parseDouble and a '.', so "3" and "1e5" give false while "3.0"
     * gives true.
     */
    public static boolean isDecimal(String str) {
        try {
            Double.parseDouble(str);
            boolean isContainedPoint = str.contains(".");
            if (isContainedPoint) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * For example, "12" and "-3.5" are true, but "-3" is false because it is neither all digits
     * nor dotted.
     */
    public static boolean isNumeric(String str) {
        boolean isInteger = isDigits(str);
        boolean isDecimal = isDecimal(str);
        return isInteger || isDecimal;
    }

    public static String stripTrailingZeros(String str) {
        String noPointString = str;
        // Runs only when the dot has at least one character before it. "12.500" becomes "12.5" and
        // "12.000" becomes "12", while "100" and ".50" are left unchanged.
        if (noPointString.indexOf(".") > 0) {
            noPointString = noPointString.replaceAll("0+?$", "");// 去掉多余的0
            noPointString = noPointString.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }

        return noPointString;
    }
}
