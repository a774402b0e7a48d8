/*
 * Applies a bitmap transformation or a GIF transformation to whichever part of a bitmap-or-GIF
 * wrapper is present. The bitmap part takes precedence: when it exists and a bitmap transformation
 * is set, the GIF part is left alone. A new wrapper is built only when the transformation returns
 * a different resource; otherwise the input resource comes back unchanged.
 */
package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.j;

public class f implements com.bumptech.glide.load.f<a_2> {
    private final com.bumptech.glide.load.f<Bitmap> a;
    private final com.bumptech.glide.load.f<com.bumptech.glide.load.resource.d.b> b;

    public f(com.bumptech.glide.load.engine.a.c bitmapPool, com.bumptech.glide.load.f<Bitmap> wrapped) {
        // The GIF transformation is built from the same wrapped bitmap transformation and the
        // bitmap pool.
        this(wrapped, new com.bumptech.glide.load.resource.d.e(wrapped, bitmapPool));
    }

    f(com.bumptech.glide.load.f<Bitmap> bitmapTransformation, com.bumptech.glide.load.f<com.bumptech.glide.load.resource.d.b> gifTransformation) {
        this.a = bitmapTransformation;
        this.b = gifTransformation;
    }

    @Override
    public j<a_2> transform(j<a_2> resource, int outWidth, int outHeight) {
        j<Bitmap> bitmapResource = resource.b().b();
        j<com.bumptech.glide.load.resource.d.b> gifResource = resource.b().c();
        if (bitmapResource != null && this.a != null) {
            j<Bitmap> transformed = this.a.transform(bitmapResource, outWidth, outHeight);
            // An equal result counts as no change, so the original resource is returned at the end
            // instead of a new wrapper.
            if (!bitmapResource.equals(transformed)) {
                // The GIF part is carried over untouched into the new wrapper.
                a_2 wrapper = new a_2(transformed, resource.b().c());
                return new b(wrapper);
            }
        } else if (gifResource != null && this.b != null) {
            j<com.bumptech.glide.load.resource.d.b> transformed = this.b.transform(gifResource, outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                a_2 wrapper = new a_2(resource.b().b(), transformed);
                return new b(wrapper);
            }
        }
        return resource;
    }

    @Override
    public String getId() {
        // The id comes from the bitmap transformation alone.
        return this.a.getId();
    }
}
