/*
 * Connects FeedBackActivity's opinion and advise handlers to the views with ids opinion and advise
 * inside the given root view, and disconnects them on unbind. The listeners are
 * DebouncingOnClickListener, which drops clicks that arrive in quick succession. Both views are
 * required, so the constructor fails if either id is absent.
 */
package com.zentafen.ui.driverhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View opinionView;

  private View adviseView;

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.opinion, "method 'opinion'");
    opinionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.opinion();
      }
    });
    view = Utils.findRequiredView(source, R.id.advise, "method 'advise'");
    adviseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.advise();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    opinionView.setOnClickListener(null);
    opinionView = null;
    adviseView.setOnClickListener(null);
    adviseView = null;
  }
}
