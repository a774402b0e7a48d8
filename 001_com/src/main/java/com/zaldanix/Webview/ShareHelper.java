/*
 * Fetches share details for a share id. A fresh copy from ShareCache is used when there is one;
 * otherwise a GET request is sent, and its JSON reply becomes a ShareInfo2 that is cached and
 * passed to the callback. The class also loads a share image through the image loader and shrinks
 * it toward 32 KB of bytes, falling back to a bundled default picture. Callbacks are the only way
 * results come back, and no path in loadShare reports a failure through them.
 */
package com.zaldanix.Webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.oauth.NR;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareHelper {

    public void loadShare(int shareId, String src, final Context context, final ShareCallback callback) {
        // Non-positive ids and having no network both return without calling the callback, so
        // callers must not rely on it firing.
        if (shareId <= 0) return;
        if (!NetworkUtils.isNetworkConnected(context)) return;

        // A fresh cache hit calls the callback directly on the calling thread, before any request
        // is sent. A stale or missing entry falls through to the network.
        ShareInfo2 cached = ShareCache.load(shareId);
        if (cached != null) {
            if (callback != null) {
                callback.onShareLoaded(cached);
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("share_id", shareId);
        NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject result, String body) {
                super.onResultWithBody(result, body);
                if (result == null) return;
                // Only a reply whose code field is 200 and that carries a msg object produces a
                // result. getInt and getJSONObject throw on missing fields, and the catch below
                // swallows that.
                try {
                    if (200 == result.getInt("code")) {
                        JSONObject msg = result.getJSONObject("msg");
                        if (msg != null) {
                            ShareInfo2 shareInfo2 = new ShareInfo2();
                            shareInfo2.setCreateTime(msg.optLong("create_time"));
                            shareInfo2.setUpdateTime(msg.optLong("update_time"));
                            // The cache time is the local clock at receipt, and ShareCache.load
                            // measures its five-minute freshness from this value.
                            shareInfo2.setCacheTime(System.currentTimeMillis());
                            shareInfo2.setShareId(shareId);
                            shareInfo2.setDesc(msg.optString("share_desc"));
                            shareInfo2.setTitle(msg.optString("share_title"));
                            shareInfo2.setMetadataId(msg.optInt("share_metadata_id"));
                            shareInfo2.setPicUrl(msg.optString("share_pic"));
                            shareInfo2.setPicHref(msg.optString("pic_href"));
                            // The entry is saved before the callback, so a lookup made from inside
                            // the callback already finds it cached.
                            ShareCache.save(shareInfo2);
                            if (callback != null) {
                                callback.onShareLoaded(shareInfo2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
            }
        };
        // Sets the URL, the GET method and the share_id parameter, then starts the request. The
        // reply comes back through onResultWithBody above.
        request.setUrl(DriverConstants.getShareInfoUrl).setMethod(NR.Method.GET).setParams(params).start();
    }

    /**
     * Returns at once without a callback if context is null. With memory and disk caching,
     * repeated loads of one URL can skip the network. Success delivers the compressed picture.
     * Failure, cancellation or an empty URL deliver the default picture.
     */
    public void loadImage2(String url, final Context context, final BitmapCallback callback) {
        if (context == null) return;
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (callback != null && context != null) {
                        callback.onImageReady(defaultImageBytes(context));
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (callback != null && context != null) {
                        // 32 * 1024 is a target of 32768 bytes.
                        callback.onImageReady(compressBitmap(loadedImage, 32 * 1024));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (callback != null && context != null) {
                        callback.onImageReady(defaultImageBytes(context));
                    }
                }
            });
        } else {
            if (callback != null && context != null) {
                callback.onImageReady(defaultImageBytes(context));
            }
        }
    }

    /**
     * The share_default_img drawable must be a BitmapDrawable for this cast to hold. It is
     * compressed to the same 32768-byte target.
     */
    private byte[] defaultImageBytes(Context context) {
        if (context == null) return null;
        Bitmap imageData = ((BitmapDrawable) (context.getResources()
                .getDrawable(R.drawable.share_default_img))).getBitmap();
        return compressBitmap(imageData, 32 * 1024);
    }

    /**
     * Encodes lossless PNG first. While the bytes exceed requestSize, it re-encodes as JPEG at
     * quality 100, 90, 80 and so on. Example: with requestSize 32768 and outputs that never fit,
     * the last encoding made is quality 20, because the check at 10 breaks before encoding. The
     * returned bytes can therefore still exceed requestSize.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int requestSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length > requestSize) {
            if (quality == 10) {
                break;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * Receives share details, either from the cache or from a fresh reply.
     */
    public interface ShareCallback {
        void onShareLoaded(ShareInfo2 info);
    }

    /**
     * Receives JPEG or PNG bytes of the loaded image or of the default image.
     */
    public interface BitmapCallback {
        void onImageReady(byte[] imageBytes);
    }
}
