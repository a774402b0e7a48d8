/*
 * Turns the JSON rows of daily income into plain objects, one per array element and in array
 * order.
 */
package com.zentafen.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's income of one day: date (yyyy-MM-dd), income as text and the day's time in seconds.
 */
public class DriverOrderIncome {

    private String date;
    private String income;
    private long time;

    /** Parses the rows of msg.ret_result, each {"date", "income", "time"}. */
    public static List<DriverOrderIncome> parse(JSONArray array) throws JSONException {
        List<DriverOrderIncome> list = new ArrayList<DriverOrderIncome>();
        // A null array gives an empty list, not null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Throws JSONException when an element is not an object, so a single bad row fails the
            // whole parse.
            JSONObject item = array.getJSONObject(i);
            DriverOrderIncome income = new DriverOrderIncome();
            income.setDate(item.optString("date"));
            // A missing income shows as "0.00". A missing date gives "", and a missing time gives
            // 0.
            income.setIncome(item.optString("income", "0.00"));
            income.setTime(item.optLong("time"));
            list.add(income);
        }
        return list;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
