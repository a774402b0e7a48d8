/*
 * Sends images and web links to WeChat through its SDK. The constructor creates and registers the
 * IWXAPI, which every share method and isInstalled then use; release unregisters and detaches it.
 * Each request gets a transaction id from buildTransaction. Its scene is either passed in by the
 * caller or fixed to the chat session or the timeline.
 */
package com.zentafen.third;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShare {


    /**
     * Created in the constructor and shared by all share methods.
     */
    private IWXAPI api;
    private Context context;

    /**
     * 初始化
     */
    public WeChatShare(Context context) {
        this.context = context;
        registerApi(context);
    }

    /**
     * 分享图片资源
     *
     * @param typeScene：分享对象类型参照WXSceneSession朋友、WXSceneTimeline朋友圈
     * @param resId：要分享的图片资源ID
     */
    public void shareImage(int typeScene, int resId) {
        /* 通过资源获得bitmap */
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //略缩图大小为150x150
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The thumbnail must be scaled before this recycle, because createScaledBitmap reads
        // pixels from bmp.
        bmp.recycle();
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // The caller passes SendMessageToWX.Req.WXSceneSession or WXSceneTimeline here.
        req.scene = typeScene;
        api.sendReq(req);
    }


    /**
     * 唯一标识一次请求，通常为了区分是否是WEB请求的type
     *
     * @param type：如type为img
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "img" at 1234 ms gives
        // "img1234"; a null type gives just "1234". Two calls in the same millisecond produce
        // equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享WEB
     *
     * @param title：分享标题
     * @param description：分享的内容
     * @param url:分享的连接
     * @param thumbImage            分享略缩图
     */
    public void shareWebpage(String title, String description, String url, byte[] thumbImage) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // A null or empty title falls back to the app_name string resource.
        msg.title = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
        msg.description = description;
        msg.thumbData = thumbImage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The boolean from sendReq is only logged, never returned to the caller.
        boolean b = api.sendReq(req);
        Log.i("微信分享结果", "" + b);
    }

    /**
     * Builds the same message as shareWebpage but posts it to the timeline scene, without logging
     * the send result.
     */
    public void shareWebpageToTimeline(String title, String description, String url, byte[] thumbImage) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
        msg.description = description;
        msg.thumbData = thumbImage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 注册api到微信
     */
    private void registerApi(Context context) {
        // The same app id string is used both to create and to register the API.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 是否安装微信
     */
    public boolean isInstalled() {
        // A null api makes WeChat count as not installed.
        if (api != null) {
            return api.isWXAppInstalled();
        }
        return false;
    }

    /**
     * Undoes registerApi; the api field keeps its reference afterwards.
     */
    public void release() {
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }
    }
}
