/*
 * Draws concentric circles that grow outward from the view's center, from initialRadius to
 * maxRadius, fading out over three seconds. While the view is attached, a posted runnable adds a
 * ripple every speed milliseconds. It keeps at most three Ripple objects and recycles the oldest
 * once that one has finished. onDraw draws each live ripple and re-invalidates itself about every
 * 33 ms while the list is non-empty. Radius and alpha are computed on demand from elapsed time.
 * When an ImageView with id iv_center exists in the window, the view sizes itself to that image
 * plus margin on each side.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zentafen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**  
 * <p>Description: 波纹扩散view </p>    
 */
public class WaterWaveView extends View {
    //初始半径
    private float            initialRadius =120;
    //扩散的最大半径
    private float            maxRadius = initialRadius + initialRadius / 2.0f;
    /**
     * True once setMaxRadius has been called, which stops onSizeChanged from replacing the
     * explicit value with a size-based one.
     */
    private boolean          maxRadiusSet;
    private Paint            paint;
    //动画时长ms
    private final long       rippleDuration = 3000;
    /**
     * Starts at 0, so the first addRipple call always passes the throttle.
     */
    private long             lastRippleTime;
    private boolean          running;
    private int              speed = 1000;
    //最大半径相对于view尺寸的比例
    private float            maxRadiusRate = 0.8f;
    private List<Ripple>     ripples = new ArrayList<Ripple>();
    private Interpolator     interpolator;
    private int              margin = 0;
    //add a ripple every speed ms while running, from attach to detach
    private Runnable         refreshRunnable = new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // The running check ends the self-reposting chain,
                                                     // and onDetachedFromWindow also removes any pending
                                                     // post.
                                                     if (running) {
                                                         addRipple();
                                                         postDelayed(refreshRunnable, speed);
                                                     }
                                                 }
                                             };
    
    /**
     * Unlike the attribute constructor, this one skips initAttributes, so margin stays 0.
     */
    public WaterWaveView(Context context) {
        super(context);
        interpolator = new LinearInterpolator();
        paint =  new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = new LinearInterpolator();
        paint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        initAttributes(context, attrs);
    }
    
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // running must be true before posting, because the runnable stops reposting as soon as it
        // sees false.
        running = true;
        post(refreshRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * set the radius of the center circle
     * @param initialRadius
     */
    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    /**
     * set the max radius of Ripple
     * @param maxRadius
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * set the style of paint, Fill | Stroke
     * @param style
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        if (!maxRadiusSet) {
            // For example, a 200 x 300 view with rate 0.8 gives 200 * 0.8 / 2 = 80 px, replacing
            // the 180 px default.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2.0f;
        }
    }

    /**
     * 测量view大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The image is looked up from the root view, not from this view's children, so any view
        // with that id in the window drives the size. If it has not been measured yet, its
        // measured size is 0.
        ImageView image = (ImageView) ((ViewGroup)this.getRootView()).findViewById(R.id.iv_center);
        if(image != null){
            // Integer division: an 81 px wide image gives a radius of 40.
            initialRadius = image.getMeasuredWidth()/2;
            setMeasuredDimension(image.getMeasuredWidth()+margin*2, image.getMeasuredHeight()+margin*2);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * set the rate of max radius relative to the view's size
     * @param maxRadiusRate
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    /**
     * set the color of ripples
     * @param color
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Checking running in the loop condition stops drawing once the view is detached. Ripples
        // older than rippleDuration stay in the list but are skipped.
        for (Iterator<Ripple> iterator = ripples.iterator(); iterator.hasNext() && running; ) {
            Ripple ripple = iterator.next();
            float radius = ripple.getRadius();

            if ((System.currentTimeMillis() - ripple.startTime) < rippleDuration) {
                paint.setAlpha(ripple.getAlpha());
                // The vertical center ignores bottom padding: a height of 200 with bottom padding
                // 20 centers at 90.
                canvas.drawCircle(getWidth()/2, (getHeight() - this.getPaddingBottom())/2, radius, paint);
            }
        }
        if (ripples.size() > 0) {
            // Keeps redrawing about 30 times a second as long as any ripple exists, including
            // finished ones.
            postInvalidateDelayed(33);
        }
    }

    /**
     * add a ripple
     */
    private void addRipple() {
        long now = System.currentTimeMillis();
        // Calls closer than speed ms apart are ignored, whatever posted them.
        if (now - lastRippleTime < speed) return;
        // With speed 1000 and duration 3000, ripples are created at 0, 1000 and 2000 ms. At 3000
        // ms the first has run its full duration, so it moves to the end with a fresh start time
        // instead of a fourth being allocated.
        if (ripples != null && ripples.size() >= 3) {
            Ripple ripple = ripples.get(0);
            if (now - ripple.getStartTime() >= rippleDuration) {
                ripples.remove(0);
                ripple.setStartTime(now);
                ripples.add(ripple);
            }
        } else {
            Ripple ripple = new Ripple();
            ripples.add(ripple);
        }
        // Updated even when the oldest ripple had not finished and nothing was added.
        lastRippleTime = now;
    }

    /**
     * set the move interpolator of ripple
     * @param interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * 水波class
     *
     */
    private class Ripple {
        /**
         * A new ripple starts growing from initialRadius as soon as it is created.
         */
        private long startTime = System.currentTimeMillis();

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        //透明度随半径变大而变小
        int getAlpha(){
            // With the linear interpolator, initialRadius 120 and maxRadius 180, at 1500 ms the
            // radius is 150. The normalization is 0.5, so alpha is (int)(255 - 127.5) = 127.
            float normalization = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255 - interpolator.getInterpolation(normalization) * 255);
        }

        float getRadius() {
            long now = System.currentTimeMillis();
            // Past rippleDuration this exceeds 1, but onDraw skips such ripples.
            float normalizedTime = ((now - startTime) * 1.0f) / rippleDuration;
            return initialRadius + interpolator.getInterpolation(normalizedTime) * (maxRadius - initialRadius);
        }
    }

    /**
     * set the margin of spread rings
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_margin,
        });
        // Reads android:layout_margin in pixels with -1 as the fallback. Only a positive value
        // replaces the default of 0, widening the ripple area that far past the center image on
        // every side.
        int layoutMargin = styledAttributes.getDimensionPixelOffset(0, -1);
        if (layoutMargin > 0)
            margin = layoutMargin;
        styledAttributes.recycle();
    }


}
