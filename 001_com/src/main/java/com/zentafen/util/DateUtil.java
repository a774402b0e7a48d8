package com.zentafen.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化与换算，时区固定为 GMT+8；secondTo* 方法的参数均为毫秒
 */
public class DateUtil {
    private static final String TIME_ZONE = "GMT+8";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** 夜间服务时段：22 点至次日 6 点 */
    private static final int NIGHT_START_HOUR = 22;
    private static final int NIGHT_END_HOUR = 6;

    private static String format(String pattern, long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        return sdf.format(new Date(millis));
    }

    private static long parse(String pattern, String text) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        try {
            return sdf.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE));
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * 按服务器时间校正后的当前时间（毫秒），偏移量 "time_offer" 以秒保存
     */
    public static long getSystemTime(Context context) {
        long offer = PreferenceManager.getDefaultSharedPreferences(context).getLong("time_offer", 0);
        return System.currentTimeMillis() + offer * 1000;
    }

    public static String getCurData() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * 订单时间（秒）格式化为 "MM月dd日 HH:mm"
     */
    public static String getCurData(long seconds) {
        return format("MM月dd日 HH:mm", seconds * 1000);
    }

    public static String getCurDateHMS() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm:ss" 转毫秒 */
    public static long getTTimeStemp(String date) {
        return parse("yyyy-MM-dd HH:mm:ss", date.length() == 10 ? date + " 00:00:00" : date);
    }

    /** "yyyy-MM-dd" 转毫秒 */
    public static long getTimeStemp(String date) {
        return parse("yyyy-MM-dd", date);
    }

    public static long getDTime(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /** "HH:mm" 换算为毫秒 */
    public static long getHMMTime(String hhmm) {
        return parse("HH:mm", hhmm) + TimeZone.getTimeZone(TIME_ZONE).getRawOffset();
    }

    /** 该日期（yyyy-MM-dd）次日零点 */
    public static long getNextDayTime(String date) {
        Calendar c = calendar(getDTime(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** 该日期（yyyy-MM-dd）下个月同日零点 */
    public static long getNextMonthTime(String date) {
        Calendar c = calendar(getDTime(date));
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    /** 当天 23:59:59 */
    public static long getDayMaxTime(long millis) {
        Calendar c = calendar(millis);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 按日期比较：before 为 true 时 a 所在日早于 b 所在日，否则 a 所在日晚于 b 所在日
     */
    public static boolean compare(long a, long b, boolean before) {
        long dayA = getDayMaxTime(a);
        long dayB = getDayMaxTime(b);
        return before ? dayA < dayB : dayA > dayB;
    }

    /**
     * from 到 to 相隔的分钟数，to 为秒
     */
    public static long dateOffset(long fromMillis, long toSeconds) {
        return (toSeconds * 1000 - fromMillis) / (60 * 1000);
    }

    /**
     * 夜间（22 点至 6 点）服务的分钟数
     */
    public static long getNightServiceFeeMinutes(long start, long end) {
        long minutes = 0;
        for (long t = start; t < end; t += 60 * 1000) {
            int hour = calendar(t).get(Calendar.HOUR_OF_DAY);
            if (hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR) {
                minutes++;
            }
        }
        return minutes;
    }

    public static long secondToMinute(long seconds) {
        return seconds / 60;
    }

    public static String forTimeStemp2Date(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String secondToStringD(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String secondToStringDT(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String secondToStringDT2(long millis) {
        return format("yyyy/MM/dd HH:mm", millis);
    }

    public static String secondToStringT(long millis) {
        return format("HH:mm", millis);
    }

    public static String secondToStringM(long millis) {
        return format("mm:ss", millis);
    }

    public static String secondToStringMDHM(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    public static String secondToStringMDHMS(long millis) {
        return format("MM-dd HH:mm:ss", millis);
    }

    public static String secondToYD(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String secondToShortDate(long millis) {
        return format("MM月dd日", millis);
    }

    public static String secondToOrderTime(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }

    public static String secondToOrderTimeYM(long millis) {
        return format("yyyy年MM月", millis);
    }

    public static String secondToOrderTimeYMD(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    /** 如 "03月05日 周四" */
    public static String SecondToWeekDate_two(long millis) {
        return format("MM月dd日", millis) + " " + WEEK[calendar(millis).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 如 "03月05日 周四 08:30"，withTime 为 false 时不带时间 */
    public static String SecondToWeekDateTime(long millis, boolean withTime) {
        return SecondToWeekDate_two(millis) + (withTime ? " " + format("HH:mm", millis) : "");
    }
}
