/*
 * A FrameLayout that caps its measured height. The cap comes from a height ratio of the screen, a
 * dimension, or both. With both it is the smaller value, and with neither it is 60% of the screen
 * height. The cap is computed once in the constructor, and onMeasure rewrites the height spec with
 * it before FrameLayout measures.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zentafen.R;

public class YCMaxHeightView extends FrameLayout {

    private float maxHeightRatio = 0;
    private float maxHeightDp = 0;
    private float maxHeight = 0;

    public YCMaxHeightView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public YCMaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public YCMaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Only attributes present in the XML are read; missing ones leave their field at 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                maxHeightRatio = ta.getFloat(attr, 0);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                // getDimension already converts to pixels, so maxHeightDp holds pixels.
                maxHeightDp = ta.getDimension(attr, 0);
            }
        }
        ta.recycle();
    }

    private void updateMaxHeight() {
        // Example for the last branch: screen 2000 px, ratio 0.5, dimension 800 gives min(800,
        // 1000) = 800.
        if (maxHeightDp <= 0 && maxHeightRatio <= 0) { // rare case
            maxHeight = getScreenHeight(getContext()) * 0.6f;
        } else if (maxHeightDp <= 0 && maxHeightRatio > 0) { // use ratio
            maxHeight = maxHeightRatio * getScreenHeight(getContext());
        } else if (maxHeightDp > 0 && maxHeightRatio <= 0) { // use dp
            maxHeight = maxHeightDp;
        } else {
            maxHeight = Math.min(maxHeightDp, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Sizes only ever shrink to the cap, truncated to int. An unspecified height becomes at
        // most the cap, so the view never grows past it.
        if (modeHeight == MeasureSpec.EXACTLY && !(sizeHeight <= maxHeight)) {
            sizeHeight = (int) maxHeight;
        }
        if (modeHeight == MeasureSpec.UNSPECIFIED) {
            sizeHeight = (int) maxHeight;
            modeHeight = MeasureSpec.AT_MOST;
        }
        // An AT_MOST size above the cap is clamped, e.g. AT_MOST 1500 with a cap of 1200 becomes
        // 1200; smaller sizes pass through.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                modeHeight == MeasureSpec.AT_MOST && !(sizeHeight <= maxHeight) ? (int)maxHeight : sizeHeight,
                modeHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Height of the default display in pixels.
        int height = display.getHeight();
        return height;
    }
}
