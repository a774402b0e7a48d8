/*
 * Connects OrderManualEndDialogActivity's view fields to views found in a source view and sends
 * confirm clicks to onEventClick. unbind undoes this once. Each lookup is required, so a missing
 * id or a view of the wrong type throws when the binding is built.
 */
package com.zentafen.ui.order.orderrunning;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class OrderManualEndDialogActivity_ViewBinding implements Unbinder {
    private OrderManualEndDialogActivity target;
    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    private View confirmView;

    @UiThread
    public OrderManualEndDialogActivity_ViewBinding(final OrderManualEndDialogActivity target, View source) {
        this.target = target;
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.tvDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_content, "field 'tvDialogContent'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_dialog_confirm, "field 'tvDialogConfirm' and method 'onEventClick'");
        target.tvDialogConfirm = Utils.castView(view, R.id.tv_dialog_confirm, "field 'tvDialogConfirm'", TextView.class);
        confirmView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
        // onEventClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEventClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderManualEndDialogActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvDialogTitle = null;
        target.tvDialogContent = null;
        target.llContent = null;
        target.tvDialogConfirm = null;
        // Removing the listener drops the anonymous listener's reference to the activity.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
