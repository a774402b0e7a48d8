/*
 * Keeps the server's risk configuration in one static field and derives a package-to-app-name map
 * from it. fetch sends a GET to the risk list URL. Its response handler unwraps two nested status
 * codes and, only when both are 200, replaces the cached entry before reporting success. refresh
 * is fetch without a listener. getRiskEntry and getRiskAppMap read whatever was last stored, which
 * stays null until a fetch succeeds.
 */
package com.zentafen.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.bean.RiskEntry;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Risk configuration management
 */
public class RiskConfig {
    /**
     * Shared by all callers; only a fully successful fetch overwrites it, so a failed fetch leaves
     * the previous value in place.
     */
    private static RiskEntry riskEntry;

    public static RiskEntry getRiskEntry() {
        return riskEntry;
    }

    public static void refresh() {
        fetch(null);
    }

    public static void fetch(final Callback2<RiskEntry> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject object, String msg) {
                if (object != null) {
                    try {
                        // Expected shape: outer code 200, then a msg object whose ret_code is 200
                        // and whose result string holds the RiskEntry JSON; each other branch
                        // calls onError with the server message.
                        if (200 == object.optInt("code")) {
                            JSONObject jsonObject = object.optJSONObject("msg");
                            if (jsonObject != null) {
                                if (200 == jsonObject.optInt("ret_code")) {
                                    riskEntry = JSON.parseObject(jsonObject.optString("result"), RiskEntry.class);
                                    if (callback != null)
                                        callback.onSuccess(riskEntry, msg);
                                } else {
                                    if (callback != null)
                                        callback.onError(msg);
                                }
                            } else {
                                if (callback != null)
                                    callback.onError(msg);
                            }
                        } else {
                            if (callback != null)
                                callback.onError(msg);
                        }
                    } catch (Exception e) {
                        // A result string that cannot be parsed lands here and leaves the cached
                        // entry unchanged.
                        e.printStackTrace();
                        if (callback != null)
                            callback.onError(msg);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                if (callback != null)
                    callback.onError(msg);
            }
        }.setUrl(DriverConstants.getRiskListUrl).setMethod(NR.Method.GET).start();
    }

    /**
     * Builds a new map on each call. It is empty when no config or no app list is cached, and a
     * repeated package name keeps the last app name listed.
     */
    public static HashMap<String, String> getRiskAppMap() {
        HashMap<String, String> riskAppMap = new HashMap<>();
        if (riskEntry == null) {
            return riskAppMap;
        }

        List<RiskEntry.RiskAppsEntity> riskApps = riskEntry.getRisk_apps();
        if (riskApps == null) {
            return riskAppMap;
        }

        for (RiskEntry.RiskAppsEntity riskAppsEntity : riskApps) {
            riskAppMap.put(riskAppsEntity.getPackage_name(), riskAppsEntity.getApp_name());
        }

        return riskAppMap;
    }
}
