/*
 * Maps an advert url to cacheDir/advert/<text after its last slash>, and lets callers check for
 * that copy and decode it; nothing here downloads it.
 */
package com.zentafen.ui.join;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Local copies of advert images, kept in the app's cache under the last part of their url.
 */
public class ComTools {

    private static File localFile(String url, Context context) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        return new File(new File(context.getCacheDir(), "advert"), name);
    }

    public static boolean isFileExist(String url, Context context) {
        if (url == null || url.length() == 0) {
            return false;
        }
        File file = localFile(url, context);
        return file.isFile() && file.length() > 0;
    }

    public static Bitmap getBitmap2(String url, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes two bytes a pixel instead of four and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(localFile(url, context).getAbsolutePath(), options);
    }
}
