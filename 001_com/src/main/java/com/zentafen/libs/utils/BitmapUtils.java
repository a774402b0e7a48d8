/*
 * Writes bitmaps to files as JPEG data. saveBitmap compresses at a quality the caller gives, into
 * any path, and then asks the media scanner to index the file. saveHeadPhoto scales an image to a
 * fixed size through compressToFile and stores it under a storage directory obtained from
 * FileUtils. Both writers close their stream again in a finally block through closeQuietly.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaScannerConnection;

import com.zentafen.libs.manager.FileUtils;
import com.zentafen.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, int quality) {
        File file = new File(fileName);
        ensureParentDir(file);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The stream is flushed and closed early only when compression succeeds; on failure it
            // is left to the finally block, and the media scan still runs.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                out.flush();
                out.close();
            }
            scanMediaFile(context, file.getPath());
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            com.zentafen.libs.utils.FileUtils.closeQuietly(out);
        }
    }

    private static void ensureParentDir(File file) {
        // mkdirs creates the whole missing directory chain; its result is ignored, so a failure
        // surfaces later as FileNotFoundException when the stream opens.
        File parent = new File(file.getParent());
        if(!parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void scanMediaFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * Returns the saved path, or null when the bitmap is null, no external storage is mounted
     * (after a toast), compression fails or any exception is thrown.
     */
    public static String saveHeadPhoto(Context context, Bitmap accountImg, int h, int w) {
        String path = "";
        if (accountImg == null) {
            return null;
        }
        try {
            if (FileUtils.isExternalStorageMounted()) {// 判断是否有SD卡
                path = FileUtils.getOrCreateStorageDir(context, true,
                        "dirverPhoto").toString()
                        + "/head.png";
                File tempFile = new File(path);
                if (!BitmapUtils.compressToFile(accountImg, tempFile, w, h)) {
                    return null;
                }
            } else {
                ToastUtils.showLong(context, "保存图片失败");
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return path;
    }

    public static boolean compressToFile(Bitmap bitmap, File file, int w, int h) {
        // A null source rect draws the whole bitmap stretched into a w by h canvas without keeping
        // aspect ratio, e.g. 400x300 into 100x100 squeezes the width more; the JPEG is then
        // encoded fully in memory at quality 100 before the file opens.
        Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        Rect src = null;
        Rect dst = new Rect(0, 0, w, h);
        canvas.drawBitmap(bitmap, src, dst, null);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ret.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            com.zentafen.libs.utils.FileUtils.closeQuietly(fos);
        }
        return true;
    }

}
