/*
 * Describes one quoted option: praseJSONObject copies flat keys and lifts the nested "amount"
 * object into amountText and amountValue. Null input gives null, which lets list builders skip it.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @explain 选项
 */
public class FieldInfo implements Serializable {

    private String name;//名称
    private String displayName;//展示的名字
    private String shortName;
    private String group;
    private double premium;//保费
    /**
     * An int read by optInt, so a missing key gives 0, and 1.5 would be cut to 1.
     */
    private int iop;
    private String amountText;
    private int amountValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public double getPremium() {
        return premium;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public int getIop() {
        return iop;
    }

    public void setIop(int iop) {
        this.iop = iop;
    }

    public String getAmountText() {
        return amountText;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public int getAmountValue() {
        return amountValue;
    }

    public void setAmountValue(int amountValue) {
        this.amountValue = amountValue;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Each key is optional, and no input besides null makes this return null.
     */
    public static FieldInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.setName(jsonObject.optString("name"));
        fieldInfo.setDisplayName(jsonObject.optString("displayName"));
        fieldInfo.setShortName(jsonObject.optString("shortName"));
        fieldInfo.setGroup(jsonObject.optString("group"));
        // optDouble gives NaN, not 0, when "premium" is missing or not numeric. A check such as
        // premium > 0 is then false, and any sum that includes it becomes NaN.
        fieldInfo.setPremium(jsonObject.optDouble("premium"));
        fieldInfo.setIop(jsonObject.optInt("iop"));

        // Without an "amount" object, amountText stays null and amountValue stays 0; an amount
        // value of 2.9 would be stored as 2.
        JSONObject amount = jsonObject.optJSONObject("amount");
        if (amount != null) {
            fieldInfo.setAmountText(amount.optString("text"));
            fieldInfo.setAmountValue(amount.optInt("value"));
        }

        return fieldInfo;
    }
}
