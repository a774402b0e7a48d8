/*
 * Reads an original phone number and three ints from a JSON object into a new instance. When the
 * JSON lacks the phone number, it falls back to the phone number of the driver info held
 * statically in ZentafenApplication.
 */
package com.zentafen.model;

import com.zentafen.ZentafenApplication;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class DriverPhoneEntry extends BaseEntry {

    private String originPhone;

    private int expectDate;

    private int amendMaxTimes;

    private int authCode;

    public String getOriginPhone() {
        return originPhone;
    }

    public void setOriginPhone(String originPhone) {
        this.originPhone = originPhone;
    }

    public int getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(int expectDate) {
        this.expectDate = expectDate;
    }

    public int getAmendMaxTimes() {
        return amendMaxTimes;
    }

    public void setAmendMaxTimes(int amendMaxTimes) {
        this.amendMaxTimes = amendMaxTimes;
    }

    public int getAuthCode() {
        return authCode;
    }

    public void setAuthCode(int authCode) {
        this.authCode = authCode;
    }

    /**
     * The object must be non-null, because optString is called on it straight away. When
     * origin_mobile is absent, the phone comes from ZentafenApplication.driverInfo, or is an empty
     * string if that is null. The three ints default to 0 when missing or non-numeric, and are
     * written straight to the fields rather than through the setters.
     */
    public static DriverPhoneEntry parseJson(JSONObject jsonObject) {
        String tempPhone = jsonObject.optString("origin_mobile",
                ZentafenApplication.driverInfo != null ? ZentafenApplication.driverInfo
                        .getPhoneNum() : "");
        int autoTime = jsonObject.optInt("exp_date");
        int maxTime = jsonObject.optInt("amend_max");

        DriverPhoneEntry driverPhoneEntry = new DriverPhoneEntry();
        driverPhoneEntry.originPhone = tempPhone;
        driverPhoneEntry.expectDate = autoTime;
        driverPhoneEntry.amendMaxTimes = maxTime;
        driverPhoneEntry.authCode = jsonObject.optInt("auth_code", 0);

        return driverPhoneEntry;

    }

}
