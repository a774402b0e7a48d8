/*
 * A TextView badge, styled white, 11sp and centred, with FrameLayout params at top right.
 * setTargetView first detaches it. It then either joins the target's FrameLayout parent or puts a
 * new FrameLayout in the target's place, holding the target and then the badge. The gravity and
 * margin setters depend on those FrameLayout params.
 */
package com.zentafen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over the corner of another view. setTargetView puts the badge in the
 * target's FrameLayout, or wraps the target in a new FrameLayout in its place.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout params are what the casts in setBadgeGravity and setBadgeMargin expect.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // 4dp of horizontal padding, e.g. 8px at density 2.0.
        int padding = dip2Px(4);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * Text of the badge, e.g. a count.
     */
    public void setBadgeCount(String count) {
        setText(count);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /**
     * Margins round the badge, in dp.
     */
    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dip2Px(leftDipMargin);
        params.topMargin = dip2Px(topDipMargin);
        params.rightMargin = dip2Px(rightDipMargin);
        params.bottomMargin = dip2Px(bottomDipMargin);
        setLayoutParams(params);
    }

    /**
     * Shows the badge over target. A target in no parent gets no badge.
     */
    public void setTargetView(View target) {
        // Detaching first means a moved badge leaves its old target, and addView does not throw
        // for a child that already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            // A null target only removes the badge.
            return;
        }
        // An existing FrameLayout parent needs no wrapper; the badge overlays the target directly.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            // The index is kept so the wrapper takes the target's place among its siblings.
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);
            // The target fills the wrapper, and the wrapper takes the target's old params, so it
            // fills the target's old slot.
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
            badgeContainer.addView(target);
            // Added after the target, so the badge is drawn on top.
            badgeContainer.addView(this);
        }
    }

    private int dip2Px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // which becomes 8.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
