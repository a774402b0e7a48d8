/*
 * Turns epoch times into display strings, many with Chinese date, weekday and relative-day labels,
 * parses date strings back to epochs, and measures spans and overlaps in time. Most relative
 * labels compare the input with getServerTime through isSameDay. getServerTime extends a server
 * epoch from the last sync using the device's monotonic clock, and uses the local clock plus an
 * offset until a sync succeeds. The SimpleDateFormat and Date-getter methods use the device
 * default zone, while the Calendar comparisons use the fixed GMT+8 id. Some methods take seconds
 * rather than milliseconds.
 */
package com.zentafen.libs.utils;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Pair;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.app.BaseApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.HttpRequestTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DateUtil2 {

    /**
     * Zone for the Calendar-based day logic (isSameDay, isDayAfter, getEndOfDayMillis,
     * getOffsetAdjustedTime); it is only assigned here, and the SimpleDateFormat methods ignore
     * it.
     */
    private static String timeZoneId = "GMT+8";

    public static String formatCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());

        return dateFormat.format(date);
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);

        return dateFormat.format(date);
    }

    public static String formatCurrentDateTimeWithSeconds() {
        // The underscore between date and time keeps the result free of spaces.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());

        return dateFormat.format(date);
    }

    public static String formatCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());

        return dateFormat.format(date);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String formatDateDaysAgo(long time, int days) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Steps back a fixed 86,400,000 ms per day, so days = 1 formats the calendar date of
        // exactly 24 hours earlier.
        Date date = new Date(time - days * 24 * 60 * 60 * 1000L);

        return dateFormat.format(date);
    }

    public static String formatDateTimeLogged(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The logged zone id is only informational; the format below still uses the device default
        // zone.
        Log2.debug("DateUtil", "timeZoneID : " + timeZoneId);
        Log2.debug("DateUtil", "date : " + time);
        return dateFormat.format(time);
    }

    public static String formatTodayOrDateTime(long time) {
        SimpleDateFormat format = null;
        // DateUtils.isToday checks against the device clock, not getServerTime, so a skewed device
        // clock can change which branch is taken.
        boolean today = DateUtils.isToday(time);
        if (today) {
            format = new SimpleDateFormat("HH:mm");
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        return format.format(time);
    }

    public static String formatChineseDateTime(long time) {
        SimpleDateFormat sdf = null;
        // The year is left out only when the input falls in the same year as the server clock.
        if (isSameYear(time)) {
            sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
        Date date = new Date(time);
        return sdf.format(date);
    }

    public static boolean isSameYear(long time) {
        // Time.set splits the instant using the device zone, so both years are read in that zone.
        Time t = new Time();
        t.set(time);
        int year = t.year;
        long serverTime = DateUtil2.getServerTime();
        t.set(serverTime);
        return year == t.year;
    }

    public static String formatDateTimeSeconds(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }


    public static String formatChineseMonthDayTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

        // The argument is epoch seconds; 1,000 s becomes 1,000,000 ms before formatting.
        return dateFormat.format(time * 1000);
    }

    public static String formatChineseMonthDayTimeUs(long time) {
        // Single-letter fields drop zero padding, so 08:05 on the fifth of March prints as 3月5日
        // 8:05; unlike the two methods around it, this one takes milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 H:mm", Locale.US);

        return dateFormat.format(time);
    }

    public static String formatChineseMonthDayTimeSpaced(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日   HH:mm");

        // Same input in seconds as formatChineseMonthDayTime; only the three spaces before the
        // time differ.
        return dateFormat.format(time * 1000);
    }

    public static String formatChineseDateTimeSeconds(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return format.format(time);
    }

    public static String formatChineseYearMonth(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");

        return dateFormat.format(time);
    }

    public static String formatMonthDaySlash(long time) {
        // Reuses the MM-dd output, so a time on the fifth of March gives "03/05".
        return formatMonthDay(time).replace("-", "/");
    }

    public static Long parseDateTime(String dateTime) {
        // Parses in the device default zone; the input must match yyyy-MM-dd HH:mm, for example
        // "2020-01-01 08:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date parse = null;
        try {
            parse = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parse.getTime();
    }

    public static String formatDayString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    public static String formatMonthDay(long time) {
        String format = "";
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("MM-dd");
        // SimpleDateFormat.format(Object) takes the boxed Long as epoch milliseconds.
        format = dateFormat.format(time);

        return format;
    }

    public static String formatYearMonth(long time) {
        return new SimpleDateFormat("yyyy-MM").format(time);
    }

    public static String formatHourMinute(long time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    public static String formatChineseMonthDay(long time) {
        return new SimpleDateFormat("MM月dd日").format(time);
    }

    public static String formatDateWithWeekday(long time, boolean isMultiLine) {
        Date date = new Date();
        date.setTime(time);
        String minit = "";
        // Hours and minutes come from the deprecated Date getters, so they use the device default
        // zone while the day labels below use GMT+8.
        if (date.getMinutes() < 10) {
            minit = "0" + date.getMinutes();
        } else {
            minit = date.getMinutes() + "";
        }
        String hours = "";
        if (date.getHours() < 10) {
            hours = "0" + date.getHours();
        } else {
            hours = date.getHours() + "";
        }
        hours = hours + ":" + minit;
        String day = "";
        // Date.getDay counts from 0 for Sunday to 6 for Saturday.
        switch (date.getDay()) {
            case 0:
                day = "周日";
                break;
            case 1:
                day = "周一";
                break;
            case 2:
                day = "周二";
                break;
            case 3:
                day = "周三";
                break;
            case 4:
                day = "周四";
                break;
            case 5:
                day = "周五";
                break;
            case 6:
                day = "周六";
                break;
        }

        String dateStr = "";
        // The checks run in order today, tomorrow, yesterday, day after tomorrow, each shifting
        // server time by whole 24-hour steps, and the first match wins.
        if (isSameDay(getServerTime(), time)) {
            dateStr = "今天";
        } else if (isSameDay(getServerTime() + 1 * 24 * 60
            * 60 * 1000, time)) {
            dateStr = "明天";
        } else if (isSameDay(getServerTime() + (-1 * 24 * 60
            * 60 * 1000), time)) {
            dateStr = "昨天";
        } else if (isSameDay(getServerTime() + 2 * 24 * 60
            * 60 * 1000, time)) {
            dateStr = "后天";
        } else if (isMultiLine) {
            // With no relative label, multi-line output uses MM.dd and single-line output uses
            // yyyy/MM/dd.
            dateStr = formatMonthDay(time).replace("-", ".");
        } else {
            dateStr = formatDayString(time).replace("-", "/");
        }
        // Multi-line gives, for example, "今天\n周一\n08:05"; single-line gives "今天(周一)" with no clock
        // time, and formatDateWeekdayInline relies on the first layout.
        if (isMultiLine) {
            dateStr += "\n" + day + "\n" + hours;
        } else {
            dateStr += "(" + day + ")";
        }
        return dateStr;
    }

    /**
     * 给时间戳返回一个时间对应属于 周几
     *
     * @param time 时间戳
     */
    public static String getWeekdayOfMillis(long time) {
        String day = "";
        Date date = new Date();
        date.setTime(time);

        // Unlike getWeekdayName, this reads the weekday in GMT+8 rather than the device zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(date);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, one higher than
        // Date.getDay.
        int c = calendar.get(Calendar.DAY_OF_WEEK);

        switch (c) {
            case 1:
                day = "周日";
                break;
            case 2:
                day = "周一";
                break;
            case 3:
                day = "周二";
                break;
            case 4:
                day = "周三";
                break;
            case 5:
                day = "周四";
                break;
            case 6:
                day = "周五";
                break;
            case 7:
                day = "周六";
                break;
        }
        return day;
    }

    public static String formatRelativeDayWithWeekday(long time) {
        Date date = new Date();
        date.setTime(time);
        String minit = "";
        if (date.getMinutes() < 10) {
            minit = "0" + date.getMinutes();
        } else {
            minit = date.getMinutes() + "";
        }
        String hours = "";
        if (date.getHours() < 10) {
            hours = "0" + date.getHours();
        } else {
            hours = date.getHours() + "";
        }
        hours = hours + ":" + minit;

        String day = getWeekdayName(date);

        String dateStr = "";

        // MM-dd always has one hyphen, so split yields exactly month and day.
        String[] split = formatMonthDay(time).split("-");
        String formatMonthDay = split[0] + "月" + split[1] + "日";

        // Yesterday and the day after are checked as well, but any other day just gets no prefix.
        if (isSameDay(getServerTime(), time)) {
            dateStr = "今天 ";
        } else if (isSameDay(getServerTime() + 1 * 24 * 60
            * 60 * 1000, time)) {
            dateStr = "明天 ";
        } else if (isSameDay(getServerTime() + (-1 * 24 * 60
            * 60 * 1000), time)) {
            dateStr = "昨天 ";
        } else if (isSameDay(getServerTime() + 2 * 24 * 60
            * 60 * 1000, time)) {
            dateStr = "后天 ";
        }
        // For example, a time tomorrow at 08:05 on a Friday gives "明天 03月15日(周五) 08:05".
        dateStr += formatMonthDay + "(" + day + ")" + " " + hours;

        return dateStr;
    }

    public static String formatRelativeDateTime(long time) {
        Date date = new Date();
        date.setTime(time);
        String minit = "";
        if (date.getMinutes() < 10) {
            minit = "0" + date.getMinutes();
        } else {
            minit = date.getMinutes() + "";
        }
        String hours = "";
        if (date.getHours() < 10) {
            hours = "0" + date.getHours();
        } else {
            hours = date.getHours() + "";
        }
        hours = hours + ":" + minit;
        String day = getWeekdayName(date);
        String tempDay = "";
        // Today returns at once with only the clock time, for example "今天 08:05", skipping the
        // date and weekday.
        if (isSameDay(getServerTime(), time)) {
            return "今天 " + hours;
        } else if (isSameDay(getServerTime() + 1 * 24 * 60
            * 60 * 1000, time)) {
            tempDay = "明天 ";
        }
        String[] split = formatMonthDay(time).split("-");
        String tempMonthAndDay = split[0] + "月" + split[1] + "日";
        String dateStr = tempDay + "" + tempMonthAndDay + "(" + day + ")"
            + " " + hours;

        return dateStr;
    }

    /**
     * Uses the device default zone through Date.getDay, where 0 is Sunday.
     */
    public static String getWeekdayName(Date date) {
        String day = "";
        switch (date.getDay()) {
            case 0:
                day = "周日";
                break;
            case 1:
                day = "周一";
                break;
            case 2:
                day = "周二";
                break;
            case 3:
                day = "周三";
                break;
            case 4:
                day = "周四";
                break;
            case 5:
                day = "周五";
                break;
            case 6:
                day = "周六";
                break;
        }
        return day;
    }

    public static String formatHourMinuteString(long time) {
        Date date = new Date();
        date.setTime(time);
        String minit = "";
        // Pads each part to two digits by hand, giving the same result as the HH:mm pattern in the
        // device zone.
        if (date.getMinutes() < 10) {
            minit = "0" + date.getMinutes();
        } else {
            minit = date.getMinutes() + "";
        }
        String hours = "";
        if (date.getHours() < 10) {
            hours = "0" + date.getHours();
        } else {
            hours = date.getHours() + "";
        }
        hours = hours + ":" + minit;
        return hours;
    }

    public static String formatRelativeMonthDay(long time) {
        String result = "";
        // A date is returned only when neither relative label matched.
        boolean flag = false;
        if (isSameDay(getServerTime(), time)) {
            // The relative labels keep their parentheses, but the plain date has none.
            result = "(今天)";
            flag = true;
        } else if (isSameDay(getServerTime() + 1 * 24 * 60
            * 60 * 1000, time)) {
            result = "(明天)";
            flag = true;
        }
        if (!flag) {
            String[] split = formatMonthDay(time).split("-");
            result = split[0] + "月" + split[1] + "日";
        }
        return result;
    }

    public static String formatRelativeShortDateTime(long time) {
        Date date = new Date();
        date.setTime(time);
        // The month keeps no zero padding while the day does, so a label is spliced in at the
        // single space.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月dd日 HH:mm");
        String format = dateFormat.format(date);

        String str = null;
        if (isSameDay(getServerTime(), time)) {
            str = "今天";
        } else if (isSameDay(getServerTime() + 1 * 24 * 60 * 60 * 1000, time)) {
            str = "明天";
        } else if (isSameDay(getServerTime() + 2 * 24 * 60 * 60 * 1000, time)) {
            str = "后天";
        }
        if (str == null) {
            return format;
        } else {
            String[] dateDay = format.split(" ");
            // For example, 08:05 today on the fifth of March gives "3月05日(今天)08:05", with no space
            // before the time.
            return dateDay[0] + "(" + str + ")" + dateDay[1];
        }
    }

    public static String getRelativeDayLabel(long time) {
        Date date = new Date();
        date.setTime(time);
        String str = null;
        // Yesterday is not checked, so only today, tomorrow and the day after get a label.
        if (isSameDay(getServerTime(), time)) {
            str = "今天";
        } else if (isSameDay(getServerTime() + 1 * 24 * 60 * 60 * 1000, time)) {
            str = "明天";
        } else if (isSameDay(getServerTime() + 2 * 24 * 60 * 60 * 1000, time)) {
            str = "后天";
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String formatDateWithPattern(long time, String pattern) {
        Date date = new Date();
        date.setTime(time);
        // Null or empty falls back to yyyy-MM-dd HH:mm; any other pattern is passed straight to
        // SimpleDateFormat.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    public static String formatMinuteOnly(long time) {
        // Only the minute of the hour in the device zone, from 00 to 59.
        SimpleDateFormat format = new SimpleDateFormat("mm");
        return format.format(time);
    }

    public static String formatDuration(long time) {
        // Hours are not wrapped at 24, and leftover seconds are dropped; 5,400,000 ms gives 1 hour
        // and 30 minutes, which prints as "1小时30分钟".
        long hours = time / (1000 * 60 * 60);
        long minutes = (time / (1000 * 60)) % 60;
        // Both parts are zero below one minute, so at least "0分钟" is always returned.
        if (hours == 0 && minutes == 0) {
            return "0分钟";
        }
        String h = hours == 0 ? "" : hours + "小时";
        // A zero part is left out, so exactly 3,600,000 ms gives "1小时".
        String m = minutes == 0 ? "" : minutes + "分钟";
        return h + m;
    }

    /**
     * 根据时区获得相应的时间
     */
    private static long getOffsetAdjustedTime() {
        // getTimeInMillis is the current instant whatever the calendar's zone, so only the offset
        // changes the result.
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));

        long timeOffset = ZentafenApplication.getInstance().getTimeOffset();
        // The application offset is taken as seconds: an offset of 30 adds 30,000 ms.
        return mCalendar.getTimeInMillis() + timeOffset * 1000;
    }

    public static long getEndOfDayMillis(long timeInMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(timeInMillis);
        // set leaves MILLISECOND unchanged, so 10:00:00.250 in GMT+8 becomes 23:59:59.250 of that
        // day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * 判断两个时间是否相距一天
     */
    public static boolean isDayAfter(long timeInMillis, long anotherInMillis, boolean leap) {
        // Gives false whenever anotherInMillis is not strictly later than timeInMillis.
        long interval = anotherInMillis - timeInMillis;
        if (interval > 0) {
            // Any gap of at least 86,400,000 ms counts at once, whatever the calendar days.
            long day = interval / (24 * 60 * 60 * 1000);
            if (day >= 1) {
                return true;
            }

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
            calendar.setTimeInMillis(timeInMillis);
            int yearA = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(anotherInMillis);
            int yearB = calendar.get(Calendar.YEAR);
            // A later year means a later calendar day, for example 23:00 on the last day of a year
            // and 00:30 on the next.
            if (yearA < yearB) {
                return true;
            }

            calendar.setTimeInMillis(timeInMillis);
            int dayA = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(anotherInMillis);
            int dayB = calendar.get(Calendar.DAY_OF_YEAR);

            // With leap true the later time must fall on a later day of the year; with leap false
            // any later time in the same year passes, since its day of year cannot be smaller.
            if (leap) {
                if (dayA < dayB) {
                    return true;
                }
            } else {
                if (dayA <= dayB) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断两个时间是否在同一天
     */
    public static boolean isSameDay(long timeInMillis, long anotherInMillis) {
        // Both instants are read in GMT+8, so 23:30 and 00:30 of the next day there give different
        // days of the year and the result is false.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(timeInMillis);
        int yearA = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(anotherInMillis);
        int yearB = calendar.get(Calendar.YEAR);
        // Comparing the year first keeps equal day-of-year numbers from different years from
        // matching.
        if (yearA == yearB) {
            calendar.setTimeInMillis(timeInMillis);
            int dayA = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.setTimeInMillis(anotherInMillis);
            int dayB = calendar.get(Calendar.DAY_OF_YEAR);

            return dayA == dayB;
        }
        return false;
    }

    public static Long parseDate(String date) {
        // Parses in the device default zone, giving local midnight of that day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parse = null;
        try {
            parse = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parse.getTime();
    }

    public static String formatDotDate(String tmsStr) {
        long tms = 0L;
        try {
            // The string holds epoch seconds, so "1" becomes 1,000 ms.
            tms = Long.parseLong(tmsStr) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The fallback is already in milliseconds, so it is not multiplied again.
            tms = getServerTime();
        }
        Date date = new Date(tms);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        return sdf.format(date);
    }

    public static int getNightDurationMinutes(long startTmsMillis,
        long endTmsMillis) {
        // A zero start or end counts as unknown and gives 0 minutes.
        if (startTmsMillis == 0 || endTmsMillis == 0) {
            return 0;
        }
        int durationTime;
        // A trip longer than 24 hours is given the whole six-hour window, 360 minutes, without
        // further checks.
        if (endTmsMillis - startTmsMillis > 24 * 60 * 60 * 1000) {
            return 360;
        } else {
            long nightStartTime = 0l;
            long nightEnd = 0l;
            Date startDate = new Date(startTmsMillis);
            // The start hour, read in the device zone, decides which night window applies: before
            // 05:00 it is the one that began at 23:00 the day before.
            int startHours = startDate.getHours();
            Date endDate = new Date(endTmsMillis);
            int endHours = endDate.getHours();
            // Everything below works in epoch seconds, so the window bounds from startOfDaySeconds
            // can be compared directly.
            long startTime = startTmsMillis / 1000;
            long endTime = endTmsMillis / 1000;

            if (startHours < 5) {// 当天开车晚于0点，早于5点
                // 当天零点
                long startOfDaySeconds = startOfDaySeconds(startTime);
                // 前一天晚上23点
                nightStartTime = startOfDaySeconds - 3600l;
                // 当天5点 ： 前一天23点+6小时
                nightEnd = nightStartTime + 6 * 3600l;
                Log2.debug("cx", "nightStartTime: " + nightStartTime
                    + "nightEndTime: " + nightEnd);
            } else {
                // From 05:00 on, the window is 23:00 that day to 05:00 the next; 82,800 s is 23
                // hours after midnight.
                long startOfDaySeconds = startOfDaySeconds(startTime);
                // 当天晚上23点
                nightStartTime = startOfDaySeconds + 82800l;
                // 第二天5点 ： 当天23点+6小时
                nightEnd = nightStartTime + 6 * 3600l;
            }

            // A trip that starts and ends at or before 23:00 has no night overlap.
            if (startTime > nightStartTime || endTime > nightStartTime) {
                // Covers the whole window, giving 21,600 s, or 360 minutes.
                if (startTime <= nightStartTime && endTime >= nightEnd) { // 包含夜间
                    durationTime = (int) (nightEnd - nightStartTime);
                } else if (startTime < nightStartTime && endTime > nightStartTime
                    && endTime < nightEnd) { // 横截开始点
                    // For example, 22:00 to 01:00 overlaps from 23:00 to 01:00, giving 7,200 s and
                    // 120 minutes.
                    durationTime = (int) (endTime - nightStartTime);
                } else if (startTime > nightStartTime && endTime < nightEnd) { // 夜间开车，夜间完成
                    // For example, 02:00 to 04:00 falls inside the window that began at 23:00 the
                    // day before, giving 120 minutes.
                    durationTime = (int) (endTime - startTime);
                } else if (startTime > nightStartTime && endTime > nightEnd) { // 夜间开车，结束晚于5点
                    if (endHours > 23) {
                        durationTime = (int) (nightEnd - startTime + (endTime - nightStartTime + 24 * 3600));
                    } else {
                        durationTime = (int) (nightEnd - startTime);
                    }
                } else {
                    durationTime = 0;
                }
            } else {
                durationTime = 0;
            }
        }
        // Seconds become whole minutes rounded down, so 7,259 s gives 120.
        double floor = Math.floor(durationTime / 60.0);
        return (int) floor;
    }

    /**
     * Takes and returns epoch seconds and uses the device default zone. The milliseconds
     * left in nDate are dropped by the integer division.
     */
    private static long startOfDaySeconds(long time) {
        /* date毫秒 */
        long tMillis = time * 1000;
        // Both Date objects start from the same instant, so the date setters below copy that day
        // back before the clock fields are cleared; for 14:30:15 the result is that day's
        // 00:00:00.
        Date nEntryOrderTime = new Date(tMillis);

        /* 当天零点 */
        Date nDate = new Date(tMillis);
        nDate.setDate(nEntryOrderTime.getDate());
        nDate.setMonth(nEntryOrderTime.getMonth());
        nDate.setYear(nEntryOrderTime.getYear());
        nDate.setHours(0);
        nDate.setMinutes(0);
        nDate.setSeconds(0);
        return nDate.getTime() / 1000;
    }

    public static double toFloorMinutes(long millis) {
        // Divides by 60, so the argument is counted in seconds despite its name: 150 gives 2.5 and
        // then 2.0.
        float minutes = (millis * 1.0f) / (60 * 1);
        Log2.debug("DateUtil", "Minute----" + Math.floor(minutes));
        return Math.floor(minutes);
    }

    public static String formatMinutesChinese(long millis) {
        // Input is in seconds, like toFloorMinutes: 3,900 gives 65 minutes, split below into 1
        // hour and 5 minutes, "1小时5分钟".
        double minutes = Math.floor((millis * 1.0f) / (60 * 1));
        double hours = Math.floor(minutes / 60);
        // Under one hour only minutes are shown, so 59 seconds gives "0分钟".
        if (hours == 0) {
            return (int) minutes + "分钟";
        } else {
            int difMinutes = (int) minutes % 60;
            if (difMinutes == 0) {
                return (int) hours + "小时";
            } else {
                return (int) hours + "小时" + difMinutes + "分钟";
            }
        }

    }

    public static long minutesBetween(long millis1, long millis2) {
        // Integer division truncates toward zero, so 119,999 ms gives 1, and the result is
        // negative when millis2 is earlier.
        return (millis2 - millis1) / (60 * 1000);
    }

    public static String formatDateWeekdayInline(long timeInMillis) {
        // The multi-line layout always has three lines, so split[1] is the weekday, giving for
        // example "今天(周一)" or "03.15(周五)".
        String dateWithWeekday = formatDateWithWeekday(timeInMillis, true);
        String[] split = dateWithWeekday.split("\n");
        return split[0] + "(" + split[1] + ")";
    }

    public static String formatElapsedClock(long diff) {
        // Days are worked out only to be subtracted; the output shows hours within the day, so
        // 90,061,000 ms (1 day, 1:01:01) prints as "01:01:01".
        Long day = diff / (24 * 60 * 60 * 1000);
        Long hour = diff / (60 * 60 * 1000) - day * 24;
        Long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
        Long s = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        StringBuffer sb = new StringBuffer();

        // A negative diff makes every part zero or negative, so each prints as "00".
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0" + hour);
            } else {
                sb.append(hour);
            }
        } else {
            sb.append("00");
        }
        sb.append(":");
        if (min > 0) {
            if (min < 10) {
                sb.append("0" + min);
            } else {
                sb.append(min);
            }
        } else {
            sb.append("00");
        }
        sb.append(":");
        if (s > 0) {
            if (s < 10) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    public static String formatElapsedChinese(long diff) {
        Long day = diff / (24 * 60 * 60 * 1000);
        Long hour = diff / (60 * 60 * 1000) - day * 24;
        Long min = diff / (60 * 1000) - day * 24 * 60 - hour * 60;
        // Seconds are computed but never shown; 3,660,000 ms gives "1小时1分钟" and 30,000 ms gives
        // "0分钟".
        Long s = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        StringBuffer sb = new StringBuffer();
        // Hours appear only when positive, and days beyond 24 hours are not shown.
        if (hour > 0) {
            sb.append(hour);
            sb.append("小时");
        }
        if (min > 0) {
            sb.append(min);
        } else {
            sb.append("0");
        }
        sb.append("分钟");
        return sb.toString();
    }

    /**
     * 将时间yyyyMMdd转化为yyyymm 和 dd
     */
    public static Pair<String, Integer> toYearMonthDayPair(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails the calendar keeps the current time, so the pair then describes
            // today.
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Pair<String, Integer> pair = null;
        // Months below 10 get a leading zero, so the first part is always year plus a two-digit
        // month, such as year 2000 and March giving "200003".
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            pair = new Pair<>(calendar.get(Calendar.YEAR) + "0" + (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            pair = new Pair<>(String.valueOf(calendar.get(Calendar.YEAR)) + (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH));
        }
        return pair;
    }

    /**
     * 获取服务器时间
     */
    public static long getServerTime() {
        // Either timing field at zero means no sync has succeeded, or the last one failed, so the
        // local clock plus offset is used.
        if (ZentafenApplication.startTime == 0L || ZentafenApplication.endTime == 0L) {
            long offsetAdjustedTime = getOffsetAdjustedTime();
            return offsetAdjustedTime;
        }
        // Server epoch at sync plus monotonic time elapsed since then; for example, 5,000 ms of
        // elapsedRealtime since the sync adds 5,000 ms to the stored server time. Device clock
        // changes do not affect this.
        return ZentafenApplication.startTime + SystemClock.elapsedRealtime() - ZentafenApplication.endTime;
    }

    public static void syncServerTime(Callback2 callback) {
        // Once synced this does not request again and reports success with two empty strings.
        if (ZentafenApplication.startTime == 0L || ZentafenApplication.endTime == 0L) {
            requestServerTime(ZentafenApplication.getInstance(), callback);
        } else {
            if (callback != null) {
                callback.onSuccess("", "");
            }
        }
    }

    public static void syncServerTime(Application application) {
        // Always sends a request, even when a sync is already stored, and reports no result.
        requestServerTime(application, null);
    }

    /**
     * 获取服务器时间
     */
    public static void requestServerTime(Application app, final Callback2 callback) {
        HttpRequestTask httpRequestTask = new HttpRequestTask(app, new HttpRequestTask.GetCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                // Responses without code 200 or without a "msg" object change nothing and do not
                // call the callback.
                if (response != null && response.optInt("code", -1) == 200) {
                    JSONObject optJSONObject = response.optJSONObject("msg");
                    if (optJSONObject == null) {
                        return;
                    }

                    Long sTime = 0L;
                    try {
                        // serverTime comes as a string of epoch seconds; if it does not parse, the
                        // exception is caught before either field is written and the callback is
                        // not called.
                        sTime = Long.valueOf(optJSONObject.optString("serverTime"));
                        BaseApplication.startTime = sTime * 1000;
                        // The monotonic stamp is taken when the reply is handled, so network delay
                        // is not removed from the server time.
                        BaseApplication.endTime = SystemClock.elapsedRealtime();
                        if (callback != null) {
                            callback.onSuccess(response, "");
                        }
                        Log2.warn("TAG", "server time : " + ZentafenApplication.startTime + " ---- "
                            + ZentafenApplication.endTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure2(int code, String msg) {
                // 如果获取不到服务器时间，则清零，后续在获取，使用本地时间计算
                BaseApplication.startTime = 0L;
                // Clearing both fields makes getServerTime fall back to the local clock until a
                // later request succeeds.
                BaseApplication.endTime = 0L;
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        }, "GET");
        // A null parameter set; the request runs with the GET method given above.
        httpRequestTask.setUrlAndParams(DriverConstants.getServerTimeUrl, null);
        httpRequestTask.startRequest();
    }

    public static boolean isWithinTimeRange(long time, String start, String endTime) {

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            // The date is read in GMT+8 from the device clock, and start and endTime are HH:mm:ss
            // clock times on that date.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

            SimpleDateFormat longFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            longFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

            // The two bounds are on the same date, so a range that passes midnight, such as
            // 22:00:00 to 02:00:00, matches nothing.
            Date s = longFormat.parse(dateFormat.format(new Date()) + " " + start);

            Date e = longFormat.parse(dateFormat.format(new Date()) + " " + endTime);
            // Both bounds are inclusive.
            if (time >= s.getTime() && time <= e.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取某一天所在月份中有几天
     */
    public static int getDaysInMonth(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 marks an unparsable date; otherwise, for example, any February day of a leap year
            // gives 29.
            return -1;
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String formatDateTimeFromSeconds(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Epoch seconds in, formatted in the device default zone.
        return format.format(new Date(seconds * 1000L));

    }

    public static boolean isWithinPastWindow(long time, long window) {
        // The time must be strictly in the past by server time and at most window ms old; with
        // window 60,000, a time 30 s ago gives true and a future time gives false. The
        // non-short-circuit & evaluates both sides, reading the server clock twice.
        return time < getServerTime() & getServerTime() - time <= window;
    }

    public static String formatChineseDate(long time) {
        // Chinese long date style in the device default zone, with year, month and day but no
        // time.
        DateFormat formatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG,
            Locale.CHINA);
        return formatter.format(time);
    }

    public static boolean isWithinOneDay(long deltaShare) {
        // The bound is strict, so exactly 86,400,000 ms gives false.
        if (deltaShare < getOneDayMillis()) {
            return true;
        }
        return false;
    }

    public static long getOneDayMillis() {
        // 一天的毫秒数
        return 24 * 60 * 60 * 1000L;
    }
}
