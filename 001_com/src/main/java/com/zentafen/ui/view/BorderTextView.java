/*
 * Draws a TextView's normal content and then a rounded, stroked rectangle just inside its edges.
 * Stroke width, corner radius and colour come from the btv_ attributes, falling back to 0.5 dp, 5
 * dp and the color979797 resource, and are set into borderPaint once at construction. The
 * one-argument constructor skips that setup, so such instances draw no border.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.zentafen.R;

public class BorderTextView extends TextView {


    private Paint borderPaint;
    private RectF borderRect;
    private int borderWidth;
    private int cornerRadius;
    private int borderColor;

    public BorderTextView(Context context) {
        super(context);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorder(context, attrs);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorder(context, attrs);
    }

    /**
     * init border
     */
    private void initBorder(Context context, AttributeSet attrs) {
        //设置默认的值，5dp 圆角
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The int cast truncates, so 0.5 dp is 0 px at density 1 and 1 px at density 3; a stroke
        // width of 0 draws a one-pixel hairline.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics);
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        // 取得相关自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
        // The attributes replace the defaults only when the layout or style sets them.
        borderWidth = a.getDimensionPixelSize(R.styleable.BorderTextView_btv_borderWidth, borderWidth);
        cornerRadius = a.getDimensionPixelSize(R.styleable.BorderTextView_btv_cornerRadius, cornerRadius);
        borderColor = a.getColor(R.styleable.BorderTextView_btv_borderColor, getResources().getColor(R.color.color979797));
        a.recycle();

        borderPaint = new Paint();
        borderRect = new RectF();

        borderPaint.reset();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Guards views built with the one-argument constructor, where initBorder never ran and
        // both fields stay null.
        if (borderPaint == null || borderRect == null)
            return;

        // Every edge is inset by half the stroke so it stays inside the view. With width 200
        // and border 2, the rect spans x from 1 to
        // 199.
        borderRect.left = borderRect.top = borderWidth * 0.5f;
        // Uses the measured size, so the border follows the last measure pass.
        borderRect.right = this.getMeasuredWidth() - borderWidth * 0.5f;
        borderRect.bottom = this.getMeasuredHeight() - borderWidth * 0.5f;

        // cornerRadius serves as both the x and y radius, which gives circular corners.
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }
}
