/*
 * Caches share details in shared preferences as one JSON map, keyed by the share id as a decimal
 * string. save reads the whole map, replaces one entry and writes everything back. load reads the
 * map and returns an entry only while it is less than five minutes old.
 */
package com.zaldanix.Webview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentafen.libs.utils.PreferenceUtils;

import java.util.HashMap;

public class ShareCache {

    public static void save(ShareInfo2 info) {
        if (info == null) return;
        String json = PreferenceUtils.getStringFromPrefs("com.zentafen", "SP_WEB_SHARE_CHCHE_KEY", "");
        Gson gson = new Gson();
        HashMap<String, ShareInfo2> map;
        if (TextUtils.isEmpty(json)) {
            map = new HashMap<>();
        } else {
            map = gson.fromJson(json, new TypeToken<HashMap<String, ShareInfo2>>() {
            }.getType());
        }
        // A later save with the same id overwrites the earlier entry. Nothing here removes
        // entries; they are only replaced.
        map.put("" + info.getShareId(), info);
        json = gson.toJson(map);
        PreferenceUtils.putStringInPrefs("com.zentafen", "SP_WEB_SHARE_CHCHE_KEY", json);
    }

    public static ShareInfo2 load(int shareId) {
        // Ids of zero or below return null without reading preferences.
        if (shareId <= 0) return null;
        ShareInfo2 ret = null;
        String json = PreferenceUtils.getStringFromPrefs("com.zentafen", "SP_WEB_SHARE_CHCHE_KEY", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            HashMap<String, ShareInfo2> map = gson.fromJson(json, new TypeToken<HashMap<String, ShareInfo2>>() {
            }.getType());
            String key = "" + shareId;
            if (map.containsKey(key)) {
                ret = map.get(key);
                // cached entries are valid for five minutes
                if (ret != null && System.currentTimeMillis() - ret.getCacheTime() < 300000L) {
                    // 300000 ms is 5 × 60 × 1000. An entry stamped at time t is returned until t +
                    // 299999; after that load falls through to null.
                    return ret;
                }
            }
        }
        return null;
    }
}
