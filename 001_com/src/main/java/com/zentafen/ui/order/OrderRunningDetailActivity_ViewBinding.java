/*
 * Binds the views of OrderRunningDetailActivity's layout into its fields and routes clicks on
 * eleven of them to target.onViewClicked. The constructor looks up each required view in source,
 * casts it into the matching target field and, for the clickable ones, keeps the view in a private
 * field and attaches a debouncing listener. unbind reverses this by nulling all twenty-one target
 * fields, detaching every listener and clearing target. It works once per instance: a second
 * unbind throws.
 */
package com.zentafen.ui.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class OrderRunningDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private OrderRunningDetailActivity target;

  /**
   * Each clickable view is kept here so unbind can detach its listener without looking the view up
   * again.
   */
  private View viewIvPhone;

  private View viewIvConnectPassenger;

  private View viewTvNewChatNumber;

  private View viewRlApplyChange;

  private View viewRlPlane;

  private View viewRlNeedHelp;

  private View viewRlOrderRemark;

  private View viewRlDisconnectPassenger;

  private View viewRlAppointmentCall;

  private View viewRlCallCenter;

  private View viewRlOrderCancel;

  /**
   * findRequiredView and castView throw IllegalStateException when the id is absent or has the
   * wrong type, and the quoted description names the field in that message, so every id here must
   * exist in the activity's layout.
   */
  @UiThread
  public OrderRunningDetailActivity_ViewBinding(OrderRunningDetailActivity target, View source) {
    this.target = target;

    target.ivHeaderImage = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeaderImage'", ImageView.class);
    // Reused for each clickable view so the same view can be both cast into a field and stored for
    // unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'ivPhoneIcon' and method 'onViewClicked'");
    target.ivPhoneIcon = Utils.castView(view, R.id.iv_phone, "field 'ivPhoneIcon'", ImageView.class);
    viewIvPhone = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before it is
    // re-enabled on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view passes itself to the single onViewClicked handler, which can tell
        // sources apart by the view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_connect_passenger, "field 'ivContactPassenger' and method 'onViewClicked'");
    target.ivContactPassenger = Utils.castView(view, R.id.iv_connect_passenger, "field 'ivContactPassenger'", ImageView.class);
    viewIvConnectPassenger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPassengerName = Utils.findRequiredViewAsType(source, R.id.tv_passenger_name, "field 'tvPassengerName'", TextView.class);
    // This text view is clickable as well as displayed, so tapping the unread count also reaches
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_new_chat_number, "field 'tvNewMsgNumber' and method 'onViewClicked'");
    target.tvNewMsgNumber = Utils.castView(view, R.id.tv_new_chat_number, "field 'tvNewMsgNumber'", TextView.class);
    viewTvNewChatNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPassengerFavor = Utils.findRequiredViewAsType(source, R.id.tv_passenger_favor, "field 'tvPassengerFavor'", TextView.class);
    target.llPassengerFavor = Utils.findRequiredViewAsType(source, R.id.ll_passenger_favor, "field 'llPassengerFavor'", LinearLayout.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvStartAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tvStartAddress'", TextView.class);
    target.tvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tvEndAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_apply_change, "field 'rlApplyChange' and method 'onViewClicked'");
    target.rlApplyChange = Utils.castView(view, R.id.rl_apply_change, "field 'rlApplyChange'", RelativeLayout.class);
    viewRlApplyChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_plane_no is only displayed; the click listener goes on the surrounding rl_plane row,
    // which is stored under the field name rlFlightInfo.
    target.tvFlightNumber = Utils.findRequiredViewAsType(source, R.id.tv_plane_no, "field 'tvFlightNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_plane, "field 'rlFlightInfo' and method 'onViewClicked'");
    target.rlFlightInfo = Utils.castView(view, R.id.rl_plane, "field 'rlFlightInfo'", RelativeLayout.class);
    viewRlPlane = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_need_help, "field 'rlHelp' and method 'onViewClicked'");
    target.rlHelp = Utils.castView(view, R.id.rl_need_help, "field 'rlHelp'", RelativeLayout.class);
    viewRlNeedHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_order_remark, "field 'rlOrderRemark' and method 'onViewClicked'");
    target.rlOrderRemark = Utils.castView(view, R.id.rl_order_remark, "field 'rlOrderRemark'", RelativeLayout.class);
    viewRlOrderRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_disconnect_passenger, "field 'rlDisconnectPassenger' and method 'onViewClicked'");
    target.rlDisconnectPassenger = Utils.castView(view, R.id.rl_disconnect_passenger, "field 'rlDisconnectPassenger'", RelativeLayout.class);
    viewRlDisconnectPassenger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_appointment_call, "field 'rlAppointmentCall' and method 'onViewClicked'");
    target.rlAppointmentCall = Utils.castView(view, R.id.rl_appointment_call, "field 'rlAppointmentCall'", RelativeLayout.class);
    viewRlAppointmentCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_call_center, "field 'rlCallCenter' and method 'onViewClicked'");
    target.rlCallCenter = Utils.castView(view, R.id.rl_call_center, "field 'rlCallCenter'", RelativeLayout.class);
    viewRlCallCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_order_cancel, "field 'rlOrderCancel' and method 'onViewClicked'");
    target.rlOrderCancel = Utils.castView(view, R.id.rl_order_cancel, "field 'rlOrderCancel'", RelativeLayout.class);
    viewRlOrderCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two icons are bound for display only and get no listener.
    target.mIvIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'mIvIcon1'", ImageView.class);
    target.mIvIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'mIvIcon2'", ImageView.class);
  }

  /**
   * Clears what the constructor set up; it must run only once, while the views are still attached.
   */
  @Override
  public void unbind() {
    OrderRunningDetailActivity target = this.target;
    // A second call finds target already null and throws instead of nulling the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even if a later step fails, a repeat call still
    // throws.
    this.target = null;

    // Nulling the fields stops the activity from holding views that outlive its layout.
    target.ivHeaderImage = null;
    target.ivPhoneIcon = null;
    target.ivContactPassenger = null;
    target.tvPassengerName = null;
    target.tvNewMsgNumber = null;
    target.tvPassengerFavor = null;
    target.llPassengerFavor = null;
    target.tvOrderType = null;
    target.tvStartAddress = null;
    target.tvEndAddress = null;
    target.rlApplyChange = null;
    target.tvFlightNumber = null;
    target.rlFlightInfo = null;
    target.rlHelp = null;
    target.rlOrderRemark = null;
    target.rlDisconnectPassenger = null;
    target.rlAppointmentCall = null;
    target.rlCallCenter = null;
    target.rlOrderCancel = null;
    target.mIvIcon1 = null;
    target.mIvIcon2 = null;

    // Each listener captures the activity, so detaching it breaks the view-to-activity reference;
    // the stored view is then dropped as well.
    viewIvPhone.setOnClickListener(null);
    viewIvPhone = null;
    viewIvConnectPassenger.setOnClickListener(null);
    viewIvConnectPassenger = null;
    viewTvNewChatNumber.setOnClickListener(null);
    viewTvNewChatNumber = null;
    viewRlApplyChange.setOnClickListener(null);
    viewRlApplyChange = null;
    viewRlPlane.setOnClickListener(null);
    viewRlPlane = null;
    viewRlNeedHelp.setOnClickListener(null);
    viewRlNeedHelp = null;
    viewRlOrderRemark.setOnClickListener(null);
    viewRlOrderRemark = null;
    viewRlDisconnectPassenger.setOnClickListener(null);
    viewRlDisconnectPassenger = null;
    viewRlAppointmentCall.setOnClickListener(null);
    viewRlAppointmentCall = null;
    viewRlCallCenter.setOnClickListener(null);
    viewRlCallCenter = null;
    viewRlOrderCancel.setOnClickListener(null);
    viewRlOrderCancel = null;
  }
}
