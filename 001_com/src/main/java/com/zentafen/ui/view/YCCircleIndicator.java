/*
 * Draws a row of page dots with a filled marker that follows a ViewPager's scroll position.
 * attachViewPager reads the page count from the pager's adapter and registers an inner listener.
 * That listener turns each scroll position and offset into selectedOffset, then invalidates.
 * onDraw centers the row in the padded width and draws the marker at the first dot's center plus
 * that offset. The listener is removed from the pager on detach and re-added on the next attach.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zentafen.R;

public class YCCircleIndicator extends View {
    /**
     * These defaults are in dp; the three-argument constructor converts them to pixels before XML
     * attributes can override them.
     */
    private float   dotRadius = 3f;
    private float   selectedRadius = 4f;
    private int     normalColor = 0xdd333333; // default
    private int     selectedColor = 0xaaff0000;

    private Paint   dotPaint;
    private Paint   selectedPaint;

    private ViewPager   viewPager;
    private int     pageCount;
    private float   centerY;
    private float   availableWidth;
    private float   contentWidth; // width of content drawn
    private float   startX;
    private float   dotSpacing = 10f; // center to center
    private IndicatorPageListener   pageListener;
    private boolean detached;


    private boolean strokeStyle = true;
    private float strokeWidth = 1f; // default
    /**
     * When true, the marker jumps only when a page settles at offset 0, instead of sliding during
     * the scroll.
     */
    private boolean snapToPage = false;
    /**
     * Distance in pixels from the first dot's center to the marker's center.
     */
    private float selectedOffset;       // offset of the selected dot

    public YCCircleIndicator(Context context) {
        this(context, null);
    }

    public YCCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The conversion must come before reading attributes, since these values are the fallbacks
        // passed to getDimension.
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotRadius, getResources().getDisplayMetrics());
        selectedRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedRadius, getResources().getDisplayMetrics());
        dotSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotSpacing, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YCCircleIndicator, defStyleAttr, 0);
        dotRadius = a.getDimension(R.styleable.YCCircleIndicator_yci_d_dotRadius, dotRadius);
        selectedRadius = a.getDimension(R.styleable.YCCircleIndicator_yci_g_selectedRadius, selectedRadius);
        normalColor = a.getColor(R.styleable.YCCircleIndicator_yci_e_normalColor, normalColor);
        selectedColor = a.getColor(R.styleable.YCCircleIndicator_yci_h_selectedColor, selectedColor);
        dotSpacing = a.getDimension(R.styleable.YCCircleIndicator_yci_a_dotSpacing, dotSpacing);
        strokeStyle = a.getBoolean(R.styleable.YCCircleIndicator_yci_c_strokeStyle, strokeStyle);
        strokeWidth = a.getDimension(R.styleable.YCCircleIndicator_yci_f_strokeWidth, strokeWidth);
        snapToPage = a.getBoolean(R.styleable.YCCircleIndicator_yci_b_snapToPage, snapToPage);
        a.recycle();

        initPaints();
    }

    private void initPaints() {
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(normalColor);
        dotPaint.setStrokeWidth(strokeWidth);
        // Stroke style draws unselected dots as rings of strokeWidth. The selected paint keeps the
        // default fill style, so the marker is a solid disc.
        if(strokeStyle) {
            dotPaint.setStyle(Paint.Style.STROKE);
        } else {
            dotPaint.setStyle(Paint.Style.FILL);
        }

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        availableWidth = w - getPaddingLeft() - getPaddingRight();
        float availableHeight = h - getPaddingTop() - getPaddingBottom();
        // Spans from the left edge of the first dot to the right edge of the last: 3 pages with
        // spacing 30 and radius 9 give 2 * 30 + 18 = 78. It uses pageCount as known when the size
        // changed.
        contentWidth = (pageCount - 1) * dotSpacing + dotRadius * 2;
        if (pageCount == 1) {
            contentWidth = dotRadius * 2;
        }
        if(pageCount <= 0) {
            contentWidth = 0;
        }
        centerY = availableHeight / 2f + getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount > 0) {
            startX = availableWidth/2f + dotRadius + getPaddingLeft();
            // Simplifies to paddingLeft + availableWidth / 2 - (pageCount - 1) * dotSpacing / 2,
            // the first dot's center. Example: width 200, no padding, 3 pages, spacing 30, radius
            // 9 gives 109 - (27 + 12) = 70, so dots sit at 70, 100 and 130.
            startX = startX - (pageCount * dotRadius + (pageCount-1) * 0.5f * (dotSpacing-dotRadius*2));
            for (int i = 0; i < pageCount; i++) {
                float dotCenterX = startX + i * dotSpacing;
                canvas.drawCircle(dotCenterX, centerY, dotRadius, dotPaint);
            }
            // Drawn after the row so the marker sits on top of the dot it covers.
            canvas.drawCircle(startX + selectedOffset, centerY, selectedRadius, selectedPaint);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // attachViewPager alone does not redraw; invalidating here shows the new page count.
        attachViewPager(viewPager);
        invalidate();
    }

    public YCCircleIndicator attachViewPager(ViewPager viewPager) {
        // Detaches from any previously attached pager, so that pager stops moving this marker.
        if (this.viewPager != null && pageListener != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // pageCount is read once here, so later adapter changes show only after attaching again.
        // With YCLoopViewPager, getAdapter returns the unwrapped adapter, so this is the real page
        // count.
        if (this.viewPager != null && viewPager.getAdapter() != null) {
            pageCount = viewPager.getAdapter().getCount();
        } else {
            throw new IllegalStateException("ViewPager不能为空或者ViewPager没有设置Adapter！");
        }
        pageListener = new IndicatorPageListener();
        viewPager.addOnPageChangeListener(pageListener);
        return this;
    }

    /**
     * calculate selected dot position
     */
    private class IndicatorPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageCount > 0) {
                if (snapToPage) {
                    if(positionOffset == 0) {   // snap to page
                        selectedOffset = position * dotSpacing;
                    }
                } else {
                    // A looping pager reports the last page with a positive offset while scrolling
                    // on to the first, and the marker then slides back from the last dot to the
                    // first. Example: 4 pages, spacing 30, offset 0.25 gives 30 * 3 * 0.75 = 67.5.
                    if (position == pageCount - 1 && positionOffset > 0) {  // mean loop, last drives first
                        selectedOffset = dotSpacing * (pageCount - 1) * (1 - positionOffset);
                    } else {
                        // Page 1 with offset 0.5 and spacing 30 puts the marker at 45, halfway
                        // between the second and third dots.
                        selectedOffset = (position + positionOffset) * dotSpacing;
                    }
                }
                invalidate();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // detached is true only after a detach, so the first attach does not add the listener on
        // top of attachViewPager's registration.
        if(detached && viewPager != null && pageListener != null) {
            viewPager.addOnPageChangeListener(pageListener);
            detached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        detached = true;
    }
}
