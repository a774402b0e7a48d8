/*
 * ButterKnife binding for ByTheWaySettingDialog. The constructor looks up the message TextView and
 * both buttons in the source view, failing if any is missing. It routes both buttons' clicks to
 * onClickView, which tells them apart by view id. unbind reverses this by clearing the field and
 * both click listeners.
 */
package com.zentafen.ui.routeplanning.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class ByTheWaySettingDialog_ViewBinding implements Unbinder {
    private ByTheWaySettingDialog target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public ByTheWaySettingDialog_ViewBinding(ByTheWaySettingDialog target, View source) {
        this.target = target;

        View view;
        target.tvByTheWaySettingDialogMsg = Utils.findRequiredViewAsType(source, R.id.tv_by_the_way_setting_dialog_msg, "field 'tvByTheWaySettingDialogMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_by_the_way_setting_dialog_cancel, "method 'onClickView'");
        cancelView = view;
        // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main
        // thread, so a quick double tap reaches onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_by_the_way_setting_dialog_confirm, "method 'onClickView'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the binding drops its
        // reference while the local is still used to clear the view field.
        ByTheWaySettingDialog target = this.target;
        this.target = null;

        target.tvByTheWaySettingDialogMsg = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
