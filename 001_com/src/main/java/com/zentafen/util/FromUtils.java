package com.zentafen.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of form input. Each check returns null when the input is valid, else the message to show.
 */
public class FromUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** Province character, city letter, then 5 letters/digits (6 for new-energy plates). */
    private static final Pattern PLATE = Pattern.compile("^[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}$");
    private static final Pattern LAST_FOUR = Pattern.compile("^[A-Za-z0-9]{4}$");

    public static String checkPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "手机号码不能为空";
        }
        if (!PHONE.matcher(phone.trim()).matches()) {
            return "手机号码不正确";
        }
        return null;
    }

    public static String checkLicensePlate(String plate) {
        if (TextUtils.isEmpty(plate)) {
            return "车牌号不能为空";
        }
        if (!PLATE.matcher(plate.trim()).matches()) {
            return "车牌号格式不对";
        }
        return null;
    }

    public static String checkLastFourLicensePlate(String lastFour) {
        if (TextUtils.isEmpty(lastFour)) {
            return "车牌号不能为空";
        }
        if (!LAST_FOUR.matcher(lastFour.trim()).matches()) {
            return "车牌号后四位格式不对";
        }
        return null;
    }
}
