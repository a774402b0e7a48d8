/*
 * Posts text, with an optional bitmap, to Weibo through the Weibo SDK. shareText builds the
 * message and the request and passes along any token that WeiboTokenStore has saved. Its callback
 * saves the token it receives, so later shares reuse it. The context given at construction is cast
 * to Activity in shareText, so it must be one.
 */
package com.zentafen.third;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.j;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zentafen.utils.ToastUtils;

public class WeiboShare {
    private static final String TAG = "c";
    /**
     * Created once in the constructor and reused by every shareText call.
     */
    private com.sina.weibo.sdk.api.share.d shareApi;
    private Context context;


    public WeiboShare(Context context) {
        this.context = context;
        shareApi = j.a(context, "自己的WEIBO_APP_KEY");
        shareApi.a();
    }

    /**
     * 完整版分享：文字，可附带图片
     */
    public void shareText(String text,Bitmap bitmap) {
        com.sina.weibo.sdk.api.b weiboMessage = new com.sina.weibo.sdk.api.b();
        TextObject textObject = new TextObject();
        textObject.g = text;
        weiboMessage.a=textObject;
        // An image is attached only for a non-null bitmap; otherwise the post is text only.
        if(bitmap!=null){
            ImageObject imageObject = toImageObject(bitmap);
            weiboMessage.b = imageObject;
        }
        f request = new f();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = weiboMessage;
        com.sina.weibo.sdk.a.a_2 authInfo = new com.sina.weibo.sdk.a.a_2(context, "自己的WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        com.sina.weibo.sdk.a.b savedToken = WeiboTokenStore.loadToken(context);
        // Falls back to an empty token when none is loaded; loadToken returns null only for a null
        // context.
        String token = "";
        if (savedToken != null) {
            token = savedToken.b();
        }
        // The Bundle handler saves the token built from the bundle so the next share loads it, the
        // exception handler only logs, and the no-argument handler does nothing.
        shareApi.a((Activity) context, request, authInfo, token, new com.sina.weibo.sdk.a.c() {
            @Override
            public void a(Bundle bundle) {
                com.sina.weibo.sdk.a.b token = com.sina.weibo.sdk.a.b.a(bundle);
                // 保存 Token 到 SharedPreferences
                WeiboTokenStore.saveToken(context, token);
                ToastUtils.showShort(context, "onAuthorizeComplete");
            }

            @Override
            public void a(WeiboException e) {
                Log.d(TAG, "onWeiboException--------------" + e.getMessage());
            }

            @Override
            public void a() {

            }
        });
    }

    private ImageObject toImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.a(bitmap);
        return imageObject;
    }


}
