/*
 * Holds one month's task-value summary and its per-day breakdown, built from a JSON object by
 * parseDriverRight. That method copies each integer field and hands the nested day_value_list
 * object to parseDayValueList. parseDayValueList turns each key of that object into a DayValueBean
 * dated by the key and returns the beans sorted by date string. completeDayValueBean takes such a
 * sorted list and pads the front with zero-valued days so it starts on day 1 of the month.
 */
package com.zentafen.model;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.zentafen.libs.utils.DateUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来存储当前的任务值
 */
public class TaskMonthEntry extends BaseEntry implements Serializable {
    private static final String TAG = "TaskMonthEntry";

    //换算
    private int convert_muti;
    //考评等级
    private int examine_score;
    //上月额度
    private int last_month_value;
    //当前时间
    private int current_value;
    //当月名称
    private int date_time;
    //每个月的完成情况、明细
    private List<DayValueBean> day_value_list;
    //上月剩余
    private int last_remain_value;
    //星级司机
    private int star_driver_value;
    //当前获取
    private int this_month_value;

    public int getConvert_muti() {
        return convert_muti;
    }

    public void setConvert_muti(int convert_muti) {
        this.convert_muti = convert_muti;
    }

    public int getExamine_score() {
        return examine_score;
    }

    public void setExamine_score(int examine_score) {
        this.examine_score = examine_score;
    }

    public int getLast_month_value() {
        return last_month_value;
    }

    public void setLast_month_value(int last_month_value) {
        this.last_month_value = last_month_value;
    }

    public int getCurrent_value() {
        return current_value;
    }

    public void setCurrent_value(int current_value) {
        this.current_value = current_value;
    }

    public int getDate_time() {
        return date_time;
    }

    public void setDate_time(int date_time) {
        this.date_time = date_time;
    }

    public List<DayValueBean> getDay_value_list() {
        return day_value_list;
    }

    public void setDay_value_list(List<DayValueBean> day_value_list) {
        this.day_value_list = day_value_list;
    }

    public int getLast_remain_value() {
        return last_remain_value;
    }

    public void setLast_remain_value(int last_remain_value) {
        this.last_remain_value = last_remain_value;
    }

    public int getStar_driver_value() {
        return star_driver_value;
    }

    public void setStar_driver_value(int star_driver_value) {
        this.star_driver_value = star_driver_value;
    }

    public int getThis_month_value() {
        return this_month_value;
    }

    public void setThis_month_value(int this_month_value) {
        this.this_month_value = this_month_value;
    }

    /**
     * Every scalar field is read with getInt, so a missing or non-numeric key throws JSONException
     * and no entry is returned. Only day_value_list is optional.
     */
    public static TaskMonthEntry parseDriverRight(JSONObject jobject) throws JSONException {
        TaskMonthEntry item = new TaskMonthEntry();
        int convert_muti = jobject.getInt("convert_muti");
        item.setConvert_muti(convert_muti);

        int examine_score = jobject.getInt("examine_score");
        item.setExamine_score(examine_score);

        int last_month_value = jobject.getInt("last_month_value");
        item.setLast_month_value(last_month_value);

        int current_value = jobject.getInt("current_value");
        item.setCurrent_value(current_value);

        int date_time = jobject.getInt("date_time");
        item.setDate_time(date_time);

        // optJSONObject yields null when the key is absent or not an object, and parseDayValueList
        // maps that null to an empty list rather than failing.
        JSONObject object = jobject.optJSONObject("day_value_list");
        item.setDay_value_list(parseDayValueList(object));

        int last_remain_value = jobject.getInt("last_remain_value");
        item.setLast_remain_value(last_remain_value);

        int star_driver_value = jobject.getInt("star_driver_value");
        item.setStar_driver_value(star_driver_value);

        int this_month_value = jobject.getInt("this_month_value");
        item.setThis_month_value(this_month_value);
        return item;
    }

    /**
     * Each key is taken as a day's date, and its value must be an object holding
     * active_task_value, day_task_value and total_task_value as integers, otherwise JSONException
     * propagates.
     */
    private static List<DayValueBean> parseDayValueList(JSONObject jsonObject) throws JSONException {
        List<DayValueBean> dayValueList = new ArrayList<>();
        if (jsonObject == null) {
            return dayValueList;
        }

        // JSONObject key iteration order is not defined, which is why the list is sorted before it
        // is returned.
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            DayValueBean item = new DayValueBean();
            String key = (String) it.next();
            JSONObject dayJobj = jsonObject.getJSONObject(key);

            item.setDate(key);
            item.setActive_task_value(dayJobj.getInt("active_task_value"));
            item.setDay_task_value(dayJobj.getInt("day_task_value"));
            item.setTotal_task_value(dayJobj.getInt("total_task_value"));

            dayValueList.add(item);
        }
        // Sorting uses DayValueBean.compareTo, a plain string comparison. It matches calendar
        // order only while every key has the same fixed-width digit layout: for example "20170305"
        // sorts before "20170310", but an unpadded "2017035" would sort after "20170310".
        Collections.sort(dayValueList);
        return dayValueList;
    }

    /**
     * Modifies and returns the list it is given, so that list must be mutable and already sorted
     * ascending, because only element 0 is inspected. Example: if the first date falls on day 4,
     * the loop runs i = 3, 2, 1 and the list gains three zero entries for days 01, 02 and 03 ahead
     * of day 04.
     */
    private static List<DayValueBean> completeDayValueBean(List<DayValueBean> dayValueList) {

        if(dayValueList == null || dayValueList.size() == 0){
            // The returned empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        // DateUtil2 splits the first date into its year-month prefix and day number. Padded dates
        // are rebuilt by appending a day to that prefix, so they keep the same prefix as the
        // parsed dates.
        Pair<String, Integer> firstBean = DateUtil2.toYearMonthDayPair(dayValueList.get(0).getDate());
        String yearMonth = firstBean.first;
        int day = firstBean.second;
        if(day > 1){
            for (int i = day - 1; i >=1; i--) {
                DayValueBean item = new DayValueBean();
                // Days below 10 get a leading zero so the rebuilt date has the same width as the
                // parsed ones and still sorts correctly as a string.
                if(i<10){
                    item.setDate(yearMonth+"0"+i);
                }else{
                    item.setDate(yearMonth+i+"");
                }
                item.setDay_task_value(0);
                item.setActive_task_value(0);
                item.setTotal_task_value(0);
                // Inserting at index 0 while i counts down leaves the new days in ascending order
                // ahead of the original first day.
                dayValueList.add(0,item);
            }
        }
        return dayValueList;

    }

    @Override
    public String toString() {
        return "Item1{" +
                "convert_muti=" + convert_muti +
                ", examine_score=" + examine_score +
                ", last_month_value=" + last_month_value +
                ", current_value=" + current_value +
                ", date_time=" + date_time +
                ", day_value_list=" + day_value_list +
                ", last_remain_value=" + last_remain_value +
                ", star_driver_value=" + star_driver_value +
                ", this_month_value=" + this_month_value +
                '}';
    }

    /**
     * Holds one day's values. Its natural order is by the date string alone, so two beans with
     * equal dates compare as 0 even when their values differ.
     */
    public static class DayValueBean implements Comparable<DayValueBean> {
        //日期
        private String date;
        //完成值
        private int total_task_value;
        //当日非活动完成值
        private int day_task_value;
        //当日活动完成值
        private int active_task_value;

        public int getTotal_task_value() {
            return total_task_value;
        }

        public void setTotal_task_value(int total_task_value) {
            this.total_task_value = total_task_value;
        }

        public int getDay_task_value() {
            return day_task_value;
        }

        public void setDay_task_value(int day_task_value) {
            this.day_task_value = day_task_value;
        }

        public int getActive_task_value() {
            return active_task_value;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setActive_task_value(int active_task_value) {
            this.active_task_value = active_task_value;
        }

        @Override
        public String toString() {
            return "DayValueBean{" +
                    "date='" + date + '\'' +
                    ", total_task_value=" + total_task_value +
                    ", day_task_value=" + day_task_value +
                    ", active_task_value=" + active_task_value +
                    '}';
        }

        @Override
        public int compareTo(@NonNull DayValueBean another) {
            // Throws NullPointerException if either date is null. Beans built by parseDayValueList
            // or completeDayValueBean always have a date set.
            return this.date.compareTo(another.date);
        }
    }
}
