/*
 * Connects ReassignmentQueryActivity's annotated view fields and its click handler to the views
 * under a given root, and undoes that in unbind. The constructor looks up each required view by id
 * and type, and routes the confirm button's clicks through a DebouncingOnClickListener to
 * onViewClicked. unbind may run only once: it nulls the activity's view fields and removes the
 * button's listener, and a second call throws IllegalStateException.
 */
package com.zentafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class ReassignmentQueryActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the activity's fields; setting it to null marks the binding as
     * cleared.
     */
    private ReassignmentQueryActivity target;

    /**
     * Held apart from the activity's field so its listener can still be removed after that field
     * is nulled in unbind.
     */
    private View viewReassignmentQueryEnsure;

    @UiThread
    public ReassignmentQueryActivity_ViewBinding(final ReassignmentQueryActivity target,
            View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or the view is not a TextView; the quoted
        // text names the field in that error.
        target.tvReassignmentQueryType = Utils.findRequiredViewAsType(source, R.id.tv_reassignment_query_type, "field 'tvReassignmentQueryType'", TextView.class);
        target.tvReassignmentQueryTime = Utils.findRequiredViewAsType(source, R.id.tv_reassignment_query_time, "field 'tvReassignmentQueryTime'", TextView.class);
        target.tvReassignmentQueryEnd = Utils.findRequiredViewAsType(source, R.id.tv_reassignment_query_end, "field 'tvReassignmentQueryEnd'", TextView.class);
        target.tvReassignmentQueryDes = Utils.findRequiredViewAsType(source, R.id.tv_reassignment_query_des, "field 'tvReassignmentQueryDes'", TextView.class);
        target.tvReassignmentQueryStart = Utils.findRequiredViewAsType(source, R.id.tv_reassignment_query_start, "field 'tvReassignmentQueryStart'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_reassignment_query_ensure, "field 'btnReassignmentQueryEnsure' and method 'onViewClicked'");
        target.btnReassignmentQueryEnsure = Utils.castView(view, R.id.btn_reassignment_query_ensure, "field 'btnReassignmentQueryEnsure'", Button.class);
        viewReassignmentQueryEnsure = view;
        // The debouncing listener drops taps that arrive in quick succession, so a double tap does
        // not start two queries.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReassignmentQueryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvReassignmentQueryType = null;
        target.tvReassignmentQueryTime = null;
        target.tvReassignmentQueryEnd = null;
        target.tvReassignmentQueryDes = null;
        target.tvReassignmentQueryStart = null;
        target.btnReassignmentQueryEnsure = null;

        // Removing the listener drops the anonymous listener's hold on the activity.
        viewReassignmentQueryEnsure.setOnClickListener(null);
        viewReassignmentQueryEnsure = null;
    }
}
