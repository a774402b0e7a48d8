/*
 * Connects DriverInfoActivity's annotated fields to views found under a root view. It gives five
 * of those views click listeners that all call onViewClicked, which tells them apart by view id.
 * The clickable views are also kept here, so unbind can detach their listeners and clear every
 * view reference held by the activity.
 */
package com.zentafen.ui.myyidao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * cleared.
   */
  private DriverInfoActivity target;

  /**
   * Clickable views are held apart from the activity's fields because the avatar and phone rows
   * have no field, only a click handler.
   */
  private View viewAuthentication;

  private View viewCarFacilities;

  private View viewOtherInfo;

  private View viewAvatar;

  private View viewPhone;

  @UiThread
  public DriverInfoActivity_ViewBinding(DriverInfoActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent or the view has another type; the quoted text names the field in
    // that error.
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_info_name, "field 'tvDriverName'", TextView.class);
    target.tvDriverIdCard = Utils.findRequiredViewAsType(source, R.id.tv_driver_info_id_card, "field 'tvDriverIdCard'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ic_avatar, "field 'ivAvatar'", ImageView.class);
    target.icAvatarArrow = Utils.findRequiredViewAsType(source, R.id.ic_avatar_arrow, "field 'icAvatarArrow'", ImageView.class);
    target.tvDriverPhone = Utils.findRequiredViewAsType(source, R.id.tv_driver_info_phone, "field 'tvDriverPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_driver_info_authentication, "field 'rlAuthentication' and method 'onViewClicked'");
    target.rlAuthentication = view;
    viewAuthentication = view;
    // DebouncingOnClickListener ignores a further click on any bound view until the current one
    // has been handled, so a quick double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_driver_info_car_facilities, "field 'rlCarFacilities' and method 'onViewClicked'");
    target.rlCarFacilities = view;
    viewCarFacilities = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCarFacilities = Utils.findRequiredViewAsType(source, R.id.tv_car_facilities, "field 'tvCarFacilities'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_driver_info_other_info, "field 'llOtherInfo' and method 'onViewClicked'");
    target.llOtherInfo = view;
    viewOtherInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The avatar row gets only a listener; no activity field refers to it.
    view = Utils.findRequiredView(source, R.id.ll_driver_avatar, "method 'onViewClicked'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_driver_info_phone, "method 'onViewClicked'");
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws when called a second time. Otherwise it clears the target first, then nulls each bound
   * field and removes each listener, so the views stop referring to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    DriverInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDriverName = null;
    target.tvDriverIdCard = null;
    target.ivAvatar = null;
    target.icAvatarArrow = null;
    target.tvDriverPhone = null;
    target.rlAuthentication = null;
    target.rlCarFacilities = null;
    target.tvCarFacilities = null;
    target.llOtherInfo = null;

    viewAuthentication.setOnClickListener(null);
    viewAuthentication = null;
    viewCarFacilities.setOnClickListener(null);
    viewCarFacilities = null;
    viewOtherInfo.setOnClickListener(null);
    viewOtherInfo = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
  }
}
