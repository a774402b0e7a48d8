/*
 * A FrameLayout that inflates a layout holding two DriverHomeNoticeItem rows, item1 and item2, and
 * loads a push-up-out and a push-down-in animation when it is constructed.
 */
package com.zaldanix.common.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.zentafen.R;

public class DriverHomeNoticeView extends FrameLayout {
    private DriverHomeNoticeItem firstItem, secondItem;
    private Animation pushUpOutAnim, pushDownInAnim;

    public DriverHomeNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public DriverHomeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DriverHomeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after XML inflation. The casts assume item1 and item2 in the layout are
        // DriverHomeNoticeItem; a view of another type there throws ClassCastException.
        super.onFinishInflate();
        firstItem = (DriverHomeNoticeItem) findViewById(R.id.item1);
        secondItem = (DriverHomeNoticeItem) findViewById(R.id.item2);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_driver_home_notice_view, this);
        // Both animations are loaded once per instance, so each view holds its own Animation
        // objects.
        pushUpOutAnim =AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        pushDownInAnim = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
    }
}
