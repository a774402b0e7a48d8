/*
 * Small string helpers: colored and clickable SpannableStrings over a character range, truncation
 * at 20 characters, reformatting of a year-month prefix, integer checks with rounding, and a
 * reflection dump of a BaseEntry's declared fields in name order.
 */
package com.zentafen.libs.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.zentafen.model.BaseEntry;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 字符串工具类
 * <p/>
 * Utility class for String.
 */

public class StringUtils {
    public static SpannableString colorSpan(String s, int color, int start, int end) {
        SpannableString sp1 = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // start and end are character offsets with end exclusive; SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the color.
        sp1.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp1;
    }


    public static String ellipsize(String str) {
        // A string longer than 20 characters keeps its first 20 plus "...", 23 in all; null and
        // empty strings pass through unchanged.
        if (!TextUtils.isEmpty(str) && str.length() > 20) {
            return str.substring(0, 20) + "...";
        } else {
            return str;
        }
    }

    /**
     * yyyy-MM-dd conver to yyyy年MM月
     */
    public static String formatYearMonth(String s) {
        // Expects at least 7 characters, with the year at 0-3 and the month at 5-6, or substring
        // throws; a leading zero is dropped, so month "03" gives "3" while "11" stays.
        String byear = s.substring(0, 4);
        String bmonth = s.substring(5, 7);
        if (bmonth.substring(0, 1).equals("0")) {
            bmonth = bmonth.substring(1, 2);
        }
        return byear + "年" + bmonth + "月";
    }


    public static boolean isInteger(String string) {
        try {
            Integer.valueOf(string);
            return true;
        } catch (Exception e) {
            // Null, blank, decimal or out-of-range text all end up here as false.
            return false;
        }
    }

    public static int toRoundedInt(String string) {
        if (TextUtils.isEmpty(string))
            return 0;

        if (StringUtils.isInteger(string)) {
            return Integer.valueOf(string);

        } else {
            // Non-integers are parsed as float and rounded half up, so "2.5" gives 3 and "-2.5"
            // gives -2; text that isn't a number throws NumberFormatException.
            return Math.round(Float.valueOf(string));
        }

    }

    public static SpannableString clickSpan(String s, final int start, final int end, final ClickableSpan click_span) {
        // Bad offsets throw NullPointerException rather than an index exception.
        if (start < 0 || s.length() < end) {
            throw new NullPointerException();
        }
        final SpannableString ss_quick_login = new SpannableString(s);
        ss_quick_login.setSpan(click_span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss_quick_login;


    }

    private static class FieldNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Field field1 = (Field) o1;
            Field field2 = (Field) o2;
            // The comparison ignores case, so "Name" and "age" sort as age, Name.
            return field1.getName().compareToIgnoreCase(field2.getName());
        }
    }

    private static Comparator<Field> _fieldNameComparator = new FieldNameComparator();


    public static String dumpFields(BaseEntry model) {
        @SuppressWarnings("unchecked")
        Field fields[] = model.getClass().getDeclaredFields();
        Arrays.sort(fields, _fieldNameComparator);

        StringBuffer out = new StringBuffer();
        out.append(model.getClass().getName());
        out.append("[");
        for (int j = 0; j < fields.length; j++) {
            Field f = fields[j];
            // Needed to read private fields.
            f.setAccessible(true);
            String name = f.getName();

            out.append(name);
            out.append(":");
            try {
                // A failed read still leaves "name:" in the output with no value; two readable
                // fields give output like "pkg.Cls[a:1, b:x]".
                out.append(f.get(model));
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            if (j != fields.length - 1) {
                out.append(", ");
            }

        }
        out.append("]");

        return out.toString();
    }

}
