/*
 * Builds a footer view for the list by inflating R.layout.xlistview_footer and keeping its content
 * area, progress bar and hint text. setState picks which of the hint and the progress bar shows.
 * The margin and height methods rewrite the content area's layout params to stretch, collapse or
 * restore it.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class XListViewFooterPro extends LinearLayout {

    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintView;
    private LinearLayout footerView;

    public XListViewFooterPro(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooterPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both are hidden first so exactly one shows: state 1 shows the ready hint, 2 the progress
     * bar, and any other value the normal hint.
     */
    public void setState(int state) {
        hintView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        if (state == 1) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == 2) {
            progressBar.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * Negative heights are ignored, so the margin never drops below zero; the cast requires the
     * content view to sit in a LinearLayout.
     */
    public void setBottomMargin(int height) {
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * Collapses the content to zero height instead of removing it, so showFooter can bring it back
     * with WRAP_CONTENT.
     */
    public void hideFooter() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void showFooter() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout's root params are dropped; explicit
        // MATCH_PARENT width and WRAP_CONTENT height are set after adding.
        footerView = ((LinearLayout) LayoutInflater
                .from(this.context).inflate(R.layout.xlistview_footer, null));
        addView(footerView);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = footerView.findViewById(R.id.xlistview_footer_content);
        progressBar = footerView
                .findViewById(R.id.xlistview_footer_progressbar);
        hintView = ((TextView) footerView
                .findViewById(R.id.xlistview_footer_hint_textview));
    }

    public void setFooterBackground(int backgroundResId) {
        footerView.setBackgroundResource(backgroundResId);
    }
}
