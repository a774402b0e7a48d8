/*
 * Draws a pill-shaped button behind a TextView's text. Each onDraw resets two reused paints and
 * insets a rounded rectangle 10dp from the sides and 13dp from the top and bottom. It then either
 * fills that rectangle with a colored drop shadow or fills and outlines it without one, and
 * redraws the text centered inside it. The shadowEnabled flag chooses the branch, and setShadow
 * also moves the view to a software layer, which shadow layers on shapes need in order to render.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;

public class ShadowButton extends TextView {
    /**
     * Chooses the branch in onDraw; it starts true, so the shadowed style is the default.
     */
    private boolean shadowEnabled=true;
    private int borderColor=getResources().getColor(R.color.common_color_red_a2);
    private int bgColor=getResources().getColor(R.color.common_color_red_a2);
    private int shadowColor=getResources().getColor(R.color.common_color_red_a3);
    /**
     * The paints and bounds are reused on every draw instead of being allocated inside onDraw.
     */
    private Paint backgroundPaint=new Paint();
    private Paint textPaint=new Paint();
    private RectF bounds=new RectF();
    public ShadowButton(Context context) {
        this(context,null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This and the color setters only store values, which apply on the next draw; none of them
     * requests a redraw.
     */
    public void setShadow(boolean b){
        shadowEnabled=b;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The reset is needed because the unshadowed branch leaves backgroundPaint in STROKE style
        // with width 2, and without it a later shadowed draw would outline instead of fill.
        backgroundPaint.reset();
        textPaint.reset();

        if (shadowEnabled){
            backgroundPaint.setColor(bgColor);
            backgroundPaint.setAntiAlias(true);
            // Blur 20 with a 10px downward offset; the 13dp vertical inset keeps the shadow inside
            // the view.
            backgroundPaint.setShadowLayer(20,0,10,shadowColor);
            int paddingHorizontal = DensityUtils.dipToPx(getContext(), 10);
            int shadowOffset = DensityUtils.dipToPx(getContext(), 13);

            bounds.left = paddingHorizontal;
            bounds.right = getMeasuredWidth()-paddingHorizontal;
            bounds.top = shadowOffset;
            bounds.bottom = getMeasuredHeight()-shadowOffset;

            float borderRadius = getResources().getDimensionPixelSize(R.dimen.dp_50);
            canvas.drawRoundRect(bounds,borderRadius,borderRadius,backgroundPaint);

            textPaint.setStrokeWidth(3);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            // baseline that centers the text vertically inside the bounds
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // With top 40, bottom 260 and font metrics top -30, bottom 8, the baseline is
            // (260+40-8+30)/2 = 161, so the glyphs span 131 to 169 and are centered on 150.
            int x=(int) ((bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getText().toString(),bounds.centerX(),x,textPaint);
        }else{

            backgroundPaint.setColor(borderColor);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setShadowLayer(20,0,20,Color.TRANSPARENT);
            int paddingHorizontal = DensityUtils.dipToPx(getContext(), 10);
            int shadowOffset = DensityUtils.dipToPx(getContext(), 13);

            bounds.left = paddingHorizontal;
            bounds.right = getMeasuredWidth()-paddingHorizontal;
            bounds.top = shadowOffset;
            bounds.bottom = getMeasuredHeight()-shadowOffset;

            backgroundPaint.setStyle(Paint.Style.FILL);
            float borderRadius = getResources().getDimensionPixelSize(R.dimen.dp_50);
            // The fill uses bgColor first, then the 2px borderColor stroke is drawn on the same
            // rectangle so the outline sits above the fill.
            backgroundPaint.setColor(bgColor);
            canvas.drawRoundRect(bounds, borderRadius, borderRadius, backgroundPaint);

            backgroundPaint.setColor(borderColor);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(2);
            canvas.drawRoundRect(bounds, borderRadius, borderRadius, backgroundPaint);

            textPaint.setStrokeWidth(3);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int x=(int) ((bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Align.CENTER makes bounds.centerX the text's horizontal middle rather than its left
            // edge.
            canvas.drawText(getText().toString(),bounds.centerX(),x,textPaint);
        }
    }
}
