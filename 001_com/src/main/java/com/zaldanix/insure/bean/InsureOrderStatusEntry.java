/*
 * Builds status entries from a JSON array. Entries are read-only once parsed, since desc and
 * create_time have getters but no setters.
 */
package com.zaldanix.insure.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车险订单的一条状态记录：说明和时间（毫秒）
 */
public class InsureOrderStatusEntry implements Serializable {

    private String desc;
    private long create_time;

    public String getDesc() {
        return desc;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * 每个对象一条；create_time 以秒给出，存为毫秒。数组为 null 时返回空列表
     */
    public static ArrayList<InsureOrderStatusEntry> parserJSONArray(JSONArray array) {
        ArrayList<InsureOrderStatusEntry> entries = new ArrayList<>();
        if (array == null) {
            return entries;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the result can be shorter than
            // the array.
            if (object == null) {
                continue;
            }
            InsureOrderStatusEntry entry = new InsureOrderStatusEntry();
            entry.desc = object.optString("desc");
            // optLong yields 0 for a missing or unparsable value, giving 0 ms. A value of
            // 1500000000 seconds becomes 1500000000000 ms.
            entry.create_time = object.optLong("create_time") * 1000;
            entries.add(entry);
        }
        return entries;
    }
}
