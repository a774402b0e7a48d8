/*
 * Binds CarOwnerMyMainActivity's two TextViews and sends clicks on the notification,
 * register-progress and logout views to its onViewClicked. The constructor does all lookups at
 * once and keeps the clickable views so unbind can remove their listeners. unbind clears both the
 * activity's fields and its own references, and a second call throws.
 */
package com.zaldanix.my;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class CarOwnerMyMainActivity_ViewBinding implements Unbinder {
    private CarOwnerMyMainActivity target;
    private View viewNotification;
    private View viewRegisterProgress;
    private View viewLogout;

    @UiThread
    public CarOwnerMyMainActivity_ViewBinding(CarOwnerMyMainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is missing or
        // the view is not a TextView, so layout changes surface here at bind time.
        target.tvDriverInfoName = Utils.findRequiredViewAsType(source, R.id.tv_driver_info_name, "field 'tvDriverInfoName'", TextView.class);
        target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tv_my_notification_count, "field 'tvNotificationCount'", TextView.class);
        // The three clickable views are kept in fields only so unbind can detach their listeners
        // later.
        viewNotification = Utils.findRequiredView(source, R.id.ll_my_notification, "method 'onViewClicked'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap opens a screen or dialog once.
        viewNotification.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        viewRegisterProgress = Utils.findRequiredView(source, R.id.ll_my_register_progress, "method 'onViewClicked'");
        viewRegisterProgress.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        viewLogout = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
        viewLogout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        CarOwnerMyMainActivity target = this.target;
        // target doubles as the bound flag: it is nulled on the first unbind, so any later call
        // lands here.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.tvDriverInfoName = null;
        target.tvNotificationCount = null;

        // Removing listeners stops the views from keeping the anonymous listeners, and through
        // them the activity, reachable.
        viewNotification.setOnClickListener(null);
        viewNotification = null;
        viewRegisterProgress.setOnClickListener(null);
        viewRegisterProgress = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
    }
}
