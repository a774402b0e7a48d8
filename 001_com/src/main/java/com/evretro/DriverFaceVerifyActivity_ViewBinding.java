/*
 * Connects DriverFaceVerifyActivity's annotated fields and click handler to views under a given
 * root view, and undoes that in unbind. The constructor looks up each required view by ID and
 * assigns it. It routes verify-button clicks through a debouncing listener to clickEvent, and
 * unbind clears the fields and that listener.
 */
package com.evretro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class DriverFaceVerifyActivity_ViewBinding implements Unbinder {
  private DriverFaceVerifyActivity target;

  private View viewFaceVerify;

  @UiThread
  public DriverFaceVerifyActivity_ViewBinding(DriverFaceVerifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout lacks the ID, so a renamed
    // view fails at bind time.
    view = Utils.findRequiredView(source, R.id.bt_face_verify, "field 'btFaceVerify' and method 'clickEvent'");
    target.btFaceVerify = Utils.castView(view, R.id.bt_face_verify, "field 'btFaceVerify'", Button.class);
    viewFaceVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    target.tvTerm = Utils.findRequiredViewAsType(source, R.id.tv_term, "field 'tvTerm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverFaceVerifyActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btFaceVerify = null;
    target.cbProtocol = null;
    target.tvTerm = null;

    viewFaceVerify.setOnClickListener(null);
    viewFaceVerify = null;
  }
}
