package com.zentafen.android.network.service.oauth;

import android.content.Context;

import com.zentafen.android.network.device.PreferenceStore;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.oauth.OAuth;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.oauth.PostParameter;

/**
 * OAuth signing of the network layer's requests, with the same consumer as the app's other
 * requests.
 */
public class OAuthHelper {
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    /** User-Agent of the requests. */
    public static String authHeader = "";
    /** X_DEVICE_ID of the requests. */
    public static String extraHeader = "";

    public static void initialize(Context context) {
        authHeader = AppUtils.getUserAgent();
        extraHeader = PreferenceStore.getInstance().getDeviceId();
    }

    public static String buildAuthorizationHeader(String method, String url, PostParameter[] params, String token) {
        OAuthToken oauthToken = new OAuthToken(token, PreferenceStore.getInstance().getTokenSecret());
        return new OAuth(CONSUMER_KEY, CONSUMER_SECRET).generateAuthorizationHeader(method, url, params, oauthToken);
    }
}
