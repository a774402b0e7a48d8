/*
 * Forwards image requests to ImageLoadMessage. Resource images decode synchronously and come back
 * as a Bitmap, while URL and path requests either show the result in an ImageView or report it to
 * an ImageLoadingListener. Several methods only call another method here, so all loading and
 * display behavior lives in ImageLoadMessage.
 */
package com.zentafen.libs.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zentafen.util.cache.ImageLoadMessage;

/**
 * 图片加载入口，经 ImageLoadMessage 配置好的 universal-image-loader 加载
 */
public class ImageLoaderUtils {

    /**
     * 资源图片，同步解码
     */
    public static Bitmap getBitmap(int resId) {
        return ImageLoadMessage.getImage(resId);
    }

    /**
     * loadBitmap, decodeBitmap and decodeResource all return exactly what getBitmap returns.
     */
    public static Bitmap loadBitmap(int resId) {
        return getBitmap(resId);
    }

    public static Bitmap decodeBitmap(int resId) {
        return getBitmap(resId);
    }

    public static Bitmap decodeResource(int resId) {
        return getBitmap(resId);
    }

    /**
     * 只取图片，结果交给 listener
     */
    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoadMessage.getImage(url, listener);
    }

    /**
     * Same listener style as loadImage(String, ...), but goes through
     * ImageLoadMessage.callBackBitmap instead of getImage.
     */
    public static void loadImageUri(String uri, ImageLoadingListener listener) {
        ImageLoadMessage.callBackBitmap(uri, listener);
    }

    /**
     * 圆角显示
     */
    public static void loadImage(ImageView iv, String url, int radian) {
        ImageLoadMessage.loadImageRoundCorner(iv, url, radian);
    }

    /**
     * Alias of loadImage(ImageView, String, int).
     */
    public static void load(ImageView iv, String url, int radian) {
        loadImage(iv, url, radian);
    }

    /**
     * 圆角显示，加载中、失败时显示 resId
     */
    public static void display(ImageView iv, String url, int resId, int radian) {
        ImageLoadMessage.loadImage(iv, url, resId, radian);
    }

    /**
     * 按聊天缩略图尺寸显示，exif 为 true 时按 Exif 旋转
     */
    public static void display(String path, ImageView iv, boolean exif) {
        // The two display overloads differ by argument order: a leading String path picks the Exif
        // thumbnail loader, a leading ImageView the placeholder one.
        ImageLoadMessage.loadChatHeadThumbnailExifBitmap(path, iv, exif);
    }

    public static void displayImage(ImageView iv, String path) {
        ImageLoadMessage.loadImageCompression(iv, path);
    }

    public static void displayImage(Context con, String path, boolean exif, ImageLoadingListener listener) {
        ImageLoadMessage.loadChatHeadThumbnailExifBitmap(con, path, exif, listener);
    }

    /**
     * 本地图片，isCompress 为 true 时按 600x800 参考尺寸压缩
     */
    public static void displayLocalImage(Context con, String path, boolean isCompress, ImageLoadingListener listener) {
        ImageLoadMessage.loadChatSDThumbnailExifBitmap(con, path, isCompress, listener);
    }

    public static void loadScaledImage(Context con, String path, int width, int height, ImageLoadingListener listener) {
        ImageLoadMessage.loadChatSDMAXThumbnailBitmap(con, path, width, height, listener);
    }
}
