/*
 * Binds ApplyToStoresActivity's three view fields by id from the given root view, failing if any
 * id is missing or has the wrong type. unbind sets those fields and its own target to null, and a
 * second call to unbind throws IllegalStateException.
 */
package com.zentafen.ui.mydata;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class ApplyToStoresActivity_ViewBinding implements Unbinder {
  private ApplyToStoresActivity target;

  @UiThread
  public ApplyToStoresActivity_ViewBinding(ApplyToStoresActivity target, View source) {
    this.target = target;

    target.tv_region= Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tv_region'", TextView.class);
    target.rv_stores= Utils.findRequiredViewAsType(source, R.id.rv_stores, "field 'rv_stores'", RecyclerView.class);
    target.ll_region= Utils.findRequiredViewAsType(source, R.id.ll_region, "field 'll_region'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ApplyToStoresActivity target = this.target;
    // A null target marks that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_region = null;
    target.rv_stores = null;
    target.ll_region = null;
  }
}
