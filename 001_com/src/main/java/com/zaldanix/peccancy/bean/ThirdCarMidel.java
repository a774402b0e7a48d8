/*
 * Holds an id and name pair read from JSON objects; parserJSONArray returns one instance per
 * object, with a missing or null id set to 0 and a missing or null name set to "", and equals
 * compares both fields.
 */
package com.zaldanix.peccancy.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdCarMidel implements Serializable {
    private int car_attribute_id;
    private String name;

    public static final String JSON_ARRAY_LABEL = "car_attr_array";


    public int getCar_attribute_id() {
        return car_attribute_id;
    }

    public void setCar_attribute_id(int car_attribute_id) {
        this.car_attribute_id = car_attribute_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ThirdCarMidel{" +
                "car_attribute_id=" + car_attribute_id +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThirdCarMidel that = (ThirdCarMidel) o;

        if (car_attribute_id != that.car_attribute_id) return false;
        // Null names count as equal to each other; a null and a non-null name do not.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // Starts from the id and mixes in the name's hash times 31, over the same two fields
        // equals uses.
        int result = car_attribute_id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * 解析获取第三方车型数据
     */
    public static ArrayList<ThirdCarMidel> parserJSONArray(JSONArray array) {
        ArrayList<ThirdCarMidel> result = new ArrayList<>();

        // A null array gives an empty list rather than null.
        if (array == null) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            try {

                // A non-object element throws JSONException, which the catch below prints before
                // moving on to the next element.
                JSONObject json = array.getJSONObject(i);

                // optInt gives 0 for text that is not a number, the same as a missing or null id.
                int car_attribute_id = json.isNull("car_attribute_id") == true ? 0 : json.optInt("car_attribute_id");
                String name = json.isNull("name") == true ? "" : json.optString("name");

                ThirdCarMidel info = new ThirdCarMidel();
                info.setCar_attribute_id(car_attribute_id);
                info.setName(name);

                result.add(info);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
