/*
 * Sizes the intersection zoom view by a width-to-height ratio. When the parent fixes only one
 * dimension exactly, onMeasure derives the other from it and hands both to the parent class as
 * exact specs.
 */
package com.zentafen.ui.navi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.navi.view.ZoomInIntersectionView;

public class LocalZoomView extends ZoomInIntersectionView{
    /**
     * Width divided by height. The default 1.6 turns a 320-pixel content width into a 200-pixel
     * height.
     */
    private float ratio = 1.6f;

    public LocalZoomView(Context context) {
        super(context);
    }

    public LocalZoomView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LocalZoomView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Padding is subtracted before the ratio is applied and is not added back to the derived
        // size.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            // Example: an exact width of 480 with 16 padding on each side gives (int)(448 / 1.6 +
            // 0.5) = 280 as the exact height. A ratio of 0 skips both branches.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize/ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize*ratio + 0.5f), MeasureSpec.EXACTLY);
        }

        // When both dimensions are exact, or neither is, the specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
