/*
 * Holds the single OkHttpClient of the network layer, built by init, or lazily by getClient when
 * init has not run. On each request the interceptors run in the order they are added: common
 * parameters, then the signature, then the OAuth header. The Stetho network interceptor sees each
 * request as it goes out.
 */
package com.zentafen.android.network.device;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.zentafen.android.network.interceptor.CommonParamsInterceptor;
import com.zentafen.android.network.interceptor.OAuthInterceptor;
import com.zentafen.android.network.interceptor.SignInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the network layer: common parameters, signature and OAuth header on every
 * request, 15 s timeouts.
 */
public class NetworkClient {
    private static OkHttpClient client;

    public static synchronized void init(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new OAuthInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // init does not read its context, so passing null here still builds the full client.
            init(null);
        }
        return client;
    }
}
