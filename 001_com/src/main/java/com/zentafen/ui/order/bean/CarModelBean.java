/*
 * Car type that a driver can take orders for, built from one item of car_type_list by parseJson;
 * setIs_select is the only setter, so the selection is the one field that changes after parsing.
 */
package com.zentafen.ui.order.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 可接单车型：id、名称、是否选中（is_select：1 选中，0 未选）
 */
public class CarModelBean implements Serializable {

    private int id;
    private String name;
    private int is_select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    /**
     * car_type_list 中的一项，null 时返回 null
     */
    public static CarModelBean parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CarModelBean bean = new CarModelBean();
        // optInt gives 0 for a missing or non-numeric key, so an item without is_select parses as
        // not selected.
        bean.id = json.optInt("id");
        bean.name = json.optString("name");
        bean.is_select = json.optInt("is_select");
        return bean;
    }
}
