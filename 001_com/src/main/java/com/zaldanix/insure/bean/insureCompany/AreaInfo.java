/*
 * Read-only id and name pair built only by praseJSONObject. A null object yields null, and absent
 * keys become empty strings through optString.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 投保地区
 */
public class AreaInfo implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static AreaInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        AreaInfo areaInfo = new AreaInfo();
        areaInfo.id = jsonObject.optString("id");
        areaInfo.name = jsonObject.optString("name");
        return areaInfo;
    }
}
