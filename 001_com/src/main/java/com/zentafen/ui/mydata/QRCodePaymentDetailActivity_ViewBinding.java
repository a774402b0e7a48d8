/*
 * Binds the six TextView fields of QRCodePaymentDetailActivity from a root view and clears them
 * again. The constructor looks up each id and casts it to TextView. unbind nulls every field and
 * drops the target, so it can succeed only once per binding.
 */
package com.zentafen.ui.mydata;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class QRCodePaymentDetailActivity_ViewBinding implements Unbinder {
  private QRCodePaymentDetailActivity target;

  @UiThread
  public QRCodePaymentDetailActivity_ViewBinding(QRCodePaymentDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType raises an error if the id is absent or the view is not a TextView,
    // and puts the quoted field description into that message.
    target.tvQrcodePaymentShop = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_payment_shop, "field 'tvQrcodePaymentShop'", TextView.class);
    target.tvQrcodePaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_payment_amount, "field 'tvQrcodePaymentAmount'", TextView.class);
    target.tvQrcodePaymentSuccess = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_payment_success, "field 'tvQrcodePaymentSuccess'", TextView.class);
    target.tvQrcodePaymentType = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_payment_type, "field 'tvQrcodePaymentType'", TextView.class);
    target.tvQrcodePaymentTime = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_payment_time, "field 'tvQrcodePaymentTime'", TextView.class);
    target.tvQrcodePaymentOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_payment_order_number, "field 'tvQrcodePaymentOrderNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its views can still be
    // nulled below.
    QRCodePaymentDetailActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQrcodePaymentShop = null;
    target.tvQrcodePaymentAmount = null;
    target.tvQrcodePaymentSuccess = null;
    target.tvQrcodePaymentType = null;
    target.tvQrcodePaymentTime = null;
    target.tvQrcodePaymentOrderNumber = null;
  }
}
