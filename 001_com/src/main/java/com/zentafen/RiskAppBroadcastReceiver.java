/*
 * On the risk action, turns the serializable package-to-name map extra into a JSON array of
 * objects with "package" and "name" keys, then logs the user out with that array. When the map is
 * missing, the logout still happens, with an empty array.
 */
package com.zentafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测应用存在的广播
 */
public class RiskAppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zentafen.app.risk".equals(action)) {
            // The extra must be a HashMap of strings. Any other serializable type throws
            // ClassCastException here, and non-string keys or values throw at the casts below.
            HashMap<String, String> resultMap = (HashMap<String, String>) intent.getSerializableExtra("risk_map");
            JSONArray risk_app = new JSONArray();
            if (resultMap != null) {
                Iterator iterator = resultMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();

                    JSONObject app = new JSONObject();
                    try {
                        app.put("package", key);
                        app.put("name", val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The object is added even when a put failed, so a partly filled object can
                    // reach the array.
                    risk_app.put(app);
                }
            }
            ZentafenApplication.getInstance().logoutWithNotify(false, risk_app);

        }
    }
}
