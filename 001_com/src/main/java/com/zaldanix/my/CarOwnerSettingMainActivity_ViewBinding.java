/*
 * Binds CarOwnerSettingMainActivity's version TextView in the constructor and clears it in unbind.
 * There are no click listeners; a second unbind throws.
 */
package com.zaldanix.my;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.R;

public class CarOwnerSettingMainActivity_ViewBinding implements Unbinder {
    private CarOwnerSettingMainActivity target;

    @UiThread
    public CarOwnerSettingMainActivity_ViewBinding(CarOwnerSettingMainActivity target, View source) {
        this.target = target;

        target.tvAboutYidaoVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_yidao_version, "field 'tvAboutYidaoVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        CarOwnerSettingMainActivity target = this.target;
        // target is nulled on the first unbind, so calling it again is reported as an error
        // instead of silently doing nothing.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.tvAboutYidaoVersion = null;
    }
}
