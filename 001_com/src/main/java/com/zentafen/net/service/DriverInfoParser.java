package com.zentafen.net.service;

import android.text.TextUtils;

import com.zentafen.model.DriverSummary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the driver's answers of the account, invite and discount-line requests.
 */
public class DriverInfoParser {

    /** The answer was empty, not JSON or not code 200. */
    public static final int RESULT_IS_NULL = -1;
    /** The driver's city has no discount line. */
    public static final int CITY_NOT_CONNECT = -2;

    private static final DriverInfoParser INSTANCE = new DriverInfoParser();

    public static DriverInfoParser getInstance() {
        return INSTANCE;
    }

    /** The driver summary of msg.member_info. */
    public static DriverSummary parseSummary(String json) {
        return ResponseParser.parseDriverSummary(json);
    }

    /** The driver's own invite page: msg.url, or msg itself when it is the address. */
    public static String parseDriverURL(String json) {
        JSONObject body = parseOk(json);
        if (body == null) {
            return null;
        }
        JSONObject msg = body.optJSONObject("msg");
        String url = msg != null ? msg.optString("url") : body.optString("msg");
        return TextUtils.isEmpty(url) ? null : url;
    }

    /**
     * The discount of the driver's city in tenths (85 is 8.5), CITY_NOT_CONNECT when the city has
     * no discount line, RESULT_IS_NULL when the answer is unusable.
     */
    public int isOpenCity(String json) {
        JSONObject body = parseOk(json);
        if (body == null) {
            return RESULT_IS_NULL;
        }
        JSONObject msg = body.optJSONObject("msg");
        int discount = msg == null ? 0 : msg.optInt("discount", 0);
        return discount > 0 ? discount : CITY_NOT_CONNECT;
    }

    private static JSONObject parseOk(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(json);
            return body.optInt("code") == 200 ? body : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
