/*
 * Shows a full-window popup with take-photo, choose-from-gallery and cancel buttons, fading in a
 * background view and sliding the content up from the bottom, then reversing both animations on
 * dismiss. Each button click goes through onClick to a handler that starts the dismiss animation
 * and, for photo or gallery, calls the registered listener. The window is only removed once the
 * background fade-out ends. A dismissing flag, set in dismiss and cleared in show, makes clicks
 * during the exit animation do nothing. Set the listener before the popup is shown.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;

public class SetHeadImagePop extends PopupWindow implements View.OnClickListener {
    private Activity activity;

    private OnButtonClickedListner listner;
    private View view_bg;
    private View vg_content;
    private boolean dismissing;

    public SetHeadImagePop(Activity activity) {
        this.activity = activity;

        View mMenuView = LayoutInflater.from(activity).inflate(R.layout.layout_my_info_popmenu, null);
        Rect frame = new Rect();
        // The size is taken from the right and bottom edges of the visible frame. A frame from
        // (0,60) to (1080,1920) therefore gives 1080 by 1920, measured from the origin rather than
        // from the top inset.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int width = frame.right;
        int height = frame.bottom;

        this.setWidth(width);
        this.setHeight(height);
        this.setContentView(mMenuView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // PopupWindow needs a non-null background so that outside touches and the back key can
        // dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());

        initView(mMenuView);

    }

    private void initView(View contentView) {
        view_bg = contentView.findViewById(R.id.view_bg);
        vg_content = contentView.findViewById(R.id.vg_content);
        contentView.findViewById(R.id.button_my_info_photo).setOnClickListener(this);
        contentView.findViewById(R.id.button_my_info_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.button_my_info_cancle).setOnClickListener(this);
    }

    public void show() {
        // Cleared so that a popup shown again after an earlier dismiss accepts button clicks.
        dismissing = false;
        view_bg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pop_fade_in));
        vg_content.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_in));
        super.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Set before the exit animation starts, while the window is still on screen, so onClick
        // ignores presses made during it.
        dismissing = true;
        Animation fade_out_anim = AnimationUtils.loadAnimation(activity, R.anim.pop_fade_out);
        fade_out_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the background fade only, not the content slide-out. Calling
                // super avoids re-entering this override.
                SetHeadImagePop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view_bg.startAnimation(fade_out_anim);
        vg_content.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.translate_bottom_out));
    }

    public void onClickMyInfoGallery(View v) {
        dismiss();
        listner.onFromAlbum();
    }

    public void onClickMyInfoCancle(View v) {
        dismiss();
    }

    public void onClickMyInfoPhoto(View v) {
        dismiss();
        listner.onFromPhoto();
    }

    @Override
    public void onClick(View v) {
        // Tracing enter and exit bracket the whole handler and run even when the click is ignored.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (!dismissing)
        switch (v.getId()) {
            case R.id.button_my_info_photo:
               onClickMyInfoPhoto(v);
                break;
            case R.id.button_my_info_gallery:
                onClickMyInfoGallery(v);
                break;
            case R.id.button_my_info_cancle:
                onClickMyInfoCancle(v);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setOnClickedListener(OnButtonClickedListner listner) {
        this.listner = listner;
    }

    public interface OnButtonClickedListner {
        void onFromPhoto();
        void onFromAlbum();
    }
}
