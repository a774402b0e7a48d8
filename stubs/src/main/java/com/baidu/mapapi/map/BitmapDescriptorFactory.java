// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: makes icon descriptors; a view is drawn into a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {

    /**
     * Like fromAsset below, only records where the image comes from; no bitmap is loaded, unlike
     * the Baidu SDK, which decodes the image.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor("resource:" + resId, null);
    }

    public static BitmapDescriptor fromAsset(String name) {
        return new BitmapDescriptor("asset:" + name, null);
    }

    public static BitmapDescriptor fromAssetWithDpi(String name) {
        return new BitmapDescriptor("asset:" + name, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor("bitmap", bitmap);
    }

    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = view.getMeasuredWidth(), height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        return new BitmapDescriptor("view", bitmap);
    }
}
