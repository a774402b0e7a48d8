/*
 * Pull-to-refresh header for the refresh view library. It inflates the circle layout into itself,
 * and the library drives it through the four state callbacks. Only the refreshing state starts the
 * circle turning. Every other state cancels it through stopRotation before it sets its own text,
 * so the circle stops as soon as the user pulls again or the refresh ends.
 */
package com.zentafen.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.zentafen.R;

/**
 * 网页下拉刷新的头部：下拉时提示，松开可刷新时提示，刷新中圆圈转动，结束时停下
 */
public class CustomWebViewHeader extends LinearLayout implements IHeaderCallBack {
    private ImageView circleImage;
    private TextView messageView;
    private ObjectAnimator rotateAnimator;

    public CustomWebViewHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xlistview_header_circle, this, true);
        circleImage = (ImageView) findViewById(R.id.img_header_circle);
        messageView = (TextView) findViewById(R.id.tv_header_message);
    }

    @Override
    public void onStateNormal() {
        stopRotation();
        messageView.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        stopRotation();
        messageView.setText("松开刷新");
    }

    @Override
    public void onStateRefreshing() {
        messageView.setText("加载中...");
        // A new animator is built only when none is running, so repeated refreshing callbacks
        // don't restart the spin from 0 degrees; a cancelled animator is replaced, not resumed.
        if (rotateAnimator == null || !rotateAnimator.isRunning()) {
            rotateAnimator = ObjectAnimator.ofFloat(circleImage, "rotation", 0f, 360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            // One full turn every 1000 ms, at even speed and repeated without end, so it spins
            // until stopRotation cancels it.
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    @Override
    public void onStateFinish(boolean success) {
        stopRotation();
        messageView.setText(success ? "刷新完成" : "刷新失败");
    }

    /**
     * Cancel leaves the image at whatever angle it had reached; the next refresh builds a fresh
     * animator that starts again from 0.
     */
    private void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }
}
