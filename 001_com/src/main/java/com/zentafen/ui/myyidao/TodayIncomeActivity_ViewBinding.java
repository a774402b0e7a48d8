/*
 * Wires the today-income activity's views to its fields and sends clicks on the completed-order
 * row to its onClick method. The constructor fills five fields and keeps the row view for later.
 * unbind nulls those fields, removes the row's listener and throws if it is called a second time.
 */
package com.zentafen.ui.myyidao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class TodayIncomeActivity_ViewBinding implements Unbinder {
  private TodayIncomeActivity target;

  private View llTodayCompleteOrderView;

  @UiThread
  public TodayIncomeActivity_ViewBinding(final TodayIncomeActivity target, View source) {
    this.target = target;

    View view;
    target.textTodayCompleteOrder = Utils.findRequiredViewAsType(source, R.id.text_today_complete_order, "field 'textTodayCompleteOrder'", TextView.class);
    target.textTodayIncome = Utils.findRequiredViewAsType(source, R.id.text_today_income, "field 'textTodayIncome'", TextView.class);
    // The row is bound both as a field and as a click source, so the description names both.
    view = Utils.findRequiredView(source, R.id.ll_today_complete_order, "field 'llTodayCompleteOrder' and method 'onClick'");
    target.llTodayCompleteOrder = Utils.castView(view, R.id.ll_today_complete_order, "field 'llTodayCompleteOrder'", LinearLayout.class);
    llTodayCompleteOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The click is debounced, and onClick itself ignores any id other than the completed-order
        // row.
        target.onClick(p0);
      }
    });
    target.textTryAgain = Utils.findRequiredViewAsType(source, R.id.text_try_again, "field 'textTryAgain'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodayIncomeActivity target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTodayCompleteOrder = null;
    target.textTodayIncome = null;
    target.llTodayCompleteOrder = null;
    target.textTryAgain = null;
    target.llLoading = null;

    // Removing the listener releases the captured activity from the row view.
    llTodayCompleteOrderView.setOnClickListener(null);
    llTodayCompleteOrderView = null;
  }
}
