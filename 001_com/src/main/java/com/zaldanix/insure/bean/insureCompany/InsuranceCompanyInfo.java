/*
 * Read-only insurer id and name, filled only by praseJSONObject from the id and name keys. A null
 * object gives null, and absent keys give empty strings rather than null.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 保险公司
 */
public class InsuranceCompanyInfo implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static InsuranceCompanyInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        InsuranceCompanyInfo companyInfo = new InsuranceCompanyInfo();
        companyInfo.id = jsonObject.optString("id");
        companyInfo.name = jsonObject.optString("name");
        return companyInfo;
    }
}
