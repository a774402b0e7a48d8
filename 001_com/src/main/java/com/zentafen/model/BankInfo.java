package com.zentafen.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A bank that a driver can bind a card of: its name, code and icon, and whether it is
 * recommended.
 */
public class BankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bank;
    private String bank_code;
    private String bank_icon;
    private boolean recommend;

    public BankInfo() {
    }

    /**
     * A null object gives an entry with nothing set.
     */
    public static BankInfo parseJson(JSONObject json) {
        BankInfo info = new BankInfo();
        if (json != null) {
            info.setBank(json.optString("bank", ""));
            info.setBank_code(json.optString("bank_code", ""));
            info.setBank_icon(json.optString("bank_icon", ""));
            Object recommend = json.opt("recommend");
            info.recommend = Boolean.TRUE.equals(recommend) || "1".equals(String.valueOf(recommend));
        }
        return info;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public boolean isRecommend() {
        return recommend;
    }
}
