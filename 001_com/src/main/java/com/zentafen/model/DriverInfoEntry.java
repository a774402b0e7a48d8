/*
 * Holds the driver profile built from a member_info JSON object. fastjson binds each key to the
 * setter whose name matches it, on top of the fields inherited from DriverCheckEntry. Two int
 * flags are exposed only as booleans, and their setters exist so that parsing can fill them.
 */
package com.zentafen.model;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/**
 * 司机资料（member_info）：审核资料之外，还有等级、评分、星级、派单率、协议与引导等信息。
 */
public class DriverInfoEntry extends DriverCheckEntry {

    private static final long serialVersionUID = 1L;

    /**
     * The field and setter names keep the JSON keys' underscores. Renaming one stops fastjson from
     * filling it.
     */
    private String ask_url;
    private String compliance_network_content;
    private int dispatch_order_rate;
    private String grade;
    private String grade_score;
    private String identity_card_full;
    private String living_check_reference;
    private String star;
    private int driver_info_completion;
    private int car_inspected;
    private int show_guide;

    /**
     * Reads member_info by its field names. A member_info that cannot be read gives an entry
     * with nothing set.
     */
    public static DriverInfoEntry parseDriver(JSONObject object) {
        // The org.json object is turned back into text and parsed again by fastjson. A null object
        // throws NullPointerException, which the catch below turns into an empty entry.
        try {
            DriverInfoEntry entry = JSON.parseObject(object.toString(), DriverInfoEntry.class);
            // parseObject can return null, for example for the text "null". This check keeps the
            // method from ever returning null.
            if (entry != null) {
                return entry;
            }
        } catch (Exception e) {
            // The failure is only printed, so a caller cannot tell a failed parse from a
            // member_info that had no fields.
            e.printStackTrace();
        }
        return new DriverInfoEntry();
    }

    public String getAsk_url() {
        return ask_url;
    }

    public void setAsk_url(String ask_url) {
        this.ask_url = ask_url;
    }

    public String getCompliance_network_content() {
        return compliance_network_content;
    }

    public void setCompliance_network_content(String compliance_network_content) {
        this.compliance_network_content = compliance_network_content;
    }

    public int getDispatch_order_rate() {
        return dispatch_order_rate;
    }

    public void setDispatch_order_rate(int dispatch_order_rate) {
        this.dispatch_order_rate = dispatch_order_rate;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade_score() {
        return grade_score;
    }

    public void setGrade_score(String grade_score) {
        this.grade_score = grade_score;
    }

    public String getIdentity_card_full() {
        return identity_card_full;
    }

    public void setIdentity_card_full(String identity_card_full) {
        this.identity_card_full = identity_card_full;
    }

    public String getLiving_check_reference() {
        return living_check_reference;
    }

    public void setLiving_check_reference(String living_check_reference) {
        this.living_check_reference = living_check_reference;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public int getDriver_info_completion() {
        return driver_info_completion;
    }

    public void setDriver_info_completion(int driver_info_completion) {
        this.driver_info_completion = driver_info_completion;
    }

    /** 车辆已年检（不可再改头像） */
    public boolean isDriverCarInspected() {
        // Only exactly 1 counts. An absent key leaves 0, and 0, 2 and any other value all give
        // false.
        return car_inspected == 1;
    }

    public void setCar_inspected(int car_inspected) {
        this.car_inspected = car_inspected;
    }

    /** 需要显示新手引导（司机报到） */
    public boolean isShowDriverGuide() {
        // Same rule as isDriverCarInspected: only the value 1 gives true.
        return show_guide == 1;
    }

    public void setShow_guide(int show_guide) {
        this.show_guide = show_guide;
    }
}
