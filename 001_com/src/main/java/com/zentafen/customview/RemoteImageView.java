/*
 * Shows a picture fetched over HTTP and can clip it to a circle or a rounded rectangle.
 * setImageUrl builds the address from the base and its encoded query pairs, records it in
 * currentUrl, and starts a new thread that runs load. The decoded bitmap is posted back through
 * handler and applied only if currentUrl still matches, so a later call overrides an earlier one.
 * onDraw clips the canvas with clipPath before ImageView draws, and isCircle takes precedence over
 * radiusDegree.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Image view that loads its picture from a server address with query parameters, off the main
 * thread. Drawn as a circle when isCircle is set, with rounded corners of radiusDegree pixels
 * otherwise.
 */
public class RemoteImageView extends ImageView {

    /**
     * No setter is shown; when true, the circle clip wins over radiusDegree in onDraw.
     */
    protected boolean isCircle = false;
    private int radiusDegree = 0;
    /**
     * Written by setImageUrl and compared in the runnable posted to the main looper, so a stale
     * download is recognised and dropped.
     */
    private String currentUrl;
    private final Path clipPath = new Path();
    /**
     * Bound to the main looper, so the bitmap reaches setImageBitmap on the UI thread although
     * load runs on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRadiusDegree(int radiusDegree) {
        this.radiusDegree = radiusDegree;
        invalidate();
    }

    /**
     * Loads url?name=value&amp;... and shows the decoded picture; a newer call wins over an older one
     * still loading, and a failed load keeps the picture shown before. The parameters are pairs of
     * the app (com.zentafen.libs.utils.NameValuePair) or of Apache HTTP.
     */
    public void setImageUrl(String url, List<?> params) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null) {
            char sep = url.indexOf('?') < 0 ? '?' : '&';
            for (Object param : params) {
                String name;
                String value;
                if (param instanceof com.zentafen.libs.utils.NameValuePair) {
                    name = ((com.zentafen.libs.utils.NameValuePair) param).getName();
                    value = ((com.zentafen.libs.utils.NameValuePair) param).getValue();
                } else {
                    // Any element that is not the app's pair is cast to the Apache type, so
                    // another type throws ClassCastException here, on the caller's thread.
                    name = ((org.apache.http.NameValuePair) param).getName();
                    value = ((org.apache.http.NameValuePair) param).getValue();
                }
                builder.append(sep).append(encode(name)).append('=').append(encode(value));
                sep = '&';
            }
        }
        final String fullUrl = builder.toString();
        // Set before the thread starts, so an older request that finishes later finds a different
        // currentUrl and its bitmap is not applied.
        currentUrl = fullUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(fullUrl);
                // A non-200 status, undecodable data and any exception all come back as null; the
                // picture shown before stays.
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fullUrl.equals(currentUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private static String encode(String text) {
        try {
            // A null name or value becomes empty, so the pair (k, null) adds "k=".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java platform, so this branch returns the raw text
            // only in theory.
            return text;
        }
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only status 200 is decoded; any other code gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Clipping is skipped when neither shape is requested, or before layout has given the view
        // a size.
        if ((isCircle || radiusDegree > 0) && w > 0 && h > 0) {
            clipPath.reset();
            if (isCircle) {
                // Centred circle whose radius is half the shorter side; a 200x100 view gets radius
                // 50 at (100, 50).
                clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(new RectF(0, 0, w, h), radiusDegree, radiusDegree, Path.Direction.CW);
            }
            // save and restore keep the clip from affecting drawing that happens after onDraw.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
