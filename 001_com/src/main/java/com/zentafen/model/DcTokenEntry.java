/*
 * Wraps one token string that parse reads from a JSON object.
 */
package com.zentafen.model;

import org.json.JSONObject;

public class DcTokenEntry {

    private String token;

    public DcTokenEntry() {

    }

    public static DcTokenEntry parse(JSONObject jo) {
        DcTokenEntry tokenEntry = new DcTokenEntry();
        // optString does not throw when "token" is absent, unlike getString.
        tokenEntry.setToken(jo.optString("token"));
        return tokenEntry;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
