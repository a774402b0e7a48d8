/*
 * Converts between epoch milliseconds and "yyyy-MM-dd" style text, and supplies the current time
 * in three ways: the device clock, the device clock plus a stored offset in seconds, and a
 * boot-relative clock shifted by the BaseApplication.startTime/endTime pair. getSyncServerTime
 * uses the shifted clock only when both of those fields are non-zero and otherwise falls back to
 * the plain clock.
 */
package com.zentafen.core.location.utils;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.zentafen.basemodule.app.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
    private static String timeZoneID = "GMT+8";

    /**
     * Parses in GMT+8 whatever timeZoneID holds. Text that does not match the pattern yields the
     * current time rather than an error.
     */
    public static long stringToDate(String date)
    {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date mDate;
        try
        {
            mDate = sdFormat.parse(date);
        }
        catch (ParseException e)
        {
            mDate = new Date();
        }
        return mDate.getTime();
    }

    public static String secondToStringDT(long second)
    {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdFormat.setTimeZone(TimeZone.getTimeZone(timeZoneID));
        // The long is passed to DateFormat.format(Object), which reads a Number as epoch
        // milliseconds.
        return sdFormat.format(second);
    }

    /**
     * @return long
     * @Description 获取系统Calendar时间
     * @Param Context context
     */
    public static long getSystemTime(Context context)
    {
        long offer = PreferenceManager.getDefaultSharedPreferences(context).getLong("time_offer", 0);
        // The stored offset is in seconds, so an offset of 30 adds 30000 ms. With no stored value
        // the device time is returned unchanged.
        return Calendar.getInstance().getTimeInMillis() + offer * 1000;
    }

    public static long getSystemTime()
    {
        // getTimeInMillis is counted from the epoch, so the zone given here does not change the
        // returned value.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
        return calendar.getTimeInMillis();
    }


    public static String getCurData()
    {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        return time.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取同步(调校)后的服务器时间
     */
    public static long getSyncServerTime() {
        if(BaseApplication.startTime != 0 && BaseApplication.endTime != 0) {
            // Example: elapsedRealtime 5000, startTime 1,000,000 and endTime 3000 give 1,002,000.
            return SystemClock.elapsedRealtime() + BaseApplication.startTime - BaseApplication.endTime;
        }else {
            return getSystemTime();
        }
    }
}
