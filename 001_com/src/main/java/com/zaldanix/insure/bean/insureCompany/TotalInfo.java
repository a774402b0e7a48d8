/*
 * Holds the two premium subtotals from a quote's "total" object, read by praseJSONObject, which
 * returns null for null input.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

public class TotalInfo implements Serializable {

    private double compulsory;//交强险
    private double base;//基础保险

    public double getCompulsory() {
        return compulsory;
    }

    public void setCompulsory(double compulsory) {
        this.compulsory = compulsory;
    }

    public double getBase() {
        return base;
    }

    public void setBase(double base) {
        this.base = base;
    }

    public static TotalInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        TotalInfo totalInfo = new TotalInfo();
        // optDouble gives NaN for a missing or non-numeric key, so adding base and compulsory then
        // yields NaN.
        totalInfo.setBase(jsonObject.optDouble("base"));
        totalInfo.setCompulsory(jsonObject.optDouble("compulsory"));
        return totalInfo;
    }
}
