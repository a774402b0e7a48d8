/*
 * Binds NewOrderFragment's view fields to views looked up by id in the source layout and sends
 * clicks on the heatmap text to heatmapOnClick. unbind clears every field and that listener. The
 * findRequired helpers throw when an id is missing or the view has the wrong type, naming the
 * field in the message.
 */
package com.zentafen.ui.order.neworder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class NewOrderFragment_ViewBinding implements Unbinder {
  private NewOrderFragment target;

  private View heatmapView;

  @UiThread
  public NewOrderFragment_ViewBinding(final NewOrderFragment target, View source) {
    this.target = target;

    target.text_receiver = Utils.findRequiredViewAsType(source, R.id.text_receiver, "field 'text_receiver'", TextView.class);
    // The heatmap view is kept in a field so unbind can remove its click listener. The debouncing
    // listener drops rapid repeat clicks.
    heatmapView = Utils.findRequiredView(source, R.id.text_heatmap, "field 'text_heatmap' and method 'heatmapOnClick'");
    target.text_heatmap = Utils.castView(heatmapView, R.id.text_heatmap, "field 'text_heatmap'", TextView.class);
    heatmapView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heatmapOnClick();
      }
    });
    target.linear_banner = Utils.findRequiredViewAsType(source, R.id.linear_banner, "field 'linear_banner'", RelativeLayout.class);
    target.view_order_line = Utils.findRequiredView(source, R.id.view_order_line, "field 'view_order_line'");
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.linear_list, "field 'mListContainer'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrderFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_receiver = null;
    target.text_heatmap = null;
    target.linear_banner = null;
    target.view_order_line = null;
    target.mListContainer = null;
    target.mRecyclerView = null;

    heatmapView.setOnClickListener(null);
    heatmapView = null;
  }
}
