/*
 * Fills LabelsHeaderSelector's annotated fields from its inflated layout and attaches click
 * listeners to the two labels that call onViewClicked. It must be built after the layout is
 * inflated, since every lookup is required. unbind reverses all of it by clearing the fields and
 * detaching the listeners, and it works only once.
 */
package com.zentafen.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class LabelsHeaderSelector_ViewBinding implements Unbinder {
    private LabelsHeaderSelector target;

    /**
     * Kept only so unbind can detach the listeners set on the two labels.
     */
    private View firstLabelView;

    private View secondLabelView;

    @UiThread
    public LabelsHeaderSelector_ViewBinding(final LabelsHeaderSelector target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException, naming the field, when the id is
        // missing from source. The typed variants also check the view's class.
        target.tvFirstText = Utils.findRequiredViewAsType(source, R.id.tv_first_text, "field 'tvFirstText'", TextView.class);
        target.tvSecondText = Utils.findRequiredViewAsType(source, R.id.tv_second_text, "field 'tvSecondText'", TextView.class);
        target.llFirstLabelLine = Utils.findRequiredView(source, R.id.ll_first_label_line, "field 'llFirstLabelLine'");
        target.llSecondLabelLine = Utils.findRequiredView(source, R.id.ll_second_label_line, "field 'llSecondLabelLine'");
        target.iv_remark_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_remark_red_dot, "field 'iv_remark_red_dot'", ImageView.class);
        target.iv_second_remark_red_dot = Utils.findRequiredViewAsType(source, R.id.iv_second_remark_red_dot, "field 'iv_second_remark_red_dot'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_first_label, "field 'll_first_label' and method 'onViewClicked'");
        target.ll_first_label = Utils.castView(view, R.id.ll_first_label, "field 'll_first_label'", RelativeLayout.class);
        firstLabelView = view;
        // DebouncingOnClickListener ignores a click that follows another before it re-enables
        // itself on the main thread, so a quick double tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_second_label, "field 'll_second_label' and method 'onViewClicked'");
        target.ll_second_label = Utils.castView(view, R.id.ll_second_label, "field 'll_second_label'", RelativeLayout.class);
        secondLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelsHeaderSelector target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFirstText = null;
        target.tvSecondText = null;
        target.llFirstLabelLine = null;
        target.llSecondLabelLine = null;
        target.iv_remark_red_dot = null;
        target.iv_second_remark_red_dot = null;
        target.ll_first_label = null;
        target.ll_second_label = null;

        // Detaching the listeners drops their references to target, so the views no longer keep
        // the selector reachable through them.
        firstLabelView.setOnClickListener(null);
        firstLabelView = null;
        secondLabelView.setOnClickListener(null);
        secondLabelView = null;
    }
}
