/*
 * Turns one JSON node of a fee breakdown into an OrderFeeItems and recurses into its "sub_items"
 * array, so the result is a tree of the same type whose children keep the array order; the
 * remaining members are plain accessors.
 */
package com.zentafen.ui.order.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFeeItems {

    private String title;
    private String value;
    private String subTitle;
    private int uiType;
    private String subValue;
    private String color;
    /**
     * Null when the node had no "sub_items" or an empty one, so a leaf is marked by null rather
     * than by an empty list.
     */
    private List<OrderFeeItems> subItems;

    /**
     * Each missing key falls back to 0 or to the given string default, so parsed string fields are
     * never null. The recursion follows the JSON nesting to any depth.
     */
    public static OrderFeeItems parseOrderFeeItem(JSONObject jsonObject) throws JSONException {
        OrderFeeItems orderFeeItem = new OrderFeeItems();
        // Read from "ui_type", defaulting to 0 when the key is absent.
        orderFeeItem.setUiType(jsonObject.optInt("ui_type", 0));
        orderFeeItem.setTitle(jsonObject.optString("title", ""));
        orderFeeItem.setSubTitle(jsonObject.optString("desc_title", ""));
        orderFeeItem.setValue(jsonObject.optString("value", ""));
        orderFeeItem.setSubValue(jsonObject.optString("desc_value", ""));
        orderFeeItem.setColor(jsonObject.optString("color", ""));
        JSONArray jsonArray = jsonObject.optJSONArray("sub_items");
        if (jsonArray != null && jsonArray.length() > 0) {
            List<OrderFeeItems> orderFeeItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                orderFeeItems.add(parseOrderFeeItem(jsonArray.optJSONObject(i)));
            }
            orderFeeItem.setSubItems(orderFeeItems);
        }
        return orderFeeItem;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getSubValue() {
        return subValue;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<OrderFeeItems> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<OrderFeeItems> subItems) {
        this.subItems = subItems;
    }
}
