/*
 * Links FaceVerifySuccessActivity's complete button to its field and to clickEvent through a
 * debouncing listener, and unbind undoes both. The button view is kept in viewFaceVerifyComplete
 * so unbind can remove its listener after the field is cleared.
 */
package com.evretro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

public class FaceVerifySuccessActivity_ViewBinding implements Unbinder {
  private FaceVerifySuccessActivity target;

  private View viewFaceVerifyComplete;

  @UiThread
  public FaceVerifySuccessActivity_ViewBinding(FaceVerifySuccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks bt_face_verify_complete.
    view = Utils.findRequiredView(source, R.id.bt_face_verify_complete, "field 'btFaceVerifyComplete' and method 'clickEvent'");
    target.btFaceVerifyComplete = Utils.castView(view, R.id.bt_face_verify_complete, "field 'btFaceVerifyComplete'", Button.class);
    viewFaceVerifyComplete = view;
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
    FaceVerifySuccessActivity target = this.target;
    // Throws if unbind runs twice, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btFaceVerifyComplete = null;

    viewFaceVerifyComplete.setOnClickListener(null);
    viewFaceVerifyComplete = null;
  }
}
