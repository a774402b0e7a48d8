/*
 * Singleton that posts a phone-related request of a caller-given type to the amend-mobile
 * endpoint. The public wrappers differ only in which optional fields they fill: cellphone, auth
 * username and password, or driver name and ID card. They delegate to requestDriverPhone, which
 * always sends all six parameters, leaving unset ones null, and interprets the nested ret_code.
 * ret_code 200 yields a parsed DriverPhoneEntry, 405 yields success with a null entry and the
 * server's message, and any other code passes the server's message to onError. Malformed responses
 * and transport failures report the localized net_error string.
 */
package com.zentafen.biz.api.driver;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.model.DriverPhoneEntry;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

public class DriverPhoneApi {

    private static final DriverPhoneApi instance = new DriverPhoneApi();

    private DriverPhoneApi() {
    }

    public static DriverPhoneApi getInstance() {
        return instance;
    }

    /**
     * @param type     接口对应的type
     */
    public void fetchDriverPhone(@NonNull String type, @NonNull Callback2<DriverPhoneEntry> callback) {
        requestDriverPhone(type, null, null, null, null, null, callback);
    }

    /**
     * @param type     接口对应的type
     * @param cellphone 号码
     */
    public void fetchDriverPhoneWithCellphone(@NonNull String type, String cellphone, Callback2 callback) {
        requestDriverPhone(type, cellphone, null, null, null, null, callback);
    }

    /**
     * @param type     接口对应的type
     * @param username 用户名
     * @param password 口令
     */
    public void fetchDriverPhoneWithAuth(@NonNull String type, String username, String password, Callback2 callback) {
        requestDriverPhone(type, null, username, password, null, null, callback);
    }

    /**
     * is_share 为 false 时不发起请求
     *
     * @param type     接口对应的type
     */
    public void fetchDriverPhoneConditional(@NonNull String type, String driver_name, String driver_id_card,
                                            boolean is_share, Callback2 callback) {
        if (is_share) {
            requestDriverPhone(type, null, null, null, driver_name, driver_id_card, callback);
        }
    }

    /**
     * @param type     接口对应的type
     * @param username 用户名
     * @param password 口令
     */
    private void requestDriverPhone(@NonNull String type, String cellphone, String username, String password,
                                    String driver_name, String driver_id_card, @NonNull final Callback2<DriverPhoneEntry> callback) {
        // Localized fallback used whenever the body or msg object is missing or the request fails,
        // so NR's own message is never shown.
        final String ERROR_MSG = ZentafenApplication.getInstance().getApplicationContext().getString(R.string.net_error);
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body != null) {
                    JSONObject msgJson = body.optJSONObject("msg");
                    if (msgJson != null) {
                        int ret_code = msgJson.optInt("ret_code");
                        String ret_msg = msgJson.optString("ret_msg");
                        if (ret_code == 200) {
                            // Parsed from the msg object itself, not from a nested result.
                            DriverPhoneEntry entity = DriverPhoneEntry.parseJson(msgJson);
                            callback.onSuccess(entity, msg);
                        } else if (ret_code == 405) {
                            callback.onSuccess(null, ret_msg);
                        } else {
                            callback.onError(ret_msg);
                        }
                    } else {
                        callback.onError(ERROR_MSG);
                    }
                } else {
                    callback.onError(ERROR_MSG);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(ERROR_MSG);
            }
        }.setUrl(DriverConstants.amendMobileUrl)
                .setMethod(NR.Method.POST)
                .addParam("type", (Object) type)
                .addParam("cellphone", (Object) cellphone)
                .addParam("x_auth_username", (Object) username)
                .addParam("x_auth_password", (Object) password)
                .addParam("driver_name", (Object) driver_name)
                .addParam("driver_id_card", (Object) driver_id_card)
                .start();
    }

}
