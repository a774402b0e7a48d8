/*
 * Draws a filled rectangle on a canvas, sized as a fraction of the canvas width and height and
 * optionally shaded with a horizontal gradient. The constructor hands the paint to the callback,
 * which sets its color. Each draw call reads the ratios, alpha and gradient flag that the setters
 * last stored. The gradient shader is built from the paint's color on first use and then cached,
 * so resetGradient must be called before the next draw for a new width or color to take effect.
 */
package com.zentafen.ui.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 渐变矩形
 */
public class GradientRect {
    private Paint paint;
    private LinearGradient gradient;

    private RectCallback callback;

    private float widthRatio = 1f;
    private float heightRatio = 1f;
    private boolean gradientEnabled = false;
    private float alpha = 1f;

    public GradientRect(RectCallback callback) {
        this.callback = callback;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        callback.setRectColor(paint);
    }

    public void draw(Canvas canvas, float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
        // The rectangle is centered vertically: with canvas height 200 and heightRatio 0.5, top is
        // 50 and bottom is 200 - 50 = 150, before padding.
        float top = canvas.getHeight() * (1 - heightRatio) / 2;
        // A fraction is scaled to 0..255 and truncated, so 0.5 gives 127.
        paint.setAlpha((int) (alpha * 255));
        if (gradientEnabled) {
            applyGradient(canvas.getWidth() * widthRatio);
        } else {
            paint.setShader(null);
        }

        float left = 0 + leftPadding;
        // Only the right edge scales with widthRatio, so a narrower rectangle stays anchored to
        // the left.
        float right = canvas.getWidth() * widthRatio - rightPadding;
        float bottom = canvas.getHeight() - top - bottomPadding;

        canvas.drawRect(left, top + topPadding, right, bottom, paint);
    }

    public void resetGradient() {
        gradient = null;
    }

    private void applyGradient(float width) {
        // The cached shader keeps the width and start color it was built with.
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, width, 0,
                    paint.getColor(), ViewColors.GRADIENT_END_GREY, Shader.TileMode.MIRROR);
        }
        paint.setShader(gradient);
    }

    public void setHeightRatio(float heightRatio) {
        // Unlike setAlpha, this does not request a redraw.
        this.heightRatio = clamp(heightRatio);
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = clamp(widthRatio);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        callback.invalidate();
    }

    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }

    private float clamp(float ratio) {
        if (ratio > 1) {
            return 1;
        } else if (ratio < 0) {
            return 0;
        }
        return ratio;
    }

}
