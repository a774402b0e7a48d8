/*
 * Fills two solid rectangles of one colour at the left and right ends of the view, each 40% of the
 * width wide and full height, leaving the middle unpainted. The colour comes from the
 * drv_fillColor attribute, and onSizeChanged derives the band width that onDraw uses.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zentafen.R;

public class DoubleRectangleView extends View {

    private Paint paint;
    /**
     * The default 0xffffff has alpha 0, so without the attribute the bands are fully transparent.
     */
    private int fillColor = 0xffffff;
    private int viewHeight = 0;//控件高度
    private int viewWidth = 0;//控件宽度
    private int edgeWidth = 0;//边线宽度

    public DoubleRectangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //通过R文件获取到自定义属性的数组
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleRectangleView);
        //获取颜色的属性值 parame1-属性数组中对应的下标
        fillColor = typedArray.getColor(R.styleable.DoubleRectangleView_drv_fillColor, fillColor);
        //回收typedArray
        typedArray.recycle();
        initPaint();
    }

    public DoubleRectangleView(Context context) {
        this(context, null);
    }

    public DoubleRectangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);//设置画笔颜色
        paint.setStrokeWidth(1);//设置边线宽度
        paint.setStyle(Paint.Style.FILL);//设置画笔为填充模式
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // 20% of the width, truncated, and each band is twice that. Width 100 gives bands 0 to 40
        // and 60 to 100 with a 20 px gap; width 7 gives edgeWidth 1 and 2 px bands.
        edgeWidth = (int) (w * 0.2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect(0, 0, edgeWidth * 2, viewHeight);
        canvas.drawRect(rect, paint);
        // The same Rect is reused for the right band: only its horizontal edges change, while top
        // and bottom stay 0 and viewHeight.
        rect.left = viewWidth - edgeWidth * 2;
        rect.right = viewWidth;
        canvas.drawRect(rect, paint);
    }
}
