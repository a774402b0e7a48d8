/*
 * Turns a JSON "result" array of cities into CityEntry objects, gives each one a sort letter and
 * returns them sorted. Each sort letter is the upper-case first letter of the city name's toneless
 * pinyin, or "#" when that is not A to Z. The class also serves as its own Comparator, which
 * orders entries by that letter.
 */
package com.zentafen.ui.mydata.bean;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityEntry implements Serializable, Comparator<CityEntry> {
    private static final long serialVersionUID = 1L;

    public int city_code = 0;
    public String city_name = null;
    public String province_name = null;
    public String sortLetters;

    public static List<CityEntry> parse(JSONObject jsResult) {
        // optJSONArray returns null when "result" is missing or not an array. The length call then
        // throws, the catch block below takes the exception, and the empty list is returned.
        JSONArray array = jsResult.optJSONArray("result");
        List<CityEntry> cityEntries = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                CityEntry cityEntry = new CityEntry();
                JSONObject js = array.getJSONObject(i);
                cityEntry.city_code = js.optInt("city_code", 0);
                cityEntry.city_name = js.optString("city_name", "");
                // Convert the city name to pinyin and take its first letter for sorting
                String pinyin = PinyinHelper.convertToPinyinString(cityEntry.city_name, "", PinyinFormat.WITHOUT_TONE);
                // An empty pinyin string, for example from an empty city name, gets "#". A first
                // character outside A to Z, such as a digit, also becomes "#" in the check below.
                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    cityEntry.sortLetters = sortString.toUpperCase();
                } else {
                    cityEntry.sortLetters = "#";
                }
                cityEntries.add(cityEntry);
            }
            // Sorting needs a Comparator instance, and a new empty CityEntry serves as one.
            // Collections.sort is stable, so cities with the same letter keep their JSON order.
            Collections.sort(cityEntries, new CityEntry());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, any failure inside the loop still returns the
            // entries built so far, and these are left unsorted since the sort was not reached.
            return cityEntries;
        }
    }

    public int getCity_code() {
        return city_code;
    }

    public void setCity_code(int city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


    @Override
    public int compare(CityEntry o1, CityEntry o2) {
        // Both sortLetters must be non-null. Equal letters give 0, and "#" sorts after every
        // letter. For example, ("#", "B") skips the second branch and returns 1 in the third
        // branch. "@" sorts first, although parse never assigns it.
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }

    }
}
