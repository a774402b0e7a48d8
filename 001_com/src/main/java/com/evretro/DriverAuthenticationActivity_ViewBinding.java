/*
 * Connects DriverAuthenticationActivity's annotated fields to views in its inflated layout, and
 * routes clicks on the three verification rows to clickEvent. The constructor looks up each
 * required view by id, assigns it to the matching field and attaches a click listener to each row.
 * The three rows are also kept in private fields so unbind can detach their listeners. unbind
 * clears every field it set and may be called only once.
 */
package com.evretro;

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

public class DriverAuthenticationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the marker checked for a repeated unbind.
   */
  private DriverAuthenticationActivity target;

  private View viewAvatorVerify;

  private View viewThreeCardsVerify;

  private View viewFaceVerify;

  @UiThread
  public DriverAuthenticationActivity_ViewBinding(final DriverAuthenticationActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type, and the description string goes into
    // the error message.
    target.ivDriverAvator = Utils.findRequiredViewAsType(source, R.id.iv_driver_avator, "field 'ivDriverAvator'", ImageView.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.tvAvatorVerifyStatus = Utils.findRequiredViewAsType(source, R.id.tv_avator_verify_status, "field 'tvAvatorVerifyStatus'", TextView.class);
    target.tvThreeCardsStatus = Utils.findRequiredViewAsType(source, R.id.tv_three_cards_status, "field 'tvThreeCardsStatus'", TextView.class);
    target.tvFaceVerifyStatus = Utils.findRequiredViewAsType(source, R.id.tv_face_verify_status, "field 'tvFaceVerifyStatus'", TextView.class);
    // A single lookup serves both the row field and its click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.rl_avator_verify, "field 'rlAvatorVerify' and method 'clickEvent'");
    target.rlAvatorVerify = Utils.castView(view, R.id.rl_avator_verify, "field 'rlAvatorVerify'", RelativeLayout.class);
    viewAvatorVerify = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, on top of
    // the isDoubleClick check inside clickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_three_cards_verify, "field 'rlThreeCardsVerify' and method 'clickEvent'");
    target.rlThreeCardsVerify = Utils.castView(view, R.id.rl_three_cards_verify, "field 'rlThreeCardsVerify'", RelativeLayout.class);
    viewThreeCardsVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_face_verify, "field 'rlFaceVerify' and method 'clickEvent'");
    target.rlFaceVerify = Utils.castView(view, R.id.rl_face_verify, "field 'rlFaceVerify'", RelativeLayout.class);
    viewFaceVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverAuthenticationActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDriverAvator = null;
    target.tvDriverName = null;
    target.tvAvatorVerifyStatus = null;
    target.tvThreeCardsStatus = null;
    target.tvFaceVerifyStatus = null;
    target.rlAvatorVerify = null;
    target.rlThreeCardsVerify = null;
    target.rlFaceVerify = null;

    // Removing the listeners drops the anonymous classes that hold a reference to target.
    viewAvatorVerify.setOnClickListener(null);
    viewAvatorVerify = null;
    viewThreeCardsVerify.setOnClickListener(null);
    viewThreeCardsVerify = null;
    viewFaceVerify.setOnClickListener(null);
    viewFaceVerify = null;
  }
}
