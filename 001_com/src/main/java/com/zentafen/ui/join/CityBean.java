/*
 * Holds one city's short name and full name and sorts cities by the first character of the short
 * name. parseJson builds beans from a JSON array of two-element arrays. compareTo places '@'
 * before every other initial and '#' after them.
 */
package com.zentafen.ui.join;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CityBean implements Serializable, Comparable<CityBean> {

    private static final long serialVersionUID = -3954468307070850913L;

    private String shortName;
    private String name;

    private char firstLetter;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
        // An empty short name leaves firstLetter unchanged, and a null one throws
        // NullPointerException on length().
        if (shortName.length() > 0) {
            firstLetter = shortName.charAt(0);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static List<CityBean> parseJson(JSONArray cityArrays) {

        List<CityBean> cityBeans = new ArrayList<CityBean>();

        int length = cityArrays.length();

        for (int i = 0; i < length; i++) {

            CityBean cityBean = new CityBean();

            // Each element is read as an array such as ["A", "Anytown"]: index 0 is the short name
            // and index 1 is the full name, and optString returns an empty string for a missing
            // index.
            JSONArray cityArray = cityArrays.optJSONArray(i);

            String shortName = cityArray.optString(0);
            String cityName = cityArray.optString(1);

            cityBean.setShortName(shortName);
            cityBean.setName(cityName);

            cityBeans.add(cityBean);

        }

        return cityBeans;
    }

    public char getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(CityBean another) {
        // Examples: '@' against 'B' gives -1, 'B' against '#' gives -1, and 'C' against 'A'
        // compares 67 with 65 and gives 1; beans with the same initial compare as equal.
        if (firstLetter == another.getFirstLetter()) {
            return 0;
        } else if (firstLetter == '@' || another.getFirstLetter() == '#') {
            return -1;
        } else if (firstLetter == '#' || another.getFirstLetter() == '@') {

            return 1;
        } else {
            // Other initials fall back to character-code order, so uppercase letters sort before
            // lowercase ones.
            return Integer.valueOf(firstLetter).compareTo(
                    Integer.valueOf(another.getFirstLetter()));
        }
    }
}
