package com.zentafen.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Checks of mainland identity card numbers (15 or 18 characters) and the age they give.
 */
public class IDCardUtil {

    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");

    /** Returns "ok" when the number has a valid form and birth date, else the reason. */
    public static String IDCardSimpleValidate(String idCard) {
        if (idCard == null || idCard.trim().length() == 0) {
            return "身份证号码不能为空";
        }
        String id = idCard.trim();
        if (!ID_15.matcher(id).matches() && !ID_18.matcher(id).matches()) {
            return "身份证号码格式不正确";
        }
        int[] birth = birthDate(id);
        if (birth[1] < 1 || birth[1] > 12 || birth[2] < 1 || birth[2] > 31) {
            return "身份证号码出生日期不正确";
        }
        Calendar now = Calendar.getInstance();
        if (birth[0] < 1900 || birth[0] > now.get(Calendar.YEAR)) {
            return "身份证号码出生日期不正确";
        }
        return "ok";
    }

    /** The holder's age in whole years, as text. */
    public static String getIDCardTime(String idCard) {
        int[] birth = birthDate(idCard.trim());
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth[0];
        int month = now.get(Calendar.MONTH) + 1;
        if (month < birth[1] || (month == birth[1] && now.get(Calendar.DAY_OF_MONTH) < birth[2])) {
            age--;
        }
        return String.valueOf(age);
    }

    /** Year, month and day of birth: digits 7-14 of an 18-digit number, 7-12 (19yy) of a 15-digit one. */
    private static int[] birthDate(String id) {
        if (id.length() == 15) {
            return new int[]{1900 + Integer.parseInt(id.substring(6, 8)),
                    Integer.parseInt(id.substring(8, 10)), Integer.parseInt(id.substring(10, 12))};
        }
        return new int[]{Integer.parseInt(id.substring(6, 10)),
                Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14))};
    }
}
