// Stand-in for OkGo's StringCallback: hands on the response body as text.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String a(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

    @Override
    public void b(Response<String> response) {
        Log.w("OkGo", "request failed", response.getException());
    }
}
