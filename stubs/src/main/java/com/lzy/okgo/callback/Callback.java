// Stand-in for OkGo's Callback: converts a response and receives the result on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    /** convertResponse */
    T a(okhttp3.Response response) throws Throwable;

    /** onSuccess */
    void c(Response<T> response);

    /** onError */
    void b(Response<T> response);
}
