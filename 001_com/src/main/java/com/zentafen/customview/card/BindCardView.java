/*
 * Shows one card row in a given container and swaps it for a new card with a slide animation. When
 * the container is empty, bindCardView adds the card directly. Otherwise the first child slides
 * right by viewWidth, the container is emptied, the new card is added, and it then slides in from
 * the left. Builder inflates the card layout and sets the text, an optional left icon, and, when a
 * listener is given, an arrow and a click handler.
 */
package com.zentafen.customview.card;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;

public class BindCardView {

	Context context;
	/**
	 * Distance in pixels that cards travel when sliding out and in.
	 */
	int viewWidth;
	ViewGroup viewGroup;

	public BindCardView(Context context, ViewGroup viewGroup, int viewWidth) {
		this.context = context;
		this.viewGroup = viewGroup;
		this.viewWidth = viewWidth;
	}

	public void bindCardView(String content) {
		// -1 means the card has no left icon.
		bindCardView(-1, content);
	}

	public void bindCardView(int leftDrawableID, String content) {
		bindCardView(leftDrawableID, content, null);
	}

	public void bindCardView(int leftDrawableID, String content,
			OnClickListener listener) {
		// A null container turns every bind into a no-op.
		if (null == viewGroup)
			return;

		if (0 == viewGroup.getChildCount()) {
			View cardView = new Builder(context).drawable(leftDrawableID)
					.content(content).onClick(listener).build();
			viewGroup.addView(cardView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			final View oldCardView = viewGroup.getChildAt(0);
			final View newCardView = new Builder(context)
					.drawable(leftDrawableID).content(content)
					.onClick(listener).build();
			// Only child 0 is animated out, but removeAllViews at the end drops any other children
			// as well.
			ObjectAnimator anim01 = ObjectAnimator.ofFloat(oldCardView,
					"translationX", 0f, viewWidth);
			anim01.setDuration(500);
			anim01.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Swapping only at the end of the slide-out keeps the old card visible while
					// it leaves.
					viewGroup.removeAllViews();
					viewGroup.addView(newCardView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			});
			// Keyframes are spaced evenly over 1000ms with linear timing. With viewWidth 1000, the
			// card moves 990px in the first 500ms and the last 10px in the next 500ms.
			ObjectAnimator anim02 = ObjectAnimator.ofFloat(newCardView,
					"translationX", -viewWidth, -10f, 0f);
			anim02.setDuration(1000);

			AnimatorSet set = new AnimatorSet();
			set.setInterpolator(new LinearInterpolator());
			set.play(anim01);
			// anim02 starts only after anim01 ends, so a full swap takes 1500ms.
			set.play(anim02).after(anim01);

			set.start();
		}
	}

	public static class Builder {
		Context context;
		int leftDrableId;
		String content;
		OnClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder drawable(int leftDrawableID) {
			this.leftDrableId = leftDrawableID;
			return this;
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		public Builder onClick(OnClickListener listener) {
			this.listener = listener;
			return this;
		}

		public View build() {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.layout_bind_card, null);
			TextView left = (TextView) itemView.findViewById(R.id.left);
			TextView right = (TextView) itemView.findViewById(R.id.right);
			// -1 is the marker for no icon, and it clears the left background.
			if (-1 == leftDrableId) {
				left.setBackgroundDrawable(null);
			} else {
				left.setBackgroundResource(leftDrableId);
			}
			// Without a listener the card shows no arrow and gets no click handler.
			if (null == listener) {
				right.setBackgroundDrawable(null);
			} else {
				right.setBackgroundResource(R.drawable.arrow_right_white);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						listener.onClick();
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
			TextView contentView = (TextView) itemView
					.findViewById(R.id.content);
			contentView.setText(content);
			return itemView;
		}
	}

	public interface OnClickListener {
		public void onClick();
	}
}
