/*
 * Sets, clears and reads a destination on the server through NR requests, reporting through
 * Callback2. Set and clear both POST to setDriverDestinationUrl; they differ in the method
 * parameter, and set also sends coordinates and a name. Reading is a GET to
 * getDriverDestinationUrl. onSuccess fires only when the outer code is 200 and a msg object is
 * present, and for set and clear also needs an inner ret_code of 200. Any other reply calls
 * neither callback, and transport errors give onError with the net error string.
 */
package com.zentafen.biz.order.address;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.model.SugSearchEntry;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

/**
 * 主要处理订单中的地址管理
 */

public class OrderAddressApi {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private final static OrderAddressApi instance = new OrderAddressApi();

    private OrderAddressApi(){}

    public static OrderAddressApi getInstance() {
        return instance;
    }


    // 设置地址
    public void setAddress(SugSearchEntry sugSearchEntry, final Callback2<Integer> callback) {

        // Resolved before the request so the anonymous callback can capture it.
        final String net_error = ZentafenApplication.getInstance()
                .getApplicationContext().getString(R.string.net_error);

        // Sends lat and lng from the SugSearchEntry labelled with coord_type mars, plus the
        // entry's name.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject value, String json) {
                // optInt returns 0 for a missing code, which fails the check.
                int code = value.optInt("code");
                JSONObject msg = value.optJSONObject("msg");
                if ( code == 200 && msg != null ) {
                    int ret_code = msg.optInt("ret_code");
                    // The value handed to onSuccess is ret_code, so it is always 200 here.
                    if ( ret_code == 200 ) {
                        callback.onSuccess(ret_code, json);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {

                // The server's message is ignored in favour of the localized string.
                callback.onError(net_error);
            }
        }
                .setUrl(DriverConstants.setDriverDestinationUrl)
                .setMethod(NR.Method.POST)
                .addParam("method", (Object) "set")
                .addParam("dest_lat", sugSearchEntry.getLat())
                .addParam("dest_lng", sugSearchEntry.getLng())
                .addParam("coord_type", (Object) "mars")
                .addParam("dest_name", (Object) sugSearchEntry.getName())
                .start();
    }

    // 清除地址
    public void clearAddress(final Callback2<Integer> callback) {

        final String net_error = ZentafenApplication.getInstance()
                .getApplicationContext().getString(R.string.net_error);

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject value, String json) {
                int code = value.optInt("code");
                JSONObject msg = value.optJSONObject("msg");
                // Same success rule as setAddress: outer code 200, msg present and ret_code 200.
                if ( code == 200 && msg != null ) {
                    int ret_code = msg.optInt("ret_code");
                    if ( ret_code == 200 ) {
                        callback.onSuccess(ret_code, json);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {

                callback.onError(net_error);
            }
        }
                .setUrl(DriverConstants.setDriverDestinationUrl)
                .setMethod(NR.Method.POST)
                .addParam("method", (Object) "clear")
                .start();
    }

    // 获取地址
    public void fetchAddress(final Callback2<JSONObject> callback) {

        final String net_error = ZentafenApplication.getInstance()
                .getApplicationContext().getString(R.string.net_error);

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject value, String json) {
                int code = value.optInt("code");
                JSONObject msg = value.optJSONObject("msg");
                if ( code == 200 && msg != null ) {
                    // optJSONObject gives null when result is absent, so onSuccess can receive
                    // null.
                    JSONObject result = msg.optJSONObject("result");
                    callback.onSuccess(result, json);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {

                callback.onError(net_error);
            }
        }
                .setUrl(DriverConstants.getDriverDestinationUrl)
                .setMethod(NR.Method.GET)
                .start();

    }
}
