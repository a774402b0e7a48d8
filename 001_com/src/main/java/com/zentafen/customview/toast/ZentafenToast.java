/*
 * Shows a message banner inside an Activity's content view. It slides in from above with a short
 * bounce and slides back out when remove is called or the view reports a close. One banner view is
 * created per instance and reused, so show only rebinds the text while the banner is attached. The
 * removing flag stops a second slide-out from starting while one is running.
 */
package com.zentafen.customview.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ZentafenToast {

	private Activity mActivity;
	private ZentafenToastView view;
	private int width;
	private int height;
	boolean removing = false;
	
	public static ZentafenToast build(Activity activity){
		return new ZentafenToast(activity);
	}
	
	private ZentafenToast(Activity activity) {
		if(activity == null){
			throw new IllegalArgumentException("activity不能为null");
		}
		mActivity = activity;
		
		 WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		 
		width = wm.getDefaultDisplay().getWidth();
		// Banner height in pixels, used as the hidden offset above the screen at which the
		// slide-in starts and the slide-out ends.
		height = dip2px(44);
		
		view = new ZentafenToastView(mActivity);
		view.setCloseListener(new ZentafenToastView.OnCloseListener() {
			
			@Override
			public void onClose() {
				remove();
			}
		});
	}
	
	public void show(String content){
		if(mActivity == null){
			return;
		}
		if(view.getParent() != null){
			view.setMsgContent(content);
		}else{
			view.setMsgContent(content);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mActivity.addContentView(view, params);
			
			// Keyframes over 2000 ms run from -height (hidden above) down to 0, overshoot to -20,
			// -5 and -10, and settle at 0.
			ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationY", -height,0,-20,-5, -10, 0);
			translationX.setDuration(2000);
			translationX.start();
		}
	}
	
	public void remove(){
		if(view==null || view.getParent() == null){
			return;
		}
		if(removing){
			return;
		}
		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationY", 0, -height);
		translationX.setDuration(500);
		translationX.addListener(new AnimatorListenerAdapter() {
			
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				removing = true;
			};
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ViewGroup parent = (ViewGroup)view.getParent();
				if(parent != null){
					parent.removeView(view);
				}
				// The flag is cleared only after the view is detached, so a later show adds the
				// view again and slides it in.
				removing = false;
			}
		});
		translationX.start();
	}
	public void detach(){
		// After this, show returns without doing anything; a banner that is already added stays in
		// place.
		mActivity = null;
	}
	public int dip2px(float dpValue) {  
        final float scale = mActivity.getResources().getDisplayMetrics().density;  
        // Rounds to the nearest pixel: 44 dp at density 2.0 gives 88.5, which is truncated to 88.
        return (int) (dpValue * scale + 0.5f);  
    }  
}
