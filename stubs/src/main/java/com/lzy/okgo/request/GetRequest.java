// Stand-in for OkGo's GetRequest: a GET with query parameters, run through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetRequest<T> params(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /** Runs the call in the background and hands the converted body or the error to the main thread. */
    public void execute(final Callback<T> callback) {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            deliver(callback, Response.<T>error(new IllegalArgumentException("bad url: " + url)), false);
            return;
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).tag(tag).get().build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Every non-2xx code goes to the error callback here, whereas OkGo itself
                    // reports only 404 and codes from 500 up as errors.
                    if (!response.isSuccessful()) {
                        deliver(callback, Response.<T>error(new IOException("HTTP " + response.code())), false);
                        return;
                    }
                    T body = callback.a(response);
                    deliver(callback, Response.success(body), true);
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.c(response);
                } else {
                    callback.b(response);
                }
            }
        });
    }
}
