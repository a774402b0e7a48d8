/*
 * Inflates the guide layout on top of the window's decor view with a translucent black backdrop.
 * The first tap removes it and forwards that tap's view to the caller's listener. Nothing is shown
 * for a null or finishing activity.
 */
package com.zentafen.ui.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.R;

/**
 * Lays the driver guide over the whole screen; a tap removes it and passes the click on.
 */
public class GuideViewHelper {

    public static void show(Activity activity, final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Passing decor as parent without attaching gives the layout matching parameters; addView
        // below attaches it once.
        final View guide = LayoutInflater.from(activity).inflate(R.layout.dialog_yongcheguidewindow, decor, false);
        // Alpha 0x99 is 153 of 255, about 60% opaque.
        guide.setBackgroundColor(Color.parseColor("#99000000"));
        guide.setClickable(true);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(guide);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
