/*
 * Decodes files at reduced size, masks bitmaps to rounded corners and loads URLs into ImageViews.
 * The static requestQueue is created on first load and is then shared by all later loads.
 */
package com.zentafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * 图片解码、圆角处理及网络图片加载
 */
public class PhotoUtil {

    private static RequestQueue requestQueue;

    /**
     * 按 width x height 缩小（2 的幂）解码本地图片，失败时返回 null
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the next halving still covers width x height. For a
            // 4000x3000 image at 800x600: 2000x1500 passes (2), 1000x750 passes (4), 500x375
            // fails, so it decodes at 1000x750.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 圆角图片，pixels 为圆角半径
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        // The opaque rounded rectangle acts as a mask; with SRC_IN, the bitmap drawn next keeps
        // pixels only inside it.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 用 Volley 下载图片并显示到 imageView，失败时保持原图
     */
    public static void loadImageByVolley(Context context, String url, final ImageView imageView) {
        if (requestQueue == null) {
            // The application context keeps the long-lived static queue from holding on to the
            // caller's Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Max width and height of 0 turn off downscaling; RGB_565 uses 2 bytes per pixel and has
        // no alpha.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load is only logged.
                Logger.e("PhotoUtil", "loadImageByVolley: " + error);
            }
        });
        requestQueue.add(request);
    }
}
