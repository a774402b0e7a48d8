/*
 * Binds YcDialogActivity's views by hand in the style ButterKnife uses. It looks up the title,
 * content and both buttons in the source view and assigns them to the activity's fields. Each
 * button gets a debouncing click listener that forwards to onViewClicked. unbind clears the fields
 * and listeners.
 */
package com.zentafen.libs.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class YcDialogActivity_ViewBinding implements Unbinder {
    private YcDialogActivity target;

    private View positiveView;
    private View negativeView;

    @UiThread
    public YcDialogActivity_ViewBinding(YcDialogActivity target, View source) {
        this.target = target;

        // A required lookup fails with an error that names the field if the layout lacks the id,
        // so every dialog layout must provide all four ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_positive, "field 'btnPositive' and method 'onViewClicked'");
        target.btnPositive = Utils.castView(view, R.id.btn_positive, "field 'btnPositive'", Button.class);
        // The button view is kept so unbind can remove its listener after the target's fields are
        // cleared.
        positiveView = view;
        // The debouncing listener ignores rapid repeat taps, and onViewClicked then tells the two
        // buttons apart by their view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_negative, "field 'btnNegative' and method 'onViewClicked'");
        target.btnNegative = Utils.castView(view, R.id.btn_negative, "field 'btnNegative'", Button.class);
        negativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind returns here, because the first call set target to null.
        if (target == null) {
            return;
        }
        target.tvTitle = null;
        target.tvContent = null;
        target.btnPositive = null;
        target.btnNegative = null;
        target = null;

        positiveView.setOnClickListener(null);
        positiveView = null;
        negativeView.setOnClickListener(null);
        negativeView = null;
    }

}
