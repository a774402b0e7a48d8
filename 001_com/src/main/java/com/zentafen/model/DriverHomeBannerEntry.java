/*
 * Pairs a show count with a list of item entries, built from one JSON object. parserJSONObject
 * reads the count itself and passes the object's list array to
 * DriverHomeBannerItemEntry.parserJSONArray. equals and hashCode cover both the count and the
 * list, so they depend on the item class's own equals and hashCode.
 */
package com.zentafen.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverHomeBannerEntry implements Cloneable {

    /**
     * JSONArray 数组的标签
     */
    public static final String JSON_ARRAY_LABEL = "banner";

    private int show_times;
    private List<DriverHomeBannerItemEntry> driverHomeBannerItemEntries;

    public int getShow_times() {
        return show_times;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }


    public List<DriverHomeBannerItemEntry> getDriverHomeBannerItemEntries() {
        return driverHomeBannerItemEntries;
    }

    public void setDriverHomeBannerItemEntries(List<DriverHomeBannerItemEntry> driverHomeBannerItemEntries) {
        this.driverHomeBannerItemEntries = driverHomeBannerItemEntries;
    }

    public static DriverHomeBannerEntry parserJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // A missing or JSON-null show_times falls back to 3 rather than 0. A value that is present
        // but not numeric still gives optInt's 0.
        int show_times = jsonObject.isNull("show_times") ? 3 : jsonObject.optInt("show_times");

        // optJSONArray gives null when list is absent or is not an array. The item parser then
        // returns null, so this entry's list can be null.
        JSONArray jsonArray = jsonObject.optJSONArray("list");

        DriverHomeBannerEntry entry = new DriverHomeBannerEntry();
        entry.setShow_times(show_times);
        entry.setDriverHomeBannerItemEntries(DriverHomeBannerItemEntry.parserJSONArray(jsonArray));


        return entry;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;

        DriverHomeBannerEntry that = (DriverHomeBannerEntry) o;

        if (show_times != that.show_times) return false;
        return !(driverHomeBannerItemEntries != null ? !driverHomeBannerItemEntries.equals(that.driverHomeBannerItemEntries) : that.driverHomeBannerItemEntries != null);

    }

    @Override
    public int hashCode() {
        int result = show_times;
        result = 31 * result + (driverHomeBannerItemEntries != null ? driverHomeBannerItemEntries.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy, so the clone shares the same list object. Adding or removing
        // items through one entry changes what the other sees.
        return super.clone();
    }
}
