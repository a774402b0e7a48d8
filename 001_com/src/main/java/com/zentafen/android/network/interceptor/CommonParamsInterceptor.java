/*
 * Adds a fixed set of client parameters to each outgoing request before passing it down the OkHttp
 * chain. intercept builds the parameter map once per request with getCommonParams and then chooses
 * a path. A POST whose body is form-urlencoded gets the parameters appended to its body text. Any
 * other request gets them as URL query parameters through addParamsToUrl. bodyToString turns a
 * body into UTF-8 text so the old and new form text can be joined.
 */
package com.zentafen.android.network.interceptor;

import android.text.TextUtils;

import com.zentafen.android.network.JsonLogger;
import com.zentafen.android.network.device.ChannelCodes;
import com.zentafen.android.network.device.DeviceInfo;
import com.zentafen.android.network.device.PreferenceStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request oldRequest = chain.request();

        // Values are read from the preference store and device info on every call, so a changed
        // access token is used from the next request on.
        HashMap<String, Object> commonParams = getCommonParams();

        JsonLogger.logError("retrofit", "intercept: " + commonParams.size());

        Request.Builder requestBuilder = oldRequest.newBuilder();

        // Only the subtype is compared, so any form-urlencoded content type, with or without a
        // charset, takes the body path.
        if (oldRequest.method().equals("POST") && oldRequest.body().contentType() != null && oldRequest.body().contentType().subtype().equals("x-www-form-urlencoded")) {


            // This FormBody only URL-encodes the common names and values; it is turned back into
            // text and is never sent itself.
            FormBody.Builder formBuilder = new FormBody.Builder();

            if (commonParams.size() > 0) {
                Set<Map.Entry<String, Object>> sets2 = commonParams.entrySet();
                for (Map.Entry<String, Object> entry : sets2) {
                    // HashMap iteration order is unspecified, so the order of the appended pairs
                    // can change between runs. Each value is cast to String, so every value
                    // getCommonParams puts must be a String.
                    formBuilder.add(entry.getKey(), (String) entry.getValue());
                }
            }
            FormBody formBody = formBuilder.build();
            String body_old = bodyToString(oldRequest.body());
            // The old and new text are joined with & only when the old body is non-empty. An old
            // body "a=1" gives "a=1&imei=...", and an empty body gives just the encoded common
            // parameters.
            String total_body = body_old + (body_old.length() > 0 ? "&" : "") + bodyToString(formBody);

            // The rebuilt body is plain text rather than a FormBody, which is why SignInterceptor
            // has a separate branch for string form bodies.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), total_body));

        } else {
            // GET, DELETE, JSON POSTs and every other request carry the parameters in the query
            // string instead.
            addParamsToUrl(oldRequest, requestBuilder, commonParams);
        }

        Request newRequest = requestBuilder.build();

        return chain.proceed(newRequest);
    }

    private void addParamsToUrl(Request oldRequest, Request.Builder requestBuilder, Map<String, Object> params) {

        HttpUrl.Builder urlBuilder = oldRequest.url().newBuilder();

        if (params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // addQueryParameter encodes the name and value and appends the pair even if the
                // URL already has a parameter of that name.
                urlBuilder.addQueryParameter(entry.getKey(), (String) entry.getValue());
            }
        }

        requestBuilder.url(urlBuilder.build());
    }

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8. A null body yields "",
     * and a failed write yields the text "did not work" instead of an exception.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private HashMap<String, Object> getCommonParams() {

        HashMap<String, Object> commonParam = new HashMap<>();

        commonParam.put("imei", PreferenceStore.getInstance().getImei());
        commonParam.put("version", String.valueOf(-1));
        commonParam.put("x_auth_mode", "client_auth");
        commonParam.put("is_gzip", "true");
        commonParam.put("device_type", "1");
        commonParam.put("os_name", DeviceInfo.osName);
        commonParam.put("os_version", DeviceInfo.osVersion);
        commonParam.put("access_token", PreferenceStore.getInstance().getAccessToken());
        commonParam.put("channel_source",  !TextUtils.isEmpty("zentafen")
                ? ChannelCodes.getChannelCode("zentafen") : "");

        return commonParam;
    }
}
