/*
 * Holds a month's task target, completed value and claimed value, plus a list of per-task entries,
 * all built from one JSON object. parseDriverRight reads the three required integers and the
 * "list" array, then hands the array to parseDayValueList, which turns each element into a
 * TaskChildDayEntry. Every field is read with getInt, getString or getJSONArray, so a missing or
 * non-numeric key throws JSONException and no entry is returned.
 */
package com.zentafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来存储当前的任务值
 */
public class TaskDayEntry extends BaseEntry implements Serializable {
    private static final String TAG = "TaskDayEntry";

    //当月目标值
    private int task_config_value;
    //当月完成值
    private int task_month_value;
    //当月已经领取值
    private int task_get_value;
    //任务列表
    private List<TaskChildDayEntry> list;


    public int getTask_config_value() {
        return task_config_value;
    }

    public void setTask_config_value(int task_config_value) {
        this.task_config_value = task_config_value;
    }

    public int getTask_month_value() {
        return task_month_value;
    }

    public void setTask_month_value(int task_month_value) {
        this.task_month_value = task_month_value;
    }

    public int getTask_get_value() {
        return task_get_value;
    }

    public void setTask_get_value(int task_get_value) {
        this.task_get_value = task_get_value;
    }

    public List<TaskChildDayEntry> getTaskChildDayEntryList() {
        return list;
    }

    public void setTaskChildDayEntryList(List<TaskChildDayEntry> list) {
        this.list = list;
    }

    /**
     * Needs task_config_value, task_get_value, task_month_value and list. getJSONArray throws if
     * list is absent, so an empty task list must arrive as an empty JSON array.
     */
    public static TaskDayEntry parseDriverRight(JSONObject jobject) throws JSONException {
        TaskDayEntry TaskDayEntry = new TaskDayEntry();
        int task_config_value = jobject.getInt("task_config_value");
        TaskDayEntry.setTask_config_value(task_config_value);

        int task_get_value = jobject.getInt("task_get_value");
        TaskDayEntry.setTask_get_value(task_get_value);

        int task_month_value = jobject.getInt("task_month_value");
        TaskDayEntry.setTask_month_value(task_month_value);

        JSONArray jar = jobject.getJSONArray("list");
        TaskDayEntry.setTaskChildDayEntryList(TaskDayEntry.parseDayValueList(jar));
        return TaskDayEntry;
    }

    /**
     * Returns a new list in array order, one TaskChildDayEntry per element. An empty array yields
     * an empty list, not null.
     */
    private static List<TaskChildDayEntry> parseDayValueList(JSONArray jsonArray) throws JSONException {
        List<TaskChildDayEntry> dayValueList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            TaskChildDayEntry item = new TaskChildDayEntry();
            // Each element must itself be a JSON object. Any other value throws and aborts the
            // whole parse.
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            int task_type = jsonObject.getInt("task_type");
            item.setTask_type(task_type);

            String task_title = jsonObject.getString("task_title");
            item.setTask_title(task_title);

            String task_desc = jsonObject.getString("task_desc");
            item.setTask_desc(task_desc);

            int task_score = jsonObject.getInt("task_score");
            item.setTask_score(task_score);

            // is_done and is_get are stored as the ints received, not turned into booleans, so
            // callers compare against those numeric values.
            int is_done = jsonObject.getInt("is_done");
            item.setIs_done(is_done);

            int is_get = jsonObject.getInt("is_get");
            item.setIs_get(is_get);

            String remain_desc = jsonObject.getString("remain_desc");
            item.setRemain_desc(remain_desc);

            int remain = jsonObject.getInt("remain");
            item.setRemain(remain);

            String task_time_section = jsonObject.getString("task_time_section");
            item.setTask_time_section(task_time_section);

            dayValueList.add(item);
        }
        return dayValueList;
    }
}
