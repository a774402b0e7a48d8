/*
 * Draws the scan line as one red, round-capped stroke 1 dp thick across the view's measured width,
 * along its top edge. The width is refreshed on each measure, so the line follows the width its
 * parent gives it, and the parent moves the whole view to animate it.
 */
package com.zentafen.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * <p> Description: 扫描线View</p>
 */
public class YCScannerIndicatorView extends View {
    private int width;

    private Paint paint;

    public YCScannerIndicatorView(Context context) {
        this(context, null);
    }

    public YCScannerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCScannerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources()
                        .getDisplayMetrics()));
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on y 0, so half of its thickness falls above the view's top edge.
        canvas.drawLine(0, 0, width, 0, paint);
    }
}
