/*
 * Decodes a source into a wrapper that holds either a bitmap resource or an animated GIF resource,
 * chosen by sniffing the image header. The public entry borrows a byte buffer from a shared pool
 * and wraps the source stream in a RecyclableBufferedInputStream over that buffer. It then reads
 * the type with ImageHeaderParser and rewinds. GIF input goes to the GIF decoder, where a
 * single-frame result becomes a bitmap resource backed by the bitmap pool. Anything else, or a GIF
 * the decoder rejects, goes to the bitmap decoder. A source whose stream a() is null skips
 * sniffing and goes straight to the bitmap decoder.
 */
package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class c implements com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, com.bumptech.glide.load.resource.e.a_2> {
    /**
     * Shared default parser and stream factory used by the public constructor; neither class has
     * fields, so one instance can serve every decoder.
     */
    private static final b a = new b();
    private static final a_2 b = new a_2();
    /**
     * Id built lazily and cached on the first call to a().
     */
    private String h;
    private final com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> c;
    private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.d.b> d;
    private final com.bumptech.glide.load.engine.a.c e;
    private final b f;
    private final a_2 g;

    public c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> streamBitmapDecoder,
            com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.d.b> streamGifDecoder,
            com.bumptech.glide.load.engine.a.c bitmapPool) {
        this(streamBitmapDecoder, streamGifDecoder, bitmapPool, a, b);
    }

    /**
     * Lets callers in this package supply their own header parser and stream factory in place of
     * the shared defaults.
     */
    c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> streamBitmapDecoder,
            com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.d.b> streamGifDecoder,
            com.bumptech.glide.load.engine.a.c bitmapPool, b typeParser, a_2 streamFactory) {
        this.c = streamBitmapDecoder;
        this.d = streamGifDecoder;
        this.e = bitmapPool;
        this.f = typeParser;
        this.g = streamFactory;
    }

    @Override
    public j<com.bumptech.glide.load.resource.e.a_2> a(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
        com.bumptech.glide.h.a_2 pool = com.bumptech.glide.h.a_2.a();
        // The buffer goes back to the pool in the finally block even when decoding throws, so
        // nothing may keep it past this call.
        byte[] tempBytes = pool.b();
        try {
            com.bumptech.glide.load.resource.e.a_2 wrapper = a(source, width, height, tempBytes);
            // A null wrapper, meaning no decoder produced anything, is passed on as null rather
            // than as an empty resource.
            return wrapper != null ? new com.bumptech.glide.load.resource.e.b(wrapper) : null;
        } finally {
            pool.a(tempBytes);
        }
    }

    private com.bumptech.glide.load.resource.e.a_2 a(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes) throws IOException {
        if (source.a() != null) {
            return b(source, width, height, bytes);
        }
        return b(source, width, height);
    }

    private com.bumptech.glide.load.resource.e.a_2 b(com.bumptech.glide.load.b.g source, int width, int height, byte[] bytes) throws IOException {
        com.bumptech.glide.load.resource.e.a_2 result;
        InputStream bis = this.g.a(source.a(), bytes);
        // The mark lets the stream rewind after the header parser reads from it; the parser must
        // read no more than 2048 bytes, or reset cannot return to the start.
        bis.mark(2048);
        ImageHeaderParser.ImageType type = this.f.a(bis);
        bis.reset();
        if (type == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        } else {
            result = null;
        }
        // When the type is not GIF, or the GIF decoder yields null, the same buffered stream is
        // handed to the bitmap decoder, paired with source.b().
        return result == null ? b(new com.bumptech.glide.load.b.g(bis, source.b()), width, height) : result;
    }

    private com.bumptech.glide.load.resource.e.a_2 a(InputStream bis, int width, int height) throws IOException {
        com.bumptech.glide.load.resource.e.a_2 result = null;
        j<com.bumptech.glide.load.resource.d.b> gifResource = this.d.a(bis, width, height);
        if (gifResource != null) {
            com.bumptech.glide.load.resource.d.b drawable = gifResource.b();
            // A GIF with a single frame is handled as a plain bitmap
            if (drawable.e() > 1) {
                result = new com.bumptech.glide.load.resource.e.a_2(null, gifResource);
            } else {
                // For e() of 1 or less, the Bitmap from drawable.b() is wrapped with the bitmap
                // pool and the GIF resource is dropped. Example: e() of 3 gives a GIF-only
                // wrapper, and e() of 1 gives a bitmap-only wrapper.
                com.bumptech.glide.load.resource.bitmap.c bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(drawable.b(), this.e);
                result = new com.bumptech.glide.load.resource.e.a_2(bitmapResource, null);
            }
        }
        return result;
    }

    private com.bumptech.glide.load.resource.e.a_2 b(com.bumptech.glide.load.b.g source, int width, int height) throws IOException {
        // Returns null when the bitmap decoder yields nothing, and the public a() then returns
        // null too.
        j<Bitmap> bitmapResource = this.c.a(source, width, height);
        if (bitmapResource != null) {
            return new com.bumptech.glide.load.resource.e.a_2(bitmapResource, null);
        }
        return null;
    }

    @Override
    public String a() {
        if (this.h == null) {
            // The GIF decoder id comes first. Example: ids "G" and "B" give "GB".
            this.h = this.d.a() + this.c.a();
        }
        return this.h;
    }

    /**
     * Reads from the stream's current position, so callers must mark before and reset after.
     */
    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            return new ImageHeaderParser(is).b();
        }
    }

    /**
     * Wraps the stream in a buffered stream that uses the caller's byte array as its buffer.
     */
    static class a_2 {
        public InputStream a(InputStream is, byte[] buffer) {
            return new RecyclableBufferedInputStream(is, buffer);
        }
    }
}
