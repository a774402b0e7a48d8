/*
 * Requests the current app version once on its own thread and reports the result to a
 * VersionListener. A non-empty response with code 200 passes its parsed fields to onVersionInfo,
 * while other codes pass the server's msg text to onFailure. An empty or null response, or a JSON
 * error, calls onFailure with code 0. The listener runs on this background thread, not on the
 * caller's.
 */
package com.zentafen.net.service;

import android.content.Context;
import android.os.Looper;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.OAuthRequestHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckThread extends Thread {
    private static final String TAG = "h";

    private VersionListener listener;
    private Context context;
    protected Map<String, Object> params;

    public interface VersionListener {
        public void onVersionInfo(int currVersion, String downloadPath, String releaseNotes,
                                  boolean isComplete, String isForce, String isUpdate);

        public void onFailure(int errorNo, String errorMsg);
    }

    public VersionCheckThread(VersionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        // Preparing a Looper lets listener code create Handlers on this thread. Looper.loop() at
        // the end blocks until the looper quits, so the thread keeps running after the callback.
        Looper.prepare();
        String url = DriverConstants.currentVersionUrl;
        String response = OAuthRequestHelper.signMapAndBroadcast(context, url,
                params, ZentafenApplication.getInstance().getOAuthToken());
        if (response != null && !"".equals(response)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONObject msg = jsonObject.getJSONObject("msg");
                    int currentVersion = msg.getInt("current_version");
                    String downloadPath = msg.getString("download_path");
                    String releaseNotes = msg.getString("release_notes");
                    String isForce = msg.getString("is_force");
                    String isUpdate = msg.getString("is_update");
                    // is_complete is optional: when absent it counts as 1, complete, and any other
                    // value such as 0 gives false.
                    int tmpIsComplete = msg.optInt("is_complete", 1);
                    boolean isComplete = tmpIsComplete == 1;
                    listener.onVersionInfo(currentVersion, downloadPath,
                            releaseNotes, isComplete, isForce, isUpdate);
                } else {
                    String msg = jsonObject.getString("msg");
                    listener.onFailure(code, msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log2.w(TAG, e.getMessage());
                // Parse errors are reported with code 0 and the exception's message.
                listener.onFailure(0, e.getMessage());
            }
        }else {
            listener.onFailure(0, "请求失败!");
        }
        Looper.loop();
    }

}
