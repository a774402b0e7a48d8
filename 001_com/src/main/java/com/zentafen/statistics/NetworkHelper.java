/*
 * Uploads one analytics event as a POST. The event's parameter map goes to the navigation-invoke
 * URL through an NR request, and its callbacks only log the outcome. An event whose map is null is
 * dropped without any request.
 */
package com.zentafen.statistics;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.NR;
import com.zentafen.util.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {
    private static final String TAG = NetworkHelper.class.getSimpleName();

    public static void uploadNavInvokeData(Context context, PostEvent postEvent) {
        HashMap<String, Object> params = postEvent.getStringMap();
        if (params != null) {
            // This anonymous subclass keeps the generic type JSONObject available at runtime, and
            // NR receives it as the type for the response.
            TypeReference<JSONObject> type = new TypeReference<JSONObject>() {
            };

            new NR<JSONObject>(type) {
                @Override
                public void onResultWithBody(JSONObject data, String response) {
                    super.onResultWithBody(data, response);
                    Logger.i(TAG, "sucess:" + data + "=" + response);
                    try {
                        // The code value is read and then discarded; if it is missing or not an
                        // integer, only a stack trace is printed.
                        data.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onErrorWithMessage(String response) {
                    super.onErrorWithMessage(response);
                    Logger.i(TAG, "fail:" + response);

                }
            }.setMethod(NR.Method.POST)
                    .setUrlAndParams(ZentafenConfig.URL_POST_DRIVER_MAP_NAV_INVOKE, params)
                    .start();
        }
    }

}
