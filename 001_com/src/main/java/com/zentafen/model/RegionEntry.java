package com.zentafen.model;

import android.text.TextUtils;

/**
 * 司机所在地区：国家、区号、时区、客服电话（登录时由服务器下发）。
 */
public class RegionEntry {
    /** Country code of mainland China; every other country counts as overseas. */
    private static final String CHINA = "CN";

    /** The region whose country was set last: the one the app keeps for the signed-in driver. */
    private static volatile RegionEntry current;

    private String countryCode;
    private String areaCode;
    private String timeZone;
    private String servicePhone;

    /**
     * True when the app's region is a country other than China. Before login no country is known
     * and the region is not overseas.
     */
    public static boolean isOverSeas() {
        RegionEntry region = current;
        return region != null && !TextUtils.isEmpty(region.countryCode) && !CHINA.equalsIgnoreCase(region.countryCode);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        current = this;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
}
