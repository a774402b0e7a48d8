/*
 * Fetches the driver's check status from the server and hands it to a Callback2 as a parsed
 * DriverCheckInfoEntry. One instance is created eagerly and shared through getInstance. The
 * private constructor keeps other code from making more.
 */
package com.evretro.faceverify;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.evretro.model.DriverCheckInfoEntry;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.oauth.NR;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverCheckInfoRepository {

    private static final DriverCheckInfoRepository INSTANCE = new DriverCheckInfoRepository();

    public static DriverCheckInfoRepository getInstance() {
        return INSTANCE;
    }

    private DriverCheckInfoRepository() {
    }


    /**
     * Sends a GET to getDriverCheckInfoUrl. onSuccess is called only when the body is non-null and
     * parseDriver returns an entry. A JSONException is passed to onError with its message. A null
     * body or a null parse result calls neither callback method.
     */
    public void fetchDriverCheckInfo(@NonNull final Callback2<DriverCheckInfoEntry> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String msg) {
                if (result != null) {
                    DriverCheckInfoEntry info = null;
                    try {
                        // The payload is nested two levels deep, under msg and then under result.
                        // A missing key throws JSONException, which the catch below handles.
                        result = result.getJSONObject("msg").getJSONObject("result");
                        info = DriverCheckInfoEntry.parseDriver(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e.getMessage());
                        // Returning here skips the info null check, so onSuccess cannot also fire
                        // after onError.
                        return;
                    }

                    if (info != null) {
                        callback.onSuccess(info, msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                callback.onError(message);
            }
        }.setUrl(DriverConstants.getDriverCheckInfoUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

}
