/*
 * Fetches the latest app version info from DriverConstants.currentVersionUrl and hands it to a
 * VersionCheckThread.VersionListener. It can later open DownloadActivity in a new task with that
 * info in a Bundle. Before launching, pending orders from OrderManager are checked so that a
 * forced update can be downgraded while an order is still below CONFIRMBILL.
 */
package com.zentafen.biz.version;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.VersionUpdateEntry;
import com.zentafen.net.service.VersionCheckThread;
import com.zentafen.oauth.NR;
import com.zentafen.ui.DownloadActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateManager {
    private static final VersionUpdateManager instance = new VersionUpdateManager();

    public static VersionUpdateManager getInstance() {
        return instance;
    }

    private VersionUpdateManager() {
    }

    public void checkVersion(final VersionCheckThread.VersionListener listener) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String body) {
                // A null parsed result produces no listener call; otherwise the raw body is parsed
                // again instead of using result.
                if (result != null) {
                    if (!(body == null || "".equals(body))) {
                        try {
                            JSONObject bodyJson = new JSONObject(body);
                            int code = bodyJson.getInt("code");
                            if (code == 200) {
                                JSONObject jo = bodyJson.getJSONObject("msg");
                                // current_version, download_path, release_notes and is_force are
                                // required: any missing one throws JSONException, which becomes
                                // onFailure(0, message) with no partial info.
                                int version = jo.getInt("current_version");
                                String downloadPath = jo.getString("download_path");
                                String downloadNotes = jo.getString("release_notes");
                                String is_force = jo.getString("is_force");
                                // is_update is optional and arrives as the empty string when
                                // absent; is_complete defaults to 1, which maps to true.
                                String is_update = jo.optString("is_update");
                                boolean isComplete = (jo.optInt("is_complete", 1) == 1);

                                listener.onVersionInfo(version, downloadPath, downloadNotes, isComplete, is_force, is_update);
                            } else {
                                // If msg is absent on a non-200 code, the JSONException path
                                // reports code 0 instead of the server code.
                                listener.onFailure(code, bodyJson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailure(0, e.getMessage());
                        }
                    } else {
                        listener.onFailure(0, "请求失败");
                    }
                }
            }

            @Override
            public void onErrorWithCode(String body, int code) {
                // An empty body on an HTTP error yields code 0 and the fixed failure text; a body
                // without a msg field ends the same way.
                if (body == null || "".equals(body)) {
                    listener.onFailure(0, "请求失败");
                    return;
                }

                try {
                    JSONObject bodyJson = new JSONObject(body);
                    String msg = bodyJson.getString("msg");
                    listener.onFailure(code, msg);
                } catch (JSONException e) {
                    listener.onFailure(0, "请求失败");
                    e.printStackTrace();
                }
            }
        }.setUrl(DriverConstants.currentVersionUrl).setMethod(NR.Method.GET).start();
    }

    public void openDownloadActivity(Context context, VersionUpdateEntry entry) {
        List<OrderEntry> orderList = OrderManager.getInstance().listPendingOrders();
        Intent intent = new Intent(context, DownloadActivity.class);
        // Required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        boolean hasOrder = true;
        String is_force = entry.getIs_force();
        // With no pending orders, the entry's is_force passes through unchanged.
        if (orderList == null || orderList.size() <= 0) {
            hasOrder = false;
        } else {
            // Example: with is_force "1" and orders at CONFIRMBILL followed by one below it, the
            // first sets hasOrder false and the second sets is_force to "0" and stops. With
            // is_force other than "1" the loop never changes is_force.
            boolean checkOrderSatisfied = "1".equals(is_force);
            // an unsettled order turns a forced update into an optional one
            for (OrderEntry order : orderList) {
                if (order.getB_status() < OrderBalanceStatus.CONFIRMBILL.getValue() && checkOrderSatisfied) {
                    hasOrder = true;
                    is_force = "0";
                    break;
                } else {
                    hasOrder = false;
                }
            }
            bundle.putString("is_force", is_force);
        }
        // is_force reaches the bundle on every path; hasOrder only decides whether this second
        // write happens, and that write uses the same value.
        if (!hasOrder) {
            bundle.putString("is_force", is_force);
        }

        // The remaining extras copy the entry as it is, with version converted to a string.
        bundle.putString("is_update", entry.getIs_update());
        bundle.putString("version", String.valueOf(entry.getVersion()));
        bundle.putString("downloadPath", entry.getDownloadPath());
        bundle.putString("downloadNotes", entry.getDownloadNotes());
        bundle.putBoolean("isComplete", entry.isComplete());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
