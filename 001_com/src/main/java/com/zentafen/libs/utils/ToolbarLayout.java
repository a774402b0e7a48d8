/*
 * Builds a vertical layout with a toolbar on top and a caller's layout below it, for use as a
 * screen root. The constructor must run initViews before inflateContent, since the latter adds
 * views into the root and content frame that the former creates. Callers display getRootLayout and
 * configure getToolbar.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zentafen.R;

/**
 * 基础的toolbar布局封装类，使用contentLayoutId设置需要填充的布局view
 */

public class ToolbarLayout {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private Toolbar toolbar;
    private FrameLayout contentFrame;

    public ToolbarLayout(Context context, int contentLayoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
        inflateContent(contentLayoutId);
    }

    private void initViews() {
        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        // Lets the root pad itself for system windows such as the status bar.
        rootLayout.setFitsSystemWindows(true);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        contentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(contentParams);
    }

    private void inflateContent(int contentLayoutId) {
        // Inflated with no parent, so the layout's root layout_ attributes are dropped;
        // toolbarParams supplies full width and wrap-content height instead.
        View toolbarBase = inflater.inflate(R.layout.toolbar_base, null);
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Expects toolbar_base to contain a Toolbar with id tb; otherwise toolbar is null.
        toolbar = (Toolbar) toolbarBase.findViewById(R.id.tb);

        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Also inflated without a parent, so the content fills the frame under FrameLayout's
        // default match-parent params.
        View contentView = inflater.inflate(contentLayoutId, null);
        contentFrame.addView(contentView);

        rootLayout.addView(toolbarBase, toolbarParams);
        // Added after the toolbar with match-parent height, so the frame takes the space left
        // below it; these params replace the ones set in initViews.
        rootLayout.addView(contentFrame, contentParams);
    }

    /**
     * 获取LinearLayout跟布局
     */
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * 获取toolbar
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

}
