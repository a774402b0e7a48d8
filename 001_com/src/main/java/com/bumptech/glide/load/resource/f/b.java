/*
 * Transcodes a bitmap-or-GIF wrapper into a drawable resource. A bitmap part, when present, goes
 * through the injected bitmap-to-drawable transcoder; otherwise the GIF resource is returned as
 * is.
 */
package com.bumptech.glide.load.resource.f;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.j;

public class b implements d<com.bumptech.glide.load.resource.e.a_2, com.bumptech.glide.load.resource.b.b> {
    private final d<Bitmap, j> a;

    public b(d<Bitmap, j> bitmapDrawableResourceTranscoder) {
        this.a = bitmapDrawableResourceTranscoder;
    }

    @Override
    public com.bumptech.glide.load.engine.j<com.bumptech.glide.load.resource.b.b> a(com.bumptech.glide.load.engine.j<com.bumptech.glide.load.resource.e.a_2> toTranscode) {
        com.bumptech.glide.load.resource.e.a_2 gifBitmap = toTranscode.b();
        com.bumptech.glide.load.engine.j<Bitmap> bitmapResource = gifBitmap.b();
        if (bitmapResource != null) {
            // The cast goes through the raw j type because Java will not convert between these
            // parameterized types directly; it is unchecked, so nothing is verified at runtime
            // here.
            return (com.bumptech.glide.load.engine.j<com.bumptech.glide.load.resource.b.b>) (com.bumptech.glide.load.engine.j) this.a.a(bitmapResource);
        }
        // With no bitmap part, whatever c() holds is returned, null included.
        return (com.bumptech.glide.load.engine.j<com.bumptech.glide.load.resource.b.b>) (com.bumptech.glide.load.engine.j) gifBitmap.c();
    }

    @Override
    public String a() {
        // Fixed id string for this transcoder.
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
