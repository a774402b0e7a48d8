/*
 * Links FaceVerifyFailureActivity's five view fields and its shared click handler to views under a
 * root view, and unbind reverses it. Each of the two buttons gets its own debouncing listener
 * forwarding to clickEvent, which tells them apart by view ID. The two button views are kept so
 * unbind can detach those listeners.
 */
package com.evretro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class FaceVerifyFailureActivity_ViewBinding implements Unbinder {
  private FaceVerifyFailureActivity target;

  private View viewConnectCustomerService;

  private View viewUnderstand;

  /**
   * target is declared final because the anonymous listeners below capture it.
   */
  @UiThread
  public FaceVerifyFailureActivity_ViewBinding(final FaceVerifyFailureActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws with its description if the ID is missing, so all five views must exist
    // in the bound layout.
    target.tvCountLimitHint = Utils.findRequiredViewAsType(source, R.id.tv_face_verify_count_limit_hint, "field 'tvCountLimitHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_face_verify_connect_customer_service, "field 'btConnectCustomerService' and method 'clickEvent'");
    target.btConnectCustomerService = Utils.castView(view, R.id.bt_face_verify_connect_customer_service, "field 'btConnectCustomerService'", Button.class);
    viewConnectCustomerService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_face_verify_understand, "field 'btUnderstand' and method 'clickEvent'");
    target.btUnderstand = Utils.castView(view, R.id.bt_face_verify_understand, "field 'btUnderstand'", Button.class);
    viewUnderstand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_face_verify_icon, "field 'ivIcon'", ImageView.class);
    target.tvFaceVerifyFailure = Utils.findRequiredViewAsType(source, R.id.tv_face_verify_failure, "field 'tvFaceVerifyFailure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceVerifyFailureActivity target = this.target;
    // A second unbind throws; the first nulls target and removes both listeners, so the buttons no
    // longer reach the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountLimitHint = null;
    target.btConnectCustomerService = null;
    target.btUnderstand = null;
    target.ivIcon = null;
    target.tvFaceVerifyFailure = null;

    viewConnectCustomerService.setOnClickListener(null);
    viewConnectCustomerService = null;
    viewUnderstand.setOnClickListener(null);
    viewUnderstand = null;
  }
}
