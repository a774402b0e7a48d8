/*
 * Process-wide singleton that reads the session values from the application object on each call,
 * so a token that changes after login is seen at once. initialize records the application of a
 * context. Until it runs, or if it never does, each getter falls back to
 * ZentafenApplication.getInstance().
 */
package com.zentafen.android.network.device;

import android.content.Context;

import com.zentafen.ZentafenApplication;
import com.zentafen.oauth.OAuthToken;

/**
 * The session values that the network layer signs and tags its requests with; they are the ones
 * the app keeps after login.
 */
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private ZentafenApplication application;

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        application = (ZentafenApplication) context.getApplicationContext();
    }

    private ZentafenApplication app() {
        return application != null ? application : ZentafenApplication.getInstance();
    }

    public String getToken() {
        return app().getToken();
    }

    public String getTokenSecret() {
        return app().getTokenSecret();
    }

    public String getAccessToken() {
        return app().getAccessToken();
    }

    public String getImei() {
        return app().getImei();
    }

    public String getDeviceId() {
        OAuthToken session = app().getOAuthToken();
        // A missing session or a missing device id gives an empty string, not null.
        return session == null || session.getDeviceId() == null ? "" : session.getDeviceId();
    }
}
