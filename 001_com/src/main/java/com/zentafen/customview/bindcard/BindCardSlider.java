/*
 * Shows one bind-card row inside a container, or swaps an existing row for a new one with a slide
 * animation. Each show method passes its arguments on to showWithCallback, which builds the row
 * through Builder. A leftBackground of -1 means no left background, and a null callback means no
 * arrow and no click handling. When the container already holds a row, the old row slides right by
 * slideDistance and is removed, and then the new row is added and slides in from the left.
 */
package com.zentafen.customview.bindcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.zentafen.R;

public class BindCardSlider {
	ViewGroup container;
	Context context;
	/**
	 * Horizontal distance in pixels for both moves: the old row travels right by this amount, and
	 * the new row starts this far to the left.
	 */
	int slideDistance;

	public BindCardSlider(Context context, ViewGroup container, int slideDistance) {
		this.context = context;
		this.container = container;
		this.slideDistance = slideDistance;
	}

	public void show(String content) {
		showWithResource(-1, content);
	}

	public void showWithResource(int leftBackground, String content) {
		showWithCallback(leftBackground, content, null);
	}

	public void showWithCallback(int leftBackground, String content, final ClickCallback callback) {
		if (null == container) {
			return;
		}
		// An empty container gets the new row at once, with no animation.
		if (0 == container.getChildCount()) {
			View view = new Builder(context).setLeftBackground(leftBackground).setContent(content)
					.setCallback(callback).build();
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			// Only the first child is animated, but removeAllViews later clears every child.
			View oldView = container.getChildAt(0);
			final View newView = new Builder(context).setLeftBackground(leftBackground).setContent(content)
					.setCallback(callback).build();
			// slide the current view out, then replace it and slide the new one in
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(oldView, "translationX", 0, slideDistance);
			animator1.setDuration(500);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The new row is attached only after the old one has finished sliding, so the
					// two rows never show together.
					container.removeAllViews();
					container.addView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			});
			// The new row passes through -10 on its way to 0. With the set's linear interpolator
			// this takes 1000 ms, so a full swap takes 1500 ms including the 500 ms slide out.
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(newView, "translationX", -slideDistance, -10, 0);
			animator2.setDuration(1000);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			// after() starts the slide-in only when the slide-out ends, which is also the moment
			// the new row is attached.
			animatorSet.play(animator2).after(animator1);
			animatorSet.start();
		}
	}

	public static class Builder {
		Context context;
		ClickCallback callback;
		int leftBackground;
		String content;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLeftBackground(int leftBackground) {
			this.leftBackground = leftBackground;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setCallback(ClickCallback callback) {
			this.callback = callback;
			return this;
		}

		public View build() {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_bind_card, null);
			TextView left = (TextView) view.findViewById(R.id.left);
			TextView right = (TextView) view.findViewById(R.id.right);

			// -1 is the value show() passes to mean no left background.
			if (-1 == leftBackground) {
				left.setBackgroundDrawable(null);
			} else {
				left.setBackgroundResource(leftBackground);
			}
			// The arrow and the click listener on the whole row are set only when a callback
			// exists; otherwise the right side has no background.
			if (null == callback) {
				right.setBackgroundDrawable(null);
			} else {
				right.setBackgroundResource(R.drawable.arrow_right_white);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.perform();
					}
				});
			}

			TextView contentView = (TextView) view.findViewById(R.id.content);
			contentView.setText(content);
			return view;
		}

	}

	public interface ClickCallback {
		void perform();
	}
}
