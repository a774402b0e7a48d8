/*
 * Holds one vehicle record from a JSON payload, built only through the static praseJSONObject
 * factory. That factory copies top-level keys into same-named fields and flattens two nested
 * objects, "autoType" and "identityType", into fields with those prefixes. The "area" object goes
 * to AreaInfo's parser. Missing keys never throw; each field gets the org.json default or keeps
 * its Java default. The getters and setters only store and return values.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @explain 保险公司车辆
 */
public class CompanyAutoInfo implements Serializable {

    /**
     * Read with optInt, so a missing or non-numeric "id" leaves 0, and a numeric string such as
     * "17" becomes 17.
     */
    private int id;
    private int kilometerPerYear;//每年行驶公里数
    /**
     * Kept as text although it is a count: a JSON number 5 under autoType.seats is stored as "5"
     * by optString.
     */
    private String autoTypeSeats;//座位数
    private String autoTypeCode;
    private String autoTypeSupplementInfo;
    private String licensePlateNo;//牌照号
    private String engineNo;
    private String owner;
    private String vinNo;
    /**
     * Stored exactly as the payload sends it; no date parsing or format check happens here.
     */
    private String enrollDate;//注册时间
    private AreaInfo area;//地区
    private String licenseType;//牌照类型
    private String licenseColorCode;//牌照颜色
    private String identity;
    /**
     * Filled from identityType.id; it stays 0 when that object is absent, so 0 cannot be told
     * apart from a missing identity type.
     */
    private int identityTypeId;
    private String identityTypeName;
    private String identityTypeDescription;
    private String insuredIdNo;
    /**
     * Read with optBoolean, so this and billRelated are false when the key is missing or holds
     * something other than a boolean or the text "true".
     */
    private boolean disable;
    private boolean billRelated;
    private String userAutos;
    private String autoTypeExternalCode;
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKilometerPerYear() {
        return kilometerPerYear;
    }

    public void setKilometerPerYear(int kilometerPerYear) {
        this.kilometerPerYear = kilometerPerYear;
    }

    public String getAutoTypeSeats() {
        return autoTypeSeats;
    }

    public void setAutoTypeSeats(String autoTypeSeats) {
        this.autoTypeSeats = autoTypeSeats;
    }

    public String getAutoTypeCode() {
        return autoTypeCode;
    }

    public void setAutoTypeCode(String autoTypeCode) {
        this.autoTypeCode = autoTypeCode;
    }

    public String getAutoTypeSupplementInfo() {
        return autoTypeSupplementInfo;
    }

    public void setAutoTypeSupplementInfo(String autoTypeSupplementInfo) {
        this.autoTypeSupplementInfo = autoTypeSupplementInfo;
    }

    public String getLicensePlateNo() {
        return licensePlateNo;
    }

    public void setLicensePlateNo(String licensePlateNo) {
        this.licensePlateNo = licensePlateNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getVinNo() {
        return vinNo;
    }

    public void setVinNo(String vinNo) {
        this.vinNo = vinNo;
    }

    public String getEnrollDate() {
        return enrollDate;
    }

    public void setEnrollDate(String enrollDate) {
        this.enrollDate = enrollDate;
    }

    public AreaInfo getArea() {
        return area;
    }

    public void setArea(AreaInfo area) {
        this.area = area;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseColorCode() {
        return licenseColorCode;
    }

    public void setLicenseColorCode(String licenseColorCode) {
        this.licenseColorCode = licenseColorCode;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getIdentityTypeId() {
        return identityTypeId;
    }

    public void setIdentityTypeId(int identityTypeId) {
        this.identityTypeId = identityTypeId;
    }

    public String getIdentityTypeName() {
        return identityTypeName;
    }

    public void setIdentityTypeName(String identityTypeName) {
        this.identityTypeName = identityTypeName;
    }

    public String getIdentityTypeDescription() {
        return identityTypeDescription;
    }

    public void setIdentityTypeDescription(String identityTypeDescription) {
        this.identityTypeDescription = identityTypeDescription;
    }

    public String getInsuredIdNo() {
        return insuredIdNo;
    }

    public void setInsuredIdNo(String insuredIdNo) {
        this.insuredIdNo = insuredIdNo;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isBillRelated() {
        return billRelated;
    }

    public void setBillRelated(boolean billRelated) {
        this.billRelated = billRelated;
    }

    public String getUserAutos() {
        return userAutos;
    }

    public void setUserAutos(String userAutos) {
        this.userAutos = userAutos;
    }

    public String getAutoTypeExternalCode() {
        return autoTypeExternalCode;
    }

    public void setAutoTypeExternalCode(String autoTypeExternalCode) {
        this.autoTypeExternalCode = autoTypeExternalCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns null for null input, so callers can pass optJSONObject results straight in.
     * Otherwise it always returns a new instance; no key is required.
     */
    public static CompanyAutoInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        // A new instance starts with null strings, 0 ints and false flags; only the reads below
        // overwrite them.
        CompanyAutoInfo companyAutoInfo = new CompanyAutoInfo();
        companyAutoInfo.setId(jsonObject.optInt("id"));
        companyAutoInfo.setKilometerPerYear(jsonObject.optInt("kilometerPerYear"));

        // optJSONObject returns null both when "autoType" is missing and when it is not an object,
        // for example a string. In either case the three autoType fields stay null, unlike missing
        // top-level string keys, which optString turns into empty text.
        JSONObject autoTypeInfo = jsonObject.optJSONObject("autoType");
        if (autoTypeInfo != null) {
            companyAutoInfo.setAutoTypeSeats(autoTypeInfo.optString("seats"));
            companyAutoInfo.setAutoTypeCode(autoTypeInfo.optString("code"));
            companyAutoInfo.setAutoTypeSupplementInfo(autoTypeInfo.optString("supplementInfo"));
        }

        companyAutoInfo.setLicensePlateNo(jsonObject.optString("licensePlateNo"));
        companyAutoInfo.setEngineNo(jsonObject.optString("engineNo"));
        companyAutoInfo.setOwner(jsonObject.optString("owner"));
        companyAutoInfo.setVinNo(jsonObject.optString("vinNo"));
        companyAutoInfo.setEnrollDate(jsonObject.optString("enrollDate"));

        // The value passed may be null; what the area field then holds depends on AreaInfo's
        // parser.
        companyAutoInfo.setArea(AreaInfo.praseJSONObject(jsonObject.optJSONObject("area")));
        companyAutoInfo.setLicenseType(jsonObject.optString("licenseType"));
        companyAutoInfo.setLicenseColorCode(jsonObject.optString("licenseColorCode"));
        companyAutoInfo.setIdentity(jsonObject.optString("identity"));

        // If "identityType" is missing, the id stays 0 and the name and description stay null.
        JSONObject identityTypeInfo = jsonObject.optJSONObject("identityType");
        if (identityTypeInfo != null) {
            companyAutoInfo.setIdentityTypeId(identityTypeInfo.optInt("id"));
            companyAutoInfo.setIdentityTypeName(identityTypeInfo.optString("name"));
            companyAutoInfo.setIdentityTypeDescription(identityTypeInfo.optString("description"));
        }

        // From here on each key maps to the field of the same name; a boolean sent as the string
        // "true" is still accepted by optBoolean.
        companyAutoInfo.setInsuredIdNo(jsonObject.optString("insuredIdNo"));
        companyAutoInfo.setDisable(jsonObject.optBoolean("disable"));
        companyAutoInfo.setBillRelated(jsonObject.optBoolean("billRelated"));
        companyAutoInfo.setUserAutos(jsonObject.optString("userAutos"));
        companyAutoInfo.setAutoTypeExternalCode(jsonObject.optString("autoTypeExternalCode"));
        companyAutoInfo.setMobile(jsonObject.optString("mobile"));

        return companyAutoInfo;
    }
}
