/*
 * Fetches a token entry from getDebtDriverInfoUrl with a GET and hands it to the caller as a
 * parsed DcTokenEntry.
 */
package com.zentafen.biz.account;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.model.DcTokenEntry;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

public class DcTokenService {

    private static final DcTokenService instance = new DcTokenService();

    public static DcTokenService getInstance() {
        return instance;
    }

    /**
     * Success needs code 200 and an object under msg, and anything else sends the raw body to
     * onError. Transport failures forward NR's message unchanged, so onError may receive either a
     * response body or an error text.
     */
    public void fetchDcToken(final Callback2<DcTokenEntry> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject value, String httpBody) {
                int code = value.optInt("code");
                JSONObject msgObj = value.optJSONObject("msg");
                if (code == 200 && msgObj != null) {
                    DcTokenEntry entry = DcTokenEntry.parse(msgObj);
                    callback.onSuccess(entry, httpBody);
                } else {
                    callback.onError(httpBody);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                callback.onError(message);
            }
        }
                .setUrl(DriverConstants.getDebtDriverInfoUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

}
