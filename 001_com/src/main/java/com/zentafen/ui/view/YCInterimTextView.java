/*
 * A text view that draws a GradientRect-managed rectangle after its normal text drawing. The
 * helper is configured from the interim_view attributes and reset on size changes. It is drawn
 * inside the compound paddings, has its alpha set to 0 on every text change, and gets its paint
 * color through setRectColor.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zentafen.R;

public class YCInterimTextView extends AppCompatTextView implements RectCallback {

    private GradientRect helper;

    public YCInterimTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public YCInterimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public YCInterimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Created before the attributes are read, since they are applied directly to it.
        helper = new GradientRect(this);
        TypedArray ta = getContext().obtainStyledAttributes(
            attrs,
            R.styleable.interim_view,
            0,
            0
        );
        // Defaults are full size and no gradient.
        helper.setWidthRatio(ta.getFloat(R.styleable.interim_view_iv_widthRatio, 1.0f));
        helper.setHeightRatio(ta.getFloat(R.styleable.interim_view_iv_heightRatio, 1.0f));
        helper.setGradientEnabled(ta.getBoolean(R.styleable.interim_view_iv_isGradient, false));
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.resetGradient();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The compound paddings confine the rectangle to the text area inside drawables and
        // padding.
        helper.draw(
            canvas,
            getCompoundPaddingLeft(),
            getCompoundPaddingTop(),
            getCompoundPaddingRight(),
            getCompoundPaddingBottom()
        );
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // reset the gradient alpha whenever the text changes
        if(helper != null) {
            helper.setAlpha(0.0f);
        }
    }

    @Override
    public void setRectColor(Paint paint) {
        Typeface tf = getTypeface();
        // Only a typeface whose style is exactly BOLD gets the track color. BOLD_ITALIC or a null
        // typeface gets the panel color.
        if(tf != null && tf.getStyle() == Typeface.BOLD) {
            paint.setColor(ViewColors.TRACK_GREY);
        } else {
            paint.setColor(ViewColors.PANEL_GREY);
        }
    }
}
