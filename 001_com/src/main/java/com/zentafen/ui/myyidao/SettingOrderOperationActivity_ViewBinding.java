/*
 * Wires the order-settings activity's views to its fields and sends clicks on five views to its
 * single onViewClicked handler. The constructor fills thirteen fields on the activity and keeps
 * its own reference to each clickable view. unbind then reverses all of it: it nulls the activity
 * fields, detaches every listener and refuses to run twice.
 */
package com.zentafen.ui.myyidao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.ui.view.YCTabLayout;

public class SettingOrderOperationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private SettingOrderOperationActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, so unbind can still
   * remove their listeners after it has nulled those fields.
   */
  private View cbOrderDispatchedLimitedView;
  private View cbOrderAreaLimitedView;
  private View tvIsByTheWaySetView;
  private View imgCloseIsByTheWayView;
  private View imgIsByTheWayRuleView;

  @UiThread
  public SettingOrderOperationActivity_ViewBinding(SettingOrderOperationActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // description names the field in that error.
    target.ycTabLayoutOrderType = Utils.findRequiredViewAsType(source, R.id.tabLayout_order_type, "field 'ycTabLayoutOrderType'", YCTabLayout.class);
    target.ycTabLayoutOrderTts = Utils.findRequiredViewAsType(source, R.id.tabLayout_order_tts, "field 'ycTabLayoutOrderTts'", YCTabLayout.class);
    target.recyclerViewCarType = Utils.findRequiredViewAsType(source, R.id.recyclerView_car_type, "field 'recyclerViewCarType'", RecyclerView.class);
    // One local is reused for each clickable view: it is found, cast into the field, stored for
    // unbind, then given a listener.
    View view;
    // The description names both the field and the method because this view is bound as a field
    // and also has a click handler.
    view = Utils.findRequiredView(source, R.id.cb_setting_limited_order_dispatched, "field 'cbOrderDispatchedLimited' and method 'onViewClicked'");
    target.cbOrderDispatchedLimited = Utils.castView(view, R.id.cb_setting_limited_order_dispatched, "field 'cbOrderDispatchedLimited'", RoundRectCheckbox.class);
    cbOrderDispatchedLimitedView = view;
    // ButterKnife's debouncing listener ignores a tap that arrives while a previous debounced
    // click is still pending re-enable, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onViewClicked, so that method must branch on the
        // clicked view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_setting_limited_order_area, "field 'cbOrderAreaLimited' and method 'onViewClicked'");
    target.cbOrderAreaLimited = Utils.castView(view, R.id.cb_setting_limited_order_area, "field 'cbOrderAreaLimited'", RoundRectCheckbox.class);
    cbOrderAreaLimitedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSettingDestination = Utils.findRequiredViewAsType(source, R.id.ll_setting_destination, "field 'llSettingDestination'", LinearLayout.class);
    target.llSettingLimitedOrderArea = Utils.findRequiredViewAsType(source, R.id.ll_setting_limited_order_area, "field 'llSettingLimitedOrderArea'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_is_by_the_way_set, "field 'tvIsByTheWaySet' and method 'onViewClicked'");
    target.tvIsByTheWaySet = Utils.castView(view, R.id.tv_is_by_the_way_set, "field 'tvIsByTheWaySet'", TextView.class);
    tvIsByTheWaySetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTtsDes = Utils.findRequiredViewAsType(source, R.id.tv_tts_des, "field 'tvTtsDes'", TextView.class);
    target.llIsByTheWay = Utils.findRequiredViewAsType(source, R.id.ll_is_by_the_way, "field 'llIsByTheWay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_close_is_by_the_way, "field 'imgCloseIsByTheWay' and method 'onViewClicked'");
    target.imgCloseIsByTheWay = Utils.castView(view, R.id.img_close_is_by_the_way, "field 'imgCloseIsByTheWay'", ImageView.class);
    imgCloseIsByTheWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlCheckBox = Utils.findRequiredViewAsType(source, R.id.ll_check_box, "field 'mLlCheckBox'", LinearLayout.class);
    target.mViewLimited = Utils.findRequiredView(source, R.id.view_setting_limited_order_area, "field 'mViewLimited'");
    // The rule icon has a click handler but no field, so there is no castView here and no field to
    // null in unbind.
    view = Utils.findRequiredView(source, R.id.img_is_by_the_way_rule, "method 'onViewClicked'");
    imgIsByTheWayRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingOrderOperationActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is cleared first, so the activity is no longer held from here even
    // while its fields are being nulled.
    this.target = null;

    target.ycTabLayoutOrderType = null;
    target.ycTabLayoutOrderTts = null;
    target.recyclerViewCarType = null;
    target.cbOrderDispatchedLimited = null;
    target.cbOrderAreaLimited = null;
    target.llSettingDestination = null;
    target.llSettingLimitedOrderArea = null;
    target.tvIsByTheWaySet = null;
    target.tvTtsDes = null;
    target.llIsByTheWay = null;
    target.imgCloseIsByTheWay = null;
    target.mLlCheckBox = null;
    target.mViewLimited = null;

    // Removing each listener drops the anonymous class, and with it the captured activity, from
    // the view's reference chain.
    cbOrderDispatchedLimitedView.setOnClickListener(null);
    cbOrderDispatchedLimitedView = null;
    cbOrderAreaLimitedView.setOnClickListener(null);
    cbOrderAreaLimitedView = null;
    tvIsByTheWaySetView.setOnClickListener(null);
    tvIsByTheWaySetView = null;
    imgCloseIsByTheWayView.setOnClickListener(null);
    imgCloseIsByTheWayView = null;
    imgIsByTheWayRuleView.setOnClickListener(null);
    imgIsByTheWayRuleView = null;
  }
}
