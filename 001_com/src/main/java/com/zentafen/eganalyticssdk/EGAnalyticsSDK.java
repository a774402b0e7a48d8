/*
 * Builds one JSON record per event and writes it to the debug log through Logger. The record holds
 * the event name, the login id set last, the package name, the current time in milliseconds and
 * two optional property objects. One shared instance is created lazily under the class lock and
 * keeps the application context, so a passed Activity is not held. login only stores the id, which
 * then appears in records of events tracked after it.
 */
package com.zentafen.eganalyticssdk;

import android.content.Context;

import com.zentafen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点：事件连同属性与登录用户写入日志，不向远端上报
 */
public class EGAnalyticsSDK {
    private static final String TAG = "EGAnalyticsSDK";

    private static EGAnalyticsSDK instance;

    private final Context context;
    /**
     * Null until login is called; it is read without synchronization.
     */
    private String loginId;

    private EGAnalyticsSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EGAnalyticsSDK getInstance(Context context) {
        if (instance == null) {
            instance = new EGAnalyticsSDK(context);
        }
        return instance;
    }

    /**
     * 之后的事件都记在这个用户名下
     */
    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void trackEvent(String eventName) {
        track(eventName, null, null);
    }

    public void track(String eventName, JSONObject properties) {
        track(eventName, properties, null);
    }

    /**
     * @param properties      埋点属性
     * @param eventProperties 事件参数
     */
    public void track(String eventName, JSONObject properties, JSONObject eventProperties) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", eventName);
            // When loginId, properties or eventProperties is null, put removes the key, so the
            // record simply lacks that field.
            record.put("login_id", loginId);
            record.put("package", context.getPackageName());
            record.put("time", System.currentTimeMillis());
            record.put("properties", properties);
            record.put("event_properties", eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, record.toString());
    }
}
