/*
 * Wires CashPaymentActivity's view fields to views found under a given root, and routes clicks on
 * the two QR slots and the confirm button to onViewClicked. The constructor finds each required
 * view, casts it where a type is declared, and keeps the three clickable views so unbind can
 * detach their listeners. unbind nulls every field and listener and may run only once.
 */
package com.zentafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class CashPaymentActivity_ViewBinding implements Unbinder {
  private CashPaymentActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View qrCode1View;

  private View qrCode2View;

  private View confirmView;

  @UiThread
  public CashPaymentActivity_ViewBinding(final CashPaymentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.linear_cash_qr_code1, "field 'linear_cash_qr_code1' and method 'onViewClicked'");
    target.linear_cash_qr_code1 = Utils.castView(view, R.id.linear_cash_qr_code1, "field 'linear_cash_qr_code1'", RelativeLayout.class);
    qrCode1View = view;
    // The debouncing listener suppresses a near-simultaneous repeat click across all debounced
    // views before it forwards to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_cash_qr_code2, "field 'linear_cash_qr_code2' and method 'onViewClicked'");
    target.linear_cash_qr_code2 = Utils.castView(view, R.id.linear_cash_qr_code2, "field 'linear_cash_qr_code2'", RelativeLayout.class);
    qrCode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so a typed lookup is all they need.
    target.image_qr_code1 = Utils.findRequiredViewAsType(source, R.id.image_qr_code1, "field 'image_qr_code1'", ImageView.class);
    target.image_qr_code2 = Utils.findRequiredViewAsType(source, R.id.image_qr_code2, "field 'image_qr_code2'", ImageView.class);
    target.text_qr_code_1 = Utils.findRequiredViewAsType(source, R.id.text_qr_code_1, "field 'text_qr_code_1'", TextView.class);
    target.text_qr_code_2 = Utils.findRequiredViewAsType(source, R.id.text_qr_code_2, "field 'text_qr_code_2'", TextView.class);
    target.text_cash_amount = Utils.findRequiredViewAsType(source, R.id.text_cash_amount, "field 'text_cash_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'button_confirm' and method 'onViewClicked'");
    target.button_confirm = Utils.castView(view, R.id.button_confirm, "field 'button_confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No cast is needed, because the field is declared as a plain View.
    target.llLoadingContainer = Utils.findRequiredView(source, R.id.ll_loading_container, "field 'llLoadingContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CashPaymentActivity target = this.target;
    // A second unbind throws, because the target was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_cash_qr_code1 = null;
    target.linear_cash_qr_code2 = null;
    target.image_qr_code1 = null;
    target.image_qr_code2 = null;
    target.text_qr_code_1 = null;
    target.text_qr_code_2 = null;
    target.text_cash_amount = null;
    target.button_confirm = null;
    target.llLoadingContainer = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // click callbacks.
    qrCode1View.setOnClickListener(null);
    qrCode1View = null;
    qrCode2View.setOnClickListener(null);
    qrCode2View = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
