/*
 * A ScrollView that caps its own height at a styled maximum and reports whether scrolling sits at
 * the top, at the bottom or in between. When the limit is positive, measuring swaps in an AT_MOST
 * height spec. Scroll edges come from over-scroll callbacks, or from a hand calculation on
 * platforms older than Gingerbread, and both paths feed one dispatch to the optional listener.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.zentafen.R;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight = 0;
	private boolean atTop = true, atBottom = false;
	private ScrollStateListener scrollListener;

	public interface ScrollStateListener{
		void onScrollTop();
		void onScrollBottom();
		void onScrollMiddle();
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public MaxHeightScrollView(Context context){
		this(context, null);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MaxHeightScrollView);
		// When absent, maxHeight stays 0.
		maxHeight = (int) typedArray.getDimension(
				R.styleable.MaxHeightScrollView_mhsv_maxHeight,
				0);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (maxHeight > 0) {
				// This replaces even an EXACTLY parent spec, so with maxHeight 300 the view can
				// shrink below 300 but never exceed it.
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
						MeasureSpec.AT_MOST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setScanScrollChangedListener(ScrollStateListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// At offset 0 a clamp means the top edge was hit, and a clamp at any other offset must be
		// the bottom.
		if(scrollY == 0){
			atTop = clampedY;
			atBottom = false;
		}else{
			atTop = false;
			atBottom = clampedY;
		}
		dispatchScrollState();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// onOverScrolled arrived in Gingerbread, so older platforms compute the edges here
		// instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){

			if(getScrollY() == 0){
				atTop = true;
				atBottom = false;
			}else if(getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()){
				atBottom = true;
				atTop = false;
			}else{
				atTop = atBottom = false;
			}
			dispatchScrollState();
		}
	}

	private void dispatchScrollState(){

		if(scrollListener != null){
			// Top wins over bottom, and the listener fires on every callback, even when the state
			// is unchanged.
			if(atTop){
				scrollListener.onScrollTop();
			}else if(atBottom){
				scrollListener.onScrollBottom();
			}else{
				scrollListener.onScrollMiddle();
			}
		}
	}
}
