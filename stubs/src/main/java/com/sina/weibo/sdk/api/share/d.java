// Stand-in for the old Weibo SDK's IWeiboShareAPI (obfuscated share.d): sharing is not rebuilt, so a post ends cancelled.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.c;

public class d {

    private final String appKey;
    private boolean registered;

    d(String appKey) {
        this.appKey = appKey;
    }

    /** registerApp */
    public boolean a() {
        registered = appKey != null && !appKey.isEmpty();
        return registered;
    }

    /**
     * sendRequest: no Weibo app or web login is reachable from this stand-in, so the listener is
     * told the request was cancelled.
     */
    public boolean a(Activity activity, f request, a_2 authInfo, String token, final c listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
        }
        return false;
    }
}
