/*
 * Crops a bitmap to the largest centred square and paints it as an anti-aliased circle, for use as
 * a Glide transformation. The output bitmap comes from the shared pool when one of matching size
 * is free, and it is returned wrapped with that pool so Glide can recycle it there.
 */
package com.zentafen.videofragmentlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropCircleTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resrouce, int outWidth, int outHeight) {
        Bitmap source = resrouce.get();
        // The square side is the shorter edge; for a 200x100 source, size is 100, x is 50 and y is
        // 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        // A null from the pool means no reusable bitmap was available, so a new one is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if ((x != 0) || (y != 0)) {
            // Center the square crop on the source bitmap
            Matrix matrix = new Matrix();
            // Shifting the shader by the negative offset maps source column 50 to canvas x 0 in
            // the example above, so the circle shows the centre of the source.
            matrix.setTranslate((float) (-x), (float) (-y));
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = (float) size / 2;
        canvas.drawCircle(r, r, r, paint);
        return BitmapResource.obtain(result, this.bitmapPool);
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
