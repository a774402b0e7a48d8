/*
 * A FrameLayout that caps its own measured height. A pixel cap is worked out once in the
 * constructor, from optional XML ratio and dimension attributes and the screen height. That cap is
 * then applied to the height spec on every measure pass, before FrameLayout measures its children.
 * Nothing in this class recomputes the cap later.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zentafen.R;

public class MaxHeightView extends FrameLayout {
    /**
     * Fraction of the screen height; 0 or less counts as unset.
     */
    private float maxHeightRatio = 0;
    private float maxHeightDp = 0;
    private float maxHeightPx = 0;

    public MaxHeightView(Context context) {
        super(context);
        calculateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        calculateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        calculateMaxHeight();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        // Only attributes set in XML are visited, so unset ones keep their 0 default.
        final int N = mTypedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = mTypedArray.getIndex(i);
            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                maxHeightRatio = mTypedArray.getFloat(attr, 0);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                // getDimension returns pixels already scaled from dp or sp, so this value is used
                // as a pixel cap as it is.
                maxHeightDp = mTypedArray.getDimension(attr, 0);
            }
        }
        // The TypedArray comes from a shared pool and must be handed back once read.
        mTypedArray.recycle();
    }

    private void calculateMaxHeight() {
        // If neither is set, the cap is 60% of the screen, e.g. 1920 px gives 1152. A ratio alone
        // gives ratio times the screen height. A dimension alone is used directly. If both are
        // set, the smaller wins, e.g. 0.5 on 1920 px against 800 px gives 800.
        if (maxHeightDp <= 0 && maxHeightRatio <= 0) {
            maxHeightPx = getScreenHeight(getContext()) * 0.6f;
        } else if ((maxHeightDp <= 0) && (maxHeightRatio > 0)) {
            maxHeightPx = maxHeightRatio * getScreenHeight(getContext());
        } else if ((maxHeightDp > 0) && (maxHeightRatio <= 0)) {
            maxHeightPx = maxHeightDp;
        } else {
            maxHeightPx = Math.min(maxHeightDp, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In each mode the size is lowered to maxHeightPx when it is larger. An unspecified height
        // becomes at most maxHeightPx, so the view never grows past the cap.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            if (height <= maxHeightPx) {
            } else {
                height = (int) maxHeightPx;
            }
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = (int) maxHeightPx;
            // With AT_MOST, FrameLayout may size to its content below the cap instead of filling
            // it.
            mode = MeasureSpec.AT_MOST;
        }
        if (mode == MeasureSpec.AT_MOST) {
            if (height <= maxHeightPx) {
            } else {
                height = (int) maxHeightPx;
            }
        }
        // The int casts truncate, so a 1152.6 px cap measures as 1152.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
}
