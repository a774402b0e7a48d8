/*
 * Saves and reads three token values under the keys uid, access_token and expires_in in one
 * SharedPreferences file, which WeiboShare uses to reuse authorization between shares.
 */
package com.zentafen.third;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {

    /**
     * Does nothing when either argument is null; commit writes synchronously before returning.
     */
    public static void saveToken(Context context, com.sina.weibo.sdk.a.b token) {
        if(context != null && token != null) {
            // loadToken must use the same file name.
            SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("uid", token.a());
            editor.putString("access_token", token.b());
            editor.putLong("expires_in", token.c());
            editor.commit();
        }
    }

    /**
     * For any non-null context this returns a token object, even before anything was saved, with
     * empty strings and 0 filled in for missing keys.
     */
    public static com.sina.weibo.sdk.a.b loadToken(Context context) {
        if(context == null) {
            return null;
        } else {
            com.sina.weibo.sdk.a.b token = new com.sina.weibo.sdk.a.b();
            SharedPreferences preferences = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
            token.a(preferences.getString("uid", ""));
            token.b(preferences.getString("access_token", ""));
            token.a(preferences.getLong("expires_in", 0L));
            return token;
        }
    }
}
