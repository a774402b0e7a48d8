package com.zentafen.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.third.BitmapUtils;
import com.zentafen.wxapi.WXEntryActivity;

import java.util.Map;

/**
 * Shares a page from the parameters a screen or a web page hands over: "title", "content",
 * "link" and the picture "pics". The picture is loaded, cut down to a 150x150 thumbnail and the
 * share panel (WXEntryActivity) is opened with it.
 */
public class SharePresenter {

    private Activity activity;

    public SharePresenter(Activity activity) {
        this.activity = activity;
    }

    public void applyParams(Map<String, String> params) {
        if (activity == null || params == null) {
            return;
        }
        final String title = params.get("title");
        final String content = params.get("content");
        final String link = params.get("link");
        String pics = params.get("pics");
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(pics)) {
            return;
        }
        ImageLoader.getInstance().loadImage(pics, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (activity == null || activity.isFinishing() || loadedImage == null) {
                    return;
                }
                Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 150, 150, true);
                WXEntryActivity.share(activity, title, content, link, BitmapUtils.toByteArray(thumb, true), null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
        });
    }

    /** Drops the screen once it is destroyed, so a late picture opens nothing. */
    public void release() {
        activity = null;
    }
}
