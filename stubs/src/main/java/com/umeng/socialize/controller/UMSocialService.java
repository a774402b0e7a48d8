// Stand-in for Umeng social 4.x UMSocialService: sharing is not rebuilt, so every post ends cancelled.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** Status code of a share that was cancelled. */
    public static final int ST_CODE_ERROR_CANCEL = 40000;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private Object shareMedia;
    private UMImage shareImage;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }

    /** Takes a UMImage or a platform share content. */
    public void setShareMedia(Object media) {
        this.shareMedia = media;
    }

    /**
     * Starts the post and ends it on the main thread: no share platform is reachable from this
     * stand-in, so the listener gets the cancel code.
     */
    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ST_CODE_ERROR_CANCEL, entity);
            }
        });
    }
}
