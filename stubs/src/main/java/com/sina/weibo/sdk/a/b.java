// Stand-in for the old Weibo SDK's Oauth2AccessToken (obfuscated a.b): uid, token and expiry.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** parseAccessToken: reads uid, access_token and expires_in (seconds from now) of an auth answer. */
    public static b a(Bundle bundle) {
        b token = new b();
        if (bundle != null) {
            token.a(bundle.getString("uid", ""));
            token.b(bundle.getString("access_token", ""));
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
                token.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            }
        }
        return token;
    }

    /** getUid */
    public String a() {
        return uid;
    }

    /** setUid */
    public void a(String uid) {
        this.uid = uid;
    }

    /** getToken */
    public String b() {
        return token;
    }

    /** setToken */
    public void b(String token) {
        this.token = token;
    }

    /** getExpiresTime */
    public long c() {
        return expiresTime;
    }

    /** setExpiresTime */
    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
