/*
 * Parses whether one coverage type is available at an insurer. The JSON values are applied through
 * the public setters, so the same fields can also be changed after parsing.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一个险种在该保司能否投保；enabled 缺省时为 true
 */
public class QuoteFieldInfo implements Serializable {

    private String filedName;//险种名，与 FieldInfo 的 name 同一套（compulsory、autoTax ...）
    private boolean enabled;//是否可投保

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static QuoteFieldInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        QuoteFieldInfo quoteFieldInfo = new QuoteFieldInfo();
        // The JSON key read here is fieldName, while the accessors are named filedName, so
        // searching the code for one spelling misses the other.
        quoteFieldInfo.setFiledName(jsonObject.optString("fieldName"));
        // optBoolean also accepts the strings "true" and "false", so a text "false" disables the
        // field.
        quoteFieldInfo.setEnabled(jsonObject.optBoolean("enabled", true));
        return quoteFieldInfo;
    }
}
