/*
 * Pull-to-refresh header with a circle image and a message, driven by setState. State 0 shows the
 * idle text and stops spinning. State 1 stops any spin and turns the circle to a caller-supplied
 * angle. State 2 shows the loading text and spins the circle endlessly, and state remembers the
 * last accepted value so repeated loading calls don't stack animators.
 */
package com.zentafen.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;

public class XListViewCircleHeader extends RelativeLayout {
    private LinearLayout container;
    private ImageView circleImage;
    private TextView messageView;
    private int state = -1;
    private ObjectAnimator rotateAnimator = null;

    public XListViewCircleHeader(Context context) {
        super(context);
        initView(context);
    }


    public XListViewCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // 下拉刷新
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header_circle, null);
        // The inflated layout fills the width and is 200 pixels high; the RelativeLayout parent
        // converts these params, keeping the size and dropping the weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 200, 17);
        addView(container, layoutParams);
        // Looked up on this view after addView, so the ids must come from the inflated layout.
        circleImage = ((ImageView) findViewById(R.id.img_header_circle));
        messageView = ((TextView) findViewById(R.id.tv_header_message));
    }

    public void setVisibleHeight(int height) {

    }

    /**
     * Values other than 0, 1 and 2 are ignored and leave state unchanged; state 1 keeps whatever
     * text was shown before.
     */
    public void setState(int newState, float rotation) {
        switch (newState) {

            case 0:
                state = newState;
                cancelRotation();
                messageView.setText("下拉刷新");
                break;
            case 1:
                state = newState;
                cancelRotation();
                circleImage.setRotation(rotation);
                break;
            case 2:
                if (state == newState) {
                    return;
                }
                state = newState;
                messageView.setText("加载中...");
                startRotation();
                break;
        }
    }

    private void startRotation() {
        // A new animator replaces the reference on each call; it makes one full turn per second
        // and repeats until cancelRotation.
        rotateAnimator = ObjectAnimator.ofFloat(circleImage, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void setHearderMsg(String msg) {
        messageView.setText(msg);
    }

    /**
     * Reads the laid-out height, so it returns 0 before the first layout pass.
     */
    public int getVisibleHeight() {
        return container.getHeight();
    }

    /**
     * Cancelling leaves the circle at the angle it had reached, until state 1 sets a new one.
     */
    private void cancelRotation() {
        if (rotateAnimator != null) {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        }
    }

}
