/*
 * Adds an OAuth Authorization header to each request before proceeding. OAuthHelper computes it
 * from the request method, the full URL and the stored token, with no body parameters. Fixed
 * content-type, user-agent, gzip and device-id headers are added alongside it.
 */
package com.zentafen.android.network.interceptor;

import com.zentafen.android.network.device.PreferenceStore;
import com.zentafen.android.network.service.oauth.OAuthHelper;
import com.zentafen.oauth.PostParameter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OAuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        String token = PreferenceStore.getInstance().getToken();
        String authorization = OAuthHelper.buildAuthorizationHeader(oldRequest.method(), oldRequest.url().toString(), new PostParameter[0], token);

        Request.Builder newRequestBuilder = oldRequest.newBuilder();
        // addHeader appends rather than replaces, so a header already on the request is sent
        // twice.
        newRequestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("User-Agent", OAuthHelper.authHeader)
                .addHeader("Accept-Encoding", "gzip")
                .addHeader("Authorization", authorization)
                .addHeader("X_DEVICE_ID", OAuthHelper.extraHeader);

        return chain.proceed(newRequestBuilder.build());
    }
}
