/*
 * Text view that, on each draw, shifts the canvas by the font's top minus ascent before normal
 * drawing. Top sits at or above ascent, so the shift is zero or upward. The metrics are read once
 * on the first draw and cached, so a later change of text size or typeface does not refresh them.
 */
package com.zentafen.customview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class YCTextView extends AppCompatTextView {
    private boolean adjustBaseline = true;
    Paint.FontMetricsInt fontMetrics;
    public YCTextView(Context context) {
        super(context);
    }
    public YCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public YCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(adjustBaseline) {
            //ascent与descent与行距无关，只与字体有关
            if(fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
                getPaint().getFontMetricsInt(fontMetrics);
            }
            //按 top 与 ascent 的差值平移画布，去掉字体顶部的额外留白
            canvas.translate(0, fontMetrics.top - fontMetrics.ascent);
        }
        super.onDraw(canvas);
    }
}
