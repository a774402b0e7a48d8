/*
 * Parses one discount from JSON. A null object gives null; otherwise amount is read as a double,
 * falling back to 0 when it is missing or not numeric.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 报价的一项优惠；amount 缺省时为 0，即没有优惠
 */
public class DiscountsInfo implements Serializable {

    private double amount;//优惠金额

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public static DiscountsInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        DiscountsInfo discountsInfo = new DiscountsInfo();
        discountsInfo.setAmount(jsonObject.optDouble("amount", 0));
        return discountsInfo;
    }
}
