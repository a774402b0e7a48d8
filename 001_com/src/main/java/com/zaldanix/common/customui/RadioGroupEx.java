/*
 * A RadioGroup that lays out its children left to right in wrapping rows instead of a single line.
 * onMeasure and onLayout run the same wrap test over the children in order. Both must agree on
 * widths, margins and padding, or placement will not match the measured size.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class RadioGroupEx extends RadioGroup {

	public RadioGroupEx(Context context) {
		super(context);
	}

	public RadioGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ViewGroup 宽度与高度的测量模式
		// 自己通过层叠方式测量以及布局孩子
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		// 孩子宽度与高度
		int childRight = 0;
		int childBottom = 0;

		// 测量孩子第一步
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// 一行的宽度 与高度
		int lineXSize = 0;
		int lineYSize = 0;

		int count = getChildCount();
		// A child starts a new row when padding plus the current row plus its margin-inclusive
		// width exceeds the spec width. Example: with width 300, no padding and 120-wide children,
		// the first row holds 120+120 and the third child at 360 wraps, giving childRight 240 and
		// two row heights in childBottom.
		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);
			// 孩子宽度与高度
			int childH = child.getMeasuredHeight();
			int childW = child.getMeasuredWidth();
			// 获得layoutParams
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWith = childW + lp.leftMargin + lp.rightMargin;
			int childHeiht = childH + lp.topMargin + lp.bottomMargin;

            // 如果当前行+孩子宽度大于ViewGroup的宽度开启新一行
            if (getPaddingLeft() + (lineXSize + childWith) + getPaddingRight() > width) {
                childRight = Math.max(lineXSize, childRight);
                childBottom += lineYSize;
                lineXSize = childWith;
                lineYSize = childHeiht;
            } else {
                lineXSize = lineXSize + childWith;
                lineYSize = Math.max(lineYSize, childHeiht);
            }
			// 最后一个孩子时计入最后一行
			if (i == count - 1) {

				childRight = Math.max(lineXSize, childRight);
				childBottom += lineYSize;
			}

		}
		// 设置ViewGroup测量的宽度与高度
		int pWidth = 0;
		int pHeight = 0;
		pWidth = getPaddingLeft() + getPaddingRight() + childRight;
		pHeight = getPaddingTop() + getPaddingBottom() + childBottom;
		// An EXACTLY spec is kept as given. In any other mode the content size plus padding is
		// used, even if it exceeds an AT_MOST limit.
		setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? width
				: pWidth, (modeHeight == MeasureSpec.EXACTLY) ? height
				: pHeight);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		// 一行的宽度 与高度
		int lineXSize = getPaddingLeft();
		int lineYSize = 0;
		int layoutTop = getPaddingTop();

		// lineXSize starts at the left padding, so this wrap test against r - l matches the padded
		// test in onMeasure.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childH = child.getMeasuredHeight();
			int childW = child.getMeasuredWidth();
			// 获得layoutParams
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWith = childW + lp.leftMargin + lp.rightMargin;
			int childHeiht = childH + lp.topMargin + lp.bottomMargin;

            // 如果当前行+孩子宽度大于ViewGroup的宽度开启新一行
            if ((lineXSize + childWith) + getPaddingRight() > r - l) {
                lineXSize = getPaddingLeft();
                layoutTop += lineYSize;
                // The new row's height is the wrapping child's own margin-inclusive height, while
                // the previous row's height has just been added to layoutTop.
                lineYSize = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                lineYSize = Math.max(lineYSize, childHeiht);
            }
			// 布局child
			int layoutLeft = lineXSize + lp.leftMargin;
			int layoutTop2 = layoutTop + lp.topMargin;
			// After placement, lineXSize grows by the margin-inclusive width, so the next child's
			// left margin starts after this one's right margin.
			int layoutRight = lineXSize + lp.leftMargin + child.getMeasuredWidth();
			int layoutBottom = layoutTop + lp.topMargin + child.getMeasuredHeight();
			// 放置view
			child.layout(layoutLeft, layoutTop2, layoutRight, layoutBottom);
			// 累加一行的宽度
			lineXSize += childWith;
		}

	}

}
