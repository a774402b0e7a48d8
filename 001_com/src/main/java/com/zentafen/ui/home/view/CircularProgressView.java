/*
 * Adds to the shared progress ring a ValueAnimator that counts an integer up from 0 and feeds each
 * value to setProgress, so the ring fills over a given time.
 */
package com.zentafen.ui.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页语音播报的播放进度环（与电台页同一个进度环），另可在给定时间内从0走到某个进度
 */
public class CircularProgressView extends com.zentafen.broadcastandlive.customview.CircularProgressView {
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        super(context);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在duration毫秒内从0走到progress（0~100）
     */
    public void startProgress(int progress, long duration) {
        // Cancels a running fill first so two animators never set progress at once;
        // startProgress(60, 3000) restarts from 0 and reaches 60 after three seconds.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
