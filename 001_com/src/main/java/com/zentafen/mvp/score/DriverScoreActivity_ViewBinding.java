/*
 * Binds the score screen's views by id into the activity's fields and routes clicks on the next
 * button and the back area to onViewClicked; unbind undoes all of it.
 */
package com.zentafen.mvp.score;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverScoreActivity_ViewBinding implements Unbinder {
  private DriverScoreActivity target;

  private View viewNext;

  private View viewLlBack;

  /**
   * Each required lookup throws if the layout lacks the id or the view has another type, so layout
   * ids and field types must match.
   */
  @UiThread
  public DriverScoreActivity_ViewBinding(final DriverScoreActivity target, View source) {
    this.target = target;

    View view;
    target.mRvDriverScore = Utils.findRequiredViewAsType(source, R.id.rv_driver_score, "field 'mRvDriverScore'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mTvBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.next, "field 'mBtnNext'", TextView.class);
    viewNext = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid taps act once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tb, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears the bound fields and both click listeners; a second call throws because target is
   * already null.
   */
  @Override
  public void unbind() {
    DriverScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDriverScore = null;
    target.mTvTitle = null;
    target.mTvBack = null;
    target.mBtnNext = null;
    target.mToolbar = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
