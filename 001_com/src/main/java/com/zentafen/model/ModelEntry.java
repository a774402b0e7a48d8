/*
 * Parses car models from the server and compares them by value. parseModels walks a JSON array of
 * model objects and reads each id and name through parseModel. If a second object is given, it
 * looks up that model's id as a key and attaches the matching list of third-party car models
 * parsed by ThirdCarMidel. A failure while parsing that extra list is caught and logged, so the
 * model is still added without it. equals and hashCode both use id, name, iconUrl and the attached
 * list, so they agree with each other.
 */
package com.zentafen.model;

import com.zaldanix.peccancy.bean.ThirdCarMidel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型型号对象
 */
public class ModelEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * Public and never set by the parsers, so it stays null unless a caller assigns it.
     */
    public String iconUrl;

    /**
     * Null when no third-party data was given, when none matched this model's id, or when parsing
     * that data failed.
     */
    private List<ThirdCarMidel> thirdCarMidelList;

    public ModelEntry(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public ModelEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ThirdCarMidel> getThirdCarMidelList() {
        return thirdCarMidelList;
    }

    public void setThirdCarMidelList(List<ThirdCarMidel> thirdCarMidelList) {
        this.thirdCarMidelList = thirdCarMidelList;
    }

    /**
     * optString returns "" for a missing key, so a model without "car_model_id" or "name" gets
     * empty strings, not null. object must not be null.
     */
    public static ModelEntry parseModel(JSONObject object) throws JSONException {
        ModelEntry modelEntry = new ModelEntry();
        modelEntry.setId(object.optString("car_model_id"));
        modelEntry.setName(object.optString("name"));
        return modelEntry;
    }


    /**
     * Keeps the array order and adds one entry per element. optJSONObject returns null for a
     * non-object element, and parseModel then fails on it. thirdObject may be null, in which case
     * no third-party lists are attached.
     */
    public static List<ModelEntry> parseModels(JSONArray array, JSONObject thirdObject) throws JSONException {
        List<ModelEntry> list = new ArrayList<ModelEntry>();
        for (int i = 0; i < array.length(); i++) {
            ModelEntry modelEntry = parseModel(array.optJSONObject(i));
            if (thirdObject != null) {
                try {
                    // Looks up the third-party list by this model's id; optJSONArray gives null
                    // when the key is missing or its value is not an array.
                    JSONArray thirdCarJSONArray = thirdObject.optJSONArray(modelEntry.getId());//解析3rd车型信息
                    // An empty array is treated the same as a missing one, so the list stays null
                    // rather than becoming an empty list.
                    if (thirdCarJSONArray != null && thirdCarJSONArray.length() > 0) {
                        List<ThirdCarMidel> thirdCarMidelList = ThirdCarMidel.parserJSONArray(thirdCarJSONArray);
                        modelEntry.setThirdCarMidelList(thirdCarMidelList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list.add(modelEntry);
        }
        return list;
    }

    @Override
    public String toString() {
        return "ModelEntry{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", thirdCarMidelList=" + thirdCarMidelList +
                '}';
    }

    /**
     * Two entries are equal only when id, name, iconUrl and the third-party list all match, with
     * null equal to null. Same id but different names counts as unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModelEntry that = (ModelEntry) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null)
            return false;
        return thirdCarMidelList != null ? thirdCarMidelList.equals(that.thirdCarMidelList) : that.thirdCarMidelList == null;

    }

    /**
     * Combines the same four fields as equals, multiplying by 31 at each step and using 0 for a
     * null field, so equal entries always give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (thirdCarMidelList != null ? thirdCarMidelList.hashCode() : 0);
        return result;
    }
}
