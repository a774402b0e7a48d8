/*
 * Attaches FaceVerifyTimeoutActivity's retry handler to bt_face_verify_again through a debouncing
 * listener and detaches it in unbind; no fields are assigned.
 */
package com.evretro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class FaceVerifyTimeoutActivity_ViewBinding implements Unbinder {
  private FaceVerifyTimeoutActivity target;

  private View viewFaceVerifyAgain;

  @UiThread
  public FaceVerifyTimeoutActivity_ViewBinding(FaceVerifyTimeoutActivity target, View source) {
    this.target = target;

    View view;
    // The description names only the method because no field is bound to this view; the lookup
    // throws if the ID is absent.
    view = Utils.findRequiredView(source, R.id.bt_face_verify_again, "method 'clickEvent'");
    viewFaceVerifyAgain = view;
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
    FaceVerifyTimeoutActivity target = this.target;
    // A second unbind throws because the first already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewFaceVerifyAgain.setOnClickListener(null);
    viewFaceVerifyAgain = null;
  }
}
