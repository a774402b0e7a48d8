/*
 * Shows a message bar inside an activity's content view that slides in from above with a bounce,
 * and slides it back up and removes it on hide. A single ZentafenToastView is built once and
 * reused: show only replaces the text when the view is already attached, and otherwise attaches it
 * and plays the entry animation. The view's close button calls hide. The animating flag is set
 * when the exit animation starts and cleared after the view has been removed.
 */
package com.zentafen.customview.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zentafen.libs.utils.PhoneUtils;

public class ToastManager
{

	private Activity activity;

	private ZentafenToastView toastView;

	private int toastHeight;
	private int screenWidth;

	/**
	 * True while the exit animation runs, so repeated hide calls during that time are ignored.
	 */
	boolean animating = false;

	public static ToastManager create(Activity activity)
	{
		return new ToastManager(activity);
	}

	private ToastManager(Activity activity)
	{
		if (activity == null)
		{
			throw new IllegalArgumentException("activity不能为null");
		}

		this.activity = activity;
		// The width is read once, here.
		this.screenWidth = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

		// dpToPx needs activity, so this must come after activity is assigned.
		toastHeight = dpToPx(44);

		toastView = new ZentafenToastView(activity);
		// Tapping the bar's close area runs the same exit path as a direct hide call.
		toastView.setCloseListener(new ZentafenToastView.OnCloseListener()
		{

			@Override
			public void onClose()
			{
				hide();
			}
		});
	}

	public void show(String msg)
	{
		if (activity == null)
		{
			return;
		}

		// If the bar is already on screen, only the text changes and no second copy is added or
		// animated.
		if (toastView.getParent() != null)
		{
			toastView.setMsgContent(msg);

		} else
		{
			toastView.setMsgContent(msg);

			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					toastHeight
			);
			activity.addContentView(toastView, layoutParams);

			// The rest offset adds the action bar and status bar heights from PhoneUtils.
			int statusBarHeight = PhoneUtils.getActionBarHeight() + PhoneUtils.getStatusBarHeight();
			ObjectAnimator objectAnimator = null;

			// The six keyframes spread evenly over 2000 ms, so each step takes about 400 ms. With
			// an offset of 100 the bar moves -100, 100, 80, 105, 90 and then settles at 100.
			objectAnimator = ObjectAnimator.ofFloat(toastView, "translationY", -statusBarHeight, statusBarHeight, statusBarHeight - 20, statusBarHeight + 5, statusBarHeight - 10, statusBarHeight);
			objectAnimator.setDuration(2000);
			objectAnimator.start();

		}
	}

	public void hide()
	{
		// Skipped when the bar is not attached or an exit is already running.
		if (toastView != null && toastView.getParent() != null && !animating)
		{
			ObjectAnimator objectAnimator = null;
			int statusBarHeight = PhoneUtils.getActionBarHeight() + PhoneUtils.getStatusBarHeight();

			objectAnimator = ObjectAnimator.ofFloat(toastView, "translationY", statusBarHeight, -statusBarHeight);
			objectAnimator.setDuration(500);
			objectAnimator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);

					// The view is detached only after the slide-up finishes, so the animation
					// stays visible.
					ViewGroup viewGroup = (ViewGroup) toastView.getParent();
					if (viewGroup != null)
					{
						viewGroup.removeView(toastView);
					}
					animating = false;
				}

				@Override
				public void onAnimationStart(Animator animation)
				{
					super.onAnimationStart(animation);
					animating = true;
				}
			});
			objectAnimator.start();
		}

	}

	public void release()
	{
		activity = null;
	}

	public int dpToPx(float dp)
	{
		float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 44 dp at density
		// 2.0 gives 88.5, which becomes 88. Needs activity, so it fails after release.
		int px = (int) (dp * scale + 0.5f);
		return px;
	}
}
