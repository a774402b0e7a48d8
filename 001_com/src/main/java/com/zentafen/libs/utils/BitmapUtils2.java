/*
 * Wraps a bitmap in a support-library RoundedBitmapDrawable set to circular, which draws it
 * clipped to a circle; toRoundedDrawable is another name for the same call.
 */
package com.zentafen.libs.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Round (circular) drawables of head photos.
 */
public class BitmapUtils2 {

    public static RoundedBitmapDrawable createRoundedDrawable(Bitmap bitmap, Resources resources) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        // Circular mode clips to a circle whose diameter is the shorter side, so a non-square
        // bitmap loses its longer ends.
        drawable.setCircular(true);
        return drawable;
    }

    public static RoundedBitmapDrawable toRoundedDrawable(Bitmap bitmap, Resources resources) {
        return createRoundedDrawable(bitmap, resources);
    }
}
