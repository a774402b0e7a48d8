/*
 * Singleton that fetches the driver's completed-order income records with a GET and hands the list
 * built by DriverOrderIncome.parse to the callback.
 */
package com.zentafen.biz.api.driver;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.model.DriverOrderIncome;
import com.zentafen.oauth.NR;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverIncomeApi {

    private static final DriverIncomeApi instance = new DriverIncomeApi();

    private DriverIncomeApi() {
    }

    public static DriverIncomeApi getInstance() {
        return instance;
    }

    public void fetchIncome(@NonNull final Callback2<List<DriverOrderIncome>> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String msg) {
                if (body != null) {
                    JSONArray ret_result;
                    List<DriverOrderIncome> incomes = null;
                    try {
                        // getJSONObject and getJSONArray throw when msg or ret_result is absent or
                        // has the wrong type. That JSONException is turned into onError with the
                        // exception's message.
                        ret_result = body.getJSONObject("msg").getJSONArray("ret_result");
                        incomes = DriverOrderIncome.parse(ret_result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                        return;
                    }
                    // Success is reported only for a non-null parsed list, and NR's message goes
                    // with it.
                    if (incomes != null) {
                        callback.onSuccess(incomes, msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                // Transport failures forward NR's message unchanged.
                callback.onError(msg);
            }
        }.setUrl(DriverConstants.getDriverCompleteIncomeUrl)
                .setMethod(NR.Method.GET)
                .start();
    }


}
