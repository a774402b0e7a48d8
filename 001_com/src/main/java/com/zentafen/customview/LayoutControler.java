/*
 * Switches a screen region between its content view, a centered loading spinner and an optional
 * empty-state panel. The spinner and the panel are inserted as full-size siblings of the content
 * view inside its parent. The constructor hides the content and adds the spinner, so the content
 * view must already have a parent ViewGroup. The panel is built by addEmptyView, called directly
 * or through showEmptyView and bindEmptyView, and starts hidden. showEmpty, showLoading and
 * showContent then flip the three views' visibility, skipping the spinner or panel while it is
 * null.
 */
package com.zentafen.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

public class LayoutControler {
    private ViewGroup contentView;
    private LayoutInflater inflater;
    private ViewGroup emptyView;
    private ProgressBar progressBar;

    public static enum BgColor {
        White, Grey
    }

    private Context context;

    /**
     * Content starts hidden, so nothing is visible until showLoading, showContent or showEmpty is
     * called.
     */
    public LayoutControler(Context context, ViewGroup contentView) {
        this.context = context;
        this.contentView = contentView;
        this.inflater = LayoutInflater.from(context);
        this.contentView.setVisibility(View.GONE);
        addProgressBar();
    }

    public void showEmptyView(BgColor background, int resId, int id1, int id2) {
        addEmptyView(R.layout.layout_service_empty_view, background, resId, id1, id2);
    }

    /**
     * Same as showEmptyView: adds the default empty view, hidden until showEmpty.
     */
    public void bindEmptyView(BgColor background, int resId, int id1, int id2) {
        showEmptyView(background, resId, id1, id2);
    }

    /**
     * @param layout     布局的layout
     * @param background 背景色
     * @param resId      顶部的图片
     * @param id1        第一排文字
     * @param id2        第二排文字
     */
    public void addEmptyView(int layout, BgColor background, int resId, int id1, int id2) {
        // Inflated without a root, so the layout's own root parameters are dropped; match-parent
        // parameters replace them further down.
        emptyView = (ViewGroup) inflater.inflate(layout, null);
        RelativeLayout rl = (RelativeLayout) emptyView.findViewById(R.id.all);
        ImageView img = (ImageView) emptyView.findViewById(R.id.iv);
        TextView tv1 = (TextView) emptyView.findViewById(R.id.tv_1);
        TextView tv2 = (TextView) emptyView.findViewById(R.id.tv_2);

        // Any value other than Grey, including null, falls through to white.
        if (background == BgColor.Grey) {
            rl.setBackgroundResource(R.color.gray_yidao);
        } else {
            rl.setBackgroundResource(R.color.white);
        }

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        img.setImageBitmap(ImageLoaderUtils.getBitmap(resId));

        // id1 and id2 go through setText(int), so they must be string resource ids, not raw text.
        tv1.setText(id1);
        tv2.setText(id2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rr = new RelativeLayout(context);
        rr.setLayoutParams(layoutParams);

        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.GONE);

        // The panel goes into a full-size wrapper that is appended after the parent's existing
        // children. Calling this again adds another wrapper, and only the newest panel stays
        // reachable through emptyView.
        rr.addView(emptyView);
        ((ViewGroup) contentView.getParent()).addView(rr);
    }

    /**
     * The wrap-content spinner sits in a full-size wrapper with centered gravity, so it appears in
     * the middle of the parent; it starts hidden.
     */
    public void addProgressBar() {
        progressBar = new ProgressBar(context);
        RelativeLayout rr = new RelativeLayout(context);
        rr.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rr.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.GONE);
        rr.addView(progressBar);
        ((ViewGroup) contentView.getParent()).addView(rr);
    }

    /**
     * Without an earlier addEmptyView call this does nothing, leaving the content and the spinner
     * as they were.
     */
    public void showEmpty() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        if (progressBar!=null){
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The content view is shown as well, so the spinner appears over it rather than replacing it.
     */
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        contentView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showTarget() {
        showContent();
    }

    public void showContent() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
