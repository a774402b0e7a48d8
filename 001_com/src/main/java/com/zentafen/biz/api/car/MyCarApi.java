/*
 * Looks up the current driver's cars and returns, through a Callback2, the first one whose
 * dispatch status is 1. The request is keyed by the driver's invite code sent as driver_id.
 * Failure paths report through onError, mostly with the server message.
 */
package com.zentafen.biz.api.car;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.model.MyCarEntry;
import com.zentafen.oauth.NR;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarApi {

    private static final MyCarApi instance = new MyCarApi();

    private MyCarApi() {
    }

    public static MyCarApi getInstance() {
        return instance;
    }

    public void fetchMyCar(final Callback2<MyCarEntry> callback) {
        NR<JSONObject> nr = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                // Defaults to -1 so that a missing code is treated as a failure rather than as
                // 200.
                int code = body.optInt("code", -1);
                if (code == 200) {
                    JSONObject msgJson = body.optJSONObject("msg");
                    if (msgJson != null) {
                        JSONArray result = msgJson.optJSONArray("result");
                        if (result != null && result.length() > 0) {
                            try {
                                // Stops at the first car with dispatch_status 1; if none match,
                                // onError gets the server message.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject item = result.optJSONObject(i);
                                    MyCarEntry myCarEntry = MyCarEntry.parseJson(item);
                                    // Parsing the status as an integer can throw, which lands in
                                    // the catch below and reports an empty error message.
                                    if (Integer.valueOf(myCarEntry.getDispatch_status()).intValue() == 1) {
                                        callback.onSuccess(myCarEntry, msg);
                                        return;
                                    }
                                }
                                callback.onError(msg);
                            } catch (Exception e) {
                                callback.onError("");
                            }
                            // Prevents falling through to the outer onError after the loop has
                            // already answered the callback.
                            return;
                        }
                    }
                    callback.onError(msg);
                } else {
                    callback.onError(msg);
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                callback.onError(msg);
            }
        };
        nr.setUrl(DriverConstants.getOneMoreCarInfoUrl)
                .addParam("driver_id", (Object) ZentafenApplication.getInstance().driverInfo.getInvite_code())
                .setMethod(NR.Method.GET)
                .start();
    }

}
